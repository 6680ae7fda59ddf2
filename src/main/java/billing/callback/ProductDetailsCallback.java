/*
 * Receives either ProductInfo models from ProductDetailsAdapter or an error message.
 */
package billing.callback;

import billing.model.ProductInfo;

import java.util.List;

public interface ProductDetailsCallback {
    void onProductsLoaded(List<ProductInfo> productList);
    void onError(String errorMessage);
}
