/*
 * Converts the billing library's ProductDetails list into ProductInfo models and hands the whole
 * list to a ProductDetailsCallback in one call. One-time products get a single PriceModel. Every
 * other type gets one OfferModel per subscription offer, carrying its token, tags and ordered
 * pricing phases. Each ProductInfo also keeps the raw ProductDetails for later use.
 */
package billing.adapter;

import billing.callback.ProductDetailsCallback;
import billing.model.OfferModel;
import billing.model.PriceModel;
import billing.model.ProductInfo;

import billingkit.listener.ProductDetailsListener;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetailsAdapter implements ProductDetailsListener {
    public final ProductDetailsCallback delegate;

    public ProductDetailsAdapter(ProductDetailsCallback callback) {
        this.delegate = callback;
    }

    /**
     * A null list produces no callback at all, not even an empty list or an error. An empty list
     * yields onProductsLoaded with an empty result.
     */
    public void onProductDetailsLoaded(List<ProductDetails> list) {
        if (list != null) {
            ArrayList<ProductInfo> result = new ArrayList();

            for (ProductDetails productDetail : list) {
                ProductInfo productInfo = new ProductInfo();
                String value = productDetail.getProductId();
                productInfo.productId = value;
                value = productDetail.getProductType();
                productInfo.productType = value;
                ProductDetails.OneTimePurchaseOfferDetails oneTimeDetail;
                // Only the exact type "inapp" takes this branch; "subs" and any other type fall
                // through to the subscription branch.
                if ("inapp".equals(productDetail.getProductType())) {
                    // Stays 0 when the product has no one-time offer details.
                    long priceAmountMicros = 0L;
                    oneTimeDetail = productDetail.getOneTimePurchaseOfferDetails();
                    if (oneTimeDetail != null) {
                        priceAmountMicros = oneTimeDetail.getPriceAmountMicros();
                    }
                    String formattedPrice = "";
                    oneTimeDetail = productDetail.getOneTimePurchaseOfferDetails();
                    // With no details, formattedPrice keeps its "" default. If details exist but
                    // report a null price, it is reset to "", so the PriceModel never holds null
                    // here. For example, details with 990000 micros and "$0.99" give
                    // PriceModel(990000, "$0.99"), while no details give PriceModel(0, "").
                    if (oneTimeDetail != null && (formattedPrice = oneTimeDetail.getFormattedPrice()) == null) {
                        formattedPrice = "";
                    }
                    PriceModel priceModel = new PriceModel(priceAmountMicros, formattedPrice);
                    productInfo.oneTimePrice = priceModel;
                } else {
                    // A null offer list leaves subscriptionOffers as the empty list created by
                    // ProductInfo.
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetail.getSubscriptionOfferDetails();
                    if (subscriptionOfferDetails != null) {
                        for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                            ArrayList<OfferModel> offers = productInfo.subscriptionOffers;
                            OfferModel offerModel = new OfferModel();
                            String offerToken = subscriptionOfferDetail.getOfferToken();
                            offerModel.offerToken = offerToken;
                            List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetail.getPricingPhases().getPricingPhaseList();

                            // Phases are appended in the library's order, so index 0 is the first
                            // phase, which ProductInfo.getSubscriptionPrice reads.
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                ArrayList<PriceModel> priceModel = offerModel.pricingPhases;
                                priceModel.add(new PriceModel(pricingPhase.getPriceAmountMicros(), pricingPhase.getFormattedPrice()));
                            }
                            offerModel.offerTags.addAll(subscriptionOfferDetail.getOfferTags());
                            offers.add(offerModel);
                        }
                    }
                }
                // Set for both branches, so callers can still reach the raw library object.
                productInfo.productDetails = productDetail;
                result.add(productInfo);
            }
            this.delegate.onProductsLoaded(result);
        }
    }

    /**
     * onFailure and onError both forward the message unchanged to the same delegate method.
     */
    public void onFailure(String s) {
        this.delegate.onError(s);
    }

    public void onError(String data) {
        this.delegate.onError(data);
    }
}
