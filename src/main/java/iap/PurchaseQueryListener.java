/*
 * Turns the result of one purchase flow into repo updates. On success it records the product,
 * reloads purchases and notifies success listeners; an error goes to IapRepo.notifyPurchaseFailed.
 */
package iap;

import billing.callback.PurchaseCallback;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class PurchaseQueryListener implements PurchaseCallback {
    public final IapRepo repo;
    // Id of the product being purchased.
    public final String tag;

    public PurchaseQueryListener(IapRepo repo, String tag) {
        this.repo = repo;
        this.tag = tag;
    }

    @Override
    public void onSuccess() {
        IapRepo iapRepo = this.repo;
        String str2 = this.tag;
        // The id is in purchasedProductIds at once; the queryPurchases call that follows may later
        // replace the list with the one the store reports.
        iapRepo.purchasedProductIds.add(str2);
        this.repo.queryPurchases();
        IapRepo iapRepo2 = this.repo;
        CoroutineScope coroutineScope = iapRepo2.scope;
        BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new NotifyPurchaseSuccess(iapRepo2, null));
    }

    @Override
    public void onError(int responseCode, String errorMsg) {
        // Code and message are forwarded unchanged.
        this.repo.notifyPurchaseFailed(responseCode, errorMsg);
    }
}
