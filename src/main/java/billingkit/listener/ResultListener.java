/*
 * Callback carrying a boolean billing answer, or an error message instead.
 */
package billingkit.listener;

/**
 * A yes/no answer from billing, or an error (no connection).
 */
public interface ResultListener {
    void onResult(boolean result);

    void onError(String message);
}
