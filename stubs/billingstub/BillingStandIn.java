/*
 * Stand-in for the store's billing service: plain, not the real service. It takes no money and
 * knows no products; every purchase answers unpaid. Only test code may set BillingStandIn.paid;
 * the app never does.
 */
package billingstub;

public final class BillingStandIn {

	/** How every purchase is answered; false (unpaid) unless a test sets it. */
	public static boolean paid;

	private BillingStandIn() {
	}

	/**
	 * Asks to buy the product with the given id. Returns true only when the purchase was paid.
	 */
	public static boolean purchase(String productId) {
		return paid;
	}
}
