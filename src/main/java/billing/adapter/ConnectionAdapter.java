/*
 * Turns PurchaseFlowListener events into PurchaseCallback calls, converting failure text into
 * integer error codes.
 */
package billing.adapter;

import billing.callback.PurchaseCallback;

import billingkit.listener.PurchaseFlowListener;

import kotlin.text.StringsKt;

public final class ConnectionAdapter implements PurchaseFlowListener {
    public final PurchaseCallback delegate;

    public ConnectionAdapter(PurchaseCallback callback) {
        this.delegate = callback;
    }

    public void onSuccess() {
        this.delegate.onSuccess();
    }

    /**
     * Case-sensitive substring checks run in order, so text containing both markers gets -15. Null
     * or unmatched text gets -199, with null passed on as an empty string.
     */
    public void onPurchaseFailed(String error) {
        if (error != null && StringsKt.contains((CharSequence) error, (CharSequence) "1 # User canceled", false)) {
            this.delegate.onError(-15, error);
        } else if (error != null && StringsKt.contains((CharSequence) error, (CharSequence) "7 # Item already owned", false)) {
            this.delegate.onError(-16, error);
        } else {
            this.delegate.onError(-199, error == null ? "" : error);
        }

    }

    @Override
    public void onError(String productIds) {
        // Every onError maps to -14, with null replaced by "".
        this.delegate.onError(-14, productIds == null ? "" : productIds);
    }
}
