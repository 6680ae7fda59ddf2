/*
 * Declaration order fixes the ordinals. POLISH gets null from EffectFilterFactory.
 */
package app.effect;

/**
 * The live preview effects. name() is the on/off pref key ("BLUR", ...) and VIGNETTE.name() +
 * "_progress" the vignette strength.
 */
public enum EffectType {
    POLISH,
    BLUR,
    REDUCTION,
    VIGNETTE
}
