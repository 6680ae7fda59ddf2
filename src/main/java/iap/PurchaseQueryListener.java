package iap;

import app.billing.iap.callback.PurchaseListener;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class PurchaseQueryListener implements PurchaseListener {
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
        iapRepo.purchasedProductIds.add(str2);
        this.repo.queryPurchases();
        IapRepo iapRepo2 = this.repo;
        CoroutineScope coroutineScope = iapRepo2.scope;
        i.a.c.K(coroutineScope, Dispatchers.getMain(), null, new NotifyPurchaseSuccess(iapRepo2, null), 2, null);
    }

    @Override
    public void onError(int responseCode, String errorMsg) {
        this.repo.notifyPurchaseFailed(responseCode, errorMsg);
    }
}
