/*
 * Describes one product for callers: its id, type, raw ProductDetails and either a one-time price
 * or a list of subscription offers. The defaults are type "subs", no offers and a zero one-time
 * price. getSubscriptionPrice chooses between these fields to return a display price string.
 */
package billing.model;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

public final class ProductInfo {
    public ProductDetails productDetails;
    public String productId = "";
    public String productType = "subs";
    public ArrayList<OfferModel> subscriptionOffers = new ArrayList<>();
    public PriceModel oneTimePrice = new PriceModel(0, "");

    /**
     * Any type other than "subs" returns the one-time display price. For subs, the first offer
     * with exactly one tag wins: any such offer when tag is null or empty, otherwise one whose tag
     * equals it. The text of that offer's first pricing phase is returned. The result is null if
     * the chosen offer has no phases or no offer qualifies.
     */
    public final String getSubscriptionPrice(String tag) {
        if (!"subs".equals(this.productType))
            return this.oneTimePrice.formattedPrice;
        for (OfferModel offerModel : this.subscriptionOffers) {
            if (offerModel.offerTags.size() == 1 && ((tag == null || tag.length() == 0) || (offerModel.offerTags.contains(tag)))) {
                PriceModel pricePhase = offerModel.pricingPhases.isEmpty() ? null : offerModel.pricingPhases.get(0);
                return pricePhase != null ? pricePhase.formattedPrice : null;
            }
        }
        return null;
    }

}
