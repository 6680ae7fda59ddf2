/*
 * Mutable holder for one subscription offer: its token, its ordered pricing phases and its tags.
 */
package billing.model;

import java.util.ArrayList;

public final class OfferModel {

    public String offerToken = "";
    public ArrayList<PriceModel> pricingPhases = new ArrayList<>();
    public ArrayList<String> offerTags = new ArrayList<>();
}
