/*
 * Runs one pause of the recorder: doInBackground calls pause and returns TRUE. Both onSuccess and
 * onFail remove the TASK_PAUSE key from the shared VideoRecorderState before telling
 * PauseCallback, so hasTask(TASK_PAUSE) is false again by the time the button updates.
 */
package app.camera.control;

import android.media.MediaRecorder;

import app.lifecycle.ThreadUtils;

/**
 * Pauses a running MediaRecorder on a worker thread (API 24+), then reports TRUE or FALSE.
 */
public final class PauseRecordingTask extends ThreadUtils.SimpleTask<Boolean> {
    public final VideoRecorderState state;
    public final MediaRecorder recorder;
    public final PauseCallback callback;

    public PauseRecordingTask(VideoRecorderState state, MediaRecorder recorder, PauseCallback callback) {
        this.state = state;
        this.recorder = recorder;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground() {
        // Any exception thrown here ends in onFail instead, which reports FALSE.
        recorder.pause();
        return Boolean.TRUE;
    }

    @Override
    public void onSuccess(Boolean result) {
        state.tasks.remove(VideoRecorderState.TASK_PAUSE);
        callback.onResult(result);
    }

    @Override
    public void onFail(Throwable t) {
        super.onFail(t);
        state.tasks.remove(VideoRecorderState.TASK_PAUSE);
        callback.onResult(Boolean.FALSE);
    }
}
