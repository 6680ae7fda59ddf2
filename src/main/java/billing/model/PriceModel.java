/*
 * Value pair of a price in micros and its display text. Equality and hashing both cover the two
 * fields.
 */
package billing.model;

import app.log.util.StringUtils;

import java.util.Objects;

public final class PriceModel {

    public long priceAmountMicros;
    public String formattedPrice;

    /**
     * Defaults to 0 micros and an empty display string.
     */
    public PriceModel() {
        this(0L, "");
    }

    public PriceModel(long priceAmountMicros, String formattedPrice) {
        this.priceAmountMicros = priceAmountMicros;
        this.formattedPrice = formattedPrice;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PriceModel)) {
            return false;
        } else {
            PriceModel model = (PriceModel) other;
            if (this.priceAmountMicros != model.priceAmountMicros) {
                return false;
            } else {
                // Objects.equals lets two null display strings compare equal.
                return Objects.equals(this.formattedPrice, model.formattedPrice);
            }
        }
    }

    public int hashCode() {
        // hashCode reads formattedPrice directly, so it needs a non-null string. Equal models
        // share both fields and therefore share a hash. For example, PriceModel(0, "") hashes to 0
        // + 0 * 31 = 0.
        return this.formattedPrice.hashCode() + (Long.hashCode(this.priceAmountMicros) * 31);
    }

    public String toString() {
        return StringUtils.newBuilder("PriceModel(priceAmountMicros=").append(this.priceAmountMicros).append(", formattedPrice=").append(this.formattedPrice).append(')').toString();
    }
}
