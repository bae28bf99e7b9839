package com.talbevio.billing;

/**
 * Stand-in for the billing service, which is not rebuilt here: nothing is on sale and nothing is
 * bought, so every item answers unpaid and has no price.
 */
public class BillingClient {

    private static final BillingClient instance = new BillingClient();

    public static BillingClient getInstance() {
        return instance;
    }

    /**
     * 0 would be purchased; every item here answers unpaid.
     */
    public int getPuchaseState(int item) {
        return -1;
    }

    /**
     * The price to show on an item's buy button, or null when it is not for sale.
     */
    public String getPrice(int item) {
        return null;
    }

    /**
     * Ends a purchase flow; none is ever started here.
     */
    public void endPuchase() {
    }
}
