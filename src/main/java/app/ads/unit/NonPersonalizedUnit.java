/*
 * Holds one constant: the adapter class name of the house native card.
 */
package app.ads.unit;

/**
 * The adapter name of the mediation SDK's own (house, non-personalised) native ad, order "n", code "s".
 */
public final class NonPersonalizedUnit {
    public static final String NATIVE_CARD_CLASS_NAME = "SelfNativeCard";
}
