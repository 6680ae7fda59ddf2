package app.lifecycle;

/**
 * The callback interface for running tasks.
 *
 */

// T - Result
public interface Callback<T> {
    /**
     * ResultTask calls this from onSuccess with the background result.
     */
    void onResult(T result);
}
