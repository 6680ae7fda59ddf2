/*
 * Callbacks for a task's start, progress, result, error and finish.
 */
package app.callback;

public interface Callback {
    void onStart();
    void onResult(String type, String path, String extension);
    void onFinish();
    void onProgress(int current);
    void onError(int type);
}
