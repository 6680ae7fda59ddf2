package app.effect;

/**
 * The live preview effects. name() is the on/off pref key ("BLUR", ...) and VIGNETTE.name() +
 * "_progress" the vignette strength. FilterAddTask switches on the ordinal, so the order is fixed.
 */
public enum EffectType {
    POLISH,
    BLUR,
    REDUCTION,
    VIGNETTE
}
