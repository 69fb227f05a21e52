/*
 * Stand-in for the app store's billing service, which cannot run here: a purchase never goes
 * through, so every one ends unpaid.
 */
package stub.billing;

import android.app.Activity;

public final class Billing {
    private Billing() {
    }

    public interface PurchaseListener {
        void onPurchased(boolean paid);
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchased(false);
    }
}
