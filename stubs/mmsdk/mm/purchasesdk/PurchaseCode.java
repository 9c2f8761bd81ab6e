/*
 * Stand-in for the China Mobile MM in-app purchase SDK (it can't be had): the result codes.
 */
package mm.purchasesdk;

public final class PurchaseCode {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int AUTH_OK = 104;
	/** the user did not pay (cancelled, or no payment made) */
	public static final int BILL_CANCEL_FAIL = 401;

	private PurchaseCode() {
	}
}
