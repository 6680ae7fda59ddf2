/*
 * Reduces a list of Purchase objects to a de-duplicated list of product ids for a
 * PurchasesCallback. Pending purchases are skipped. Every other purchase adds each of its products
 * once, in first-seen order. The two listener error paths become onFailure calls with fixed codes
 * and null messages turned into "".
 */
package billing.adapter;

import com.android.billingclient.api.Purchase;

import billing.callback.PurchasesCallback;

import billingkit.listener.PurchasesListener;

import java.util.ArrayList;

public final class PurchasesAdapter implements PurchasesListener {
    public final PurchasesCallback delegate;

    public PurchasesAdapter(PurchasesCallback callback) {
        this.delegate = callback;
    }

    /**
     * A null list still produces a callback, with an empty result.
     */
    public void onPurchasesLoaded(ArrayList<Purchase> list) {
        ArrayList<String> result = new ArrayList<>();
        if (list != null) {

            for (Purchase purchase : list) {
                // A missing purchaseState counts as 1; only state 4 (PENDING) is left out of the
                // result.
                int purchaseState = purchase.getPurchaseState();
                boolean isCurrent;
                if (purchaseState != Purchase.PurchaseState.PENDING)
                    isCurrent = true;
                else
                    isCurrent = false;

                if (isCurrent) {
                    // Products are copied into a fresh list before the duplicate check, and
                    // result.contains is a linear scan. For example, purchases with [A, B] and [B,
                    // C] give [A, B, C].
                    ArrayList<String> subscriptions = new ArrayList<>();
                    subscriptions.addAll(purchase.getProducts());

                    for (String subscription : subscriptions) {
                        if (!result.contains(subscription))
                            result.add(subscription);
                    }
                }
            }
        }

        this.delegate.onPurchasesLoaded(result);
    }

    public void onFailure(String errorMessage) {
        PurchasesCallback delegate = this.delegate;
        // onFailure reports -1000, while onError below reports -1, so callers can tell the two
        // listener paths apart by code.
        int errorCode = -1000;
        if (errorMessage == null) {
            errorMessage = "";
        }
        delegate.onFailure(errorCode, errorMessage);
    }

    @Override
    public void onError(String errorMessage) {
        delegate.onFailure(-1, errorMessage == null ? "" : errorMessage);
    }
}
