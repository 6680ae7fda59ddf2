/*
 * Bridges product details results into a repo: a loaded list is cached by handleProductInfo and
 * the product info listeners are then refreshed, while an error refreshes them and leaves the
 * caches as they were.
 */
package iap;

import java.util.List;

import billing.callback.ProductDetailsCallback;
import billing.model.ProductInfo;

public final class ProductDetailsListener implements ProductDetailsCallback {
    public final IapRepo repo;

    public ProductDetailsListener(IapRepo iapRepo) {
        this.repo = iapRepo;
    }

    @Override
    public void onProductsLoaded(List<ProductInfo> list) {
        // If this throws, the refresh on the next line is skipped.
        IapRepo.handleProductInfo(this.repo, list);
        IapRepo.notifyProductInfoCallbacks(this.repo);
    }

    @Override
    public void onError(String debugMessage) {
        IapRepo.notifyProductInfoCallbacks(this.repo);
    }
}
