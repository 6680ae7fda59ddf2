/*
 * Callback for a product details query, with one method per outcome: loaded details, a billing
 * failure, or an error.
 */
package billingkit.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Answer of a product details query: the details, a failure reported by billing ("code # message"), or an error
 * (no connection).
 */
public interface ProductDetailsListener {
    void onProductDetailsLoaded(List<ProductDetails> list);

    void onFailure(String message);

    void onError(String message);
}
