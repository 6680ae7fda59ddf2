/*
 * Receives the chosen option's text when the number-picker or single-choice dialog is confirmed.
 */
package app.ui.tips;

/**
 * 确认后对应数值的处理。
 */
public interface OnValueSetListener {
    void onValueSet(String value);
}
