/*
 * Stand-in for the China Mobile MM in-app purchase SDK (it can't be had): only what the app calls.
 * The callbacks of a purchase, as the SDK makes them on the main thread.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onInitFinish(int code);

	/** code PurchaseCode.ORDER_OK / AUTH_OK = paid; the map holds Paycode, TradeID, OrderType, OrderId */
	void onBillingFinish(int code, HashMap map);

	void onQueryFinish(int code, HashMap map);

	void onUnsubscribeFinish(int code);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
