/*
 * SimpleTask that passes a successful result to its Callback; with a null callback the result is
 * dropped.
 */
package app.lifecycle;

/**
 * The task with onSuccess() implemented.
 *
 */

public abstract class ResultTask<Result> extends ThreadUtils.SimpleTask<Result> {

    public Callback<Result> callback;
    public ResultTask(Callback<Result> callback){
        this.callback = callback;
    }
    @Override
    public void onSuccess(Result result) {
        if(callback != null){
            callback.onResult(result);
        }
    }

}
