/*
 * Runs one resume of the recorder: doInBackground calls resume and returns TRUE. Both onSuccess
 * and onFail remove the TASK_RESUME key from the shared VideoRecorderState before telling
 * ResumeCallback, so hasTask(TASK_RESUME) is false again by the time the button updates.
 */
package app.camera.control;

import android.media.MediaRecorder;

import app.lifecycle.ThreadUtils;

/**
 * Resumes a paused MediaRecorder on a worker thread (API 24+), then reports TRUE or FALSE.
 */
public final class ResumeRecordingTask extends ThreadUtils.SimpleTask<Boolean> {
    public final VideoRecorderState state;
    public final MediaRecorder recorder;
    public final ResumeCallback callback;

    public ResumeRecordingTask(VideoRecorderState state, MediaRecorder recorder, ResumeCallback callback) {
        this.state = state;
        this.recorder = recorder;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground() {
        // Any exception thrown here ends in onFail instead, which reports FALSE.
        recorder.resume();
        return Boolean.TRUE;
    }

    @Override
    public void onSuccess(Boolean result) {
        state.tasks.remove(VideoRecorderState.TASK_RESUME);
        callback.onResult(result);
    }

    @Override
    public void onFail(Throwable t) {
        super.onFail(t);
        state.tasks.remove(VideoRecorderState.TASK_RESUME);
        callback.onResult(Boolean.FALSE);
    }
}
