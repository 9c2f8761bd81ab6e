/*
 * Stand-in for the China Mobile MM in-app purchase SDK (it can't be had): a billing stand-in.
 * An order answers unpaid (BILL_CANCEL_FAIL) unless a test's own call to payNextOrder() says the
 * next order is paid; then it answers ORDER_OK with a new trade id. Callbacks come on the main thread.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class Purchase {

	private static Purchase instance;
	private static boolean nextPaid;
	private static int trades;

	private String appId;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: the next order is paid. */
	public static synchronized void payNextOrder() {
		nextPaid = true;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(PurchaseCode.INIT_OK);
			}
		});
	}

	public void order(Context context, final String payCode, final OnPurchaseListener listener) {
		final boolean paid;
		final int trade;
		synchronized (Purchase.class) {
			paid = nextPaid;
			nextPaid = false;
			trade = ++trades;
		}
		handler.post(new Runnable() {
			public void run() {
				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("Paycode", payCode);
				map.put("OrderType", "1");
				if (paid) {
					map.put("TradeID", "MM" + appId + "-" + trade);
					map.put("OrderId", "ORDER-" + trade);
				}
				listener.onBillingFinish(paid ? PurchaseCode.ORDER_OK : PurchaseCode.BILL_CANCEL_FAIL, map);
			}
		});
	}
}
