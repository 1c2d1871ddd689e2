/*
 * Stand-in for the store's billing service: plain, not the real service. It takes no money and
 * knows no products; every purchase answers unpaid. Only test code may put another answer into
 * BillingStandIn.answer; the app never does.
 */
package billingstub;

public final class BillingStandIn {

	/**
	 * Decides how a purchase request is answered.
	 */
	public interface Answer {
		boolean isPaid(String productId);
	}

	/** Answers every product as unpaid. */
	public static final Answer UNPAID = new Answer() {
		@Override
		public boolean isPaid(String productId) {
			return false;
		}
	};

	/** The answer in use; unpaid unless a test replaces it. */
	public static Answer answer = UNPAID;

	private BillingStandIn() {
	}

	/**
	 * Asks to buy the product with the given id. Returns true only when the purchase was paid.
	 */
	public static boolean purchase(String productId) {
		return answer.isPaid(productId);
	}
}
