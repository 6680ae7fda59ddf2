/*
 * Owns a microphone recorder and a reader thread for the noise trigger. The constructor checks the
 * minimum buffer size, opens and verifies the recorder, and only then builds the thread; on any
 * failure both recorder and thread stay null. The thread loops until release clears running,
 * passing each buffer's mean absolute sample to AudioCallback.onAudio. Whichever of the thread's
 * exit or release runs last frees the recorder, under the object lock.
 */
package app.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.lifecycle.log.LogUtils;

/**
 * Listens to the microphone for the noise trigger. The constructor opens the recorder (recorder
 * stays null when that fails) and prepares thread, which the caller starts; the thread reads
 * 16-bit mono samples and hands the mean amplitude of each buffer to the callback.
 */
public class AudioListener {
    private static final String TAG = "AudioListener";
    private static final int SAMPLE_RATE = 8000;

    public AudioRecord recorder;
    public Thread thread;
    /**
     * Never set back to true, so a released listener cannot be restarted; a new instance is
     * needed.
     */
    private volatile boolean running = true;

    public AudioListener(final AudioCallback callback) {
        final int bufferSize;
        try {
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        } catch (Exception e) {
            LogUtils.logException(TAG, "failed to get audio buffer size", e, true);
            return;
        }
        // getMinBufferSize reports errors as zero or negative values, so these stop construction
        // the same way an exception does.
        if (bufferSize <= 0) {
            LogUtils.reportError(TAG, "invalid audio buffer size: " + bufferSize, false);
            return;
        }
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            LogUtils.logException(TAG, "failed to create audio recorder", e, true);
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.reportError(TAG, "audio recorder not initialised", false);
            // A recorder that did not initialise is released here because no field holds it yet.
            audioRecord.release();
            return;
        }
        // Published under the same lock releaseRecorder takes, so a release from another thread
        // sees it.
        synchronized (this) {
            recorder = audioRecord;
        }
        thread = new Thread(TAG) {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize];
                try {
                    audioRecord.startRecording();
                    while (running) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        // A read of zero or fewer samples skips the callback instead of dividing
                        // by zero.
                        if (read <= 0) {
                            continue;
                        }
                        // The sum is a long and each sample is taken as its absolute value, so the
                        // mean is an amplitude: samples -100, 200, -300, 400 give sum 1000 and
                        // level 250.
                        long sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += Math.abs(buffer[i]);
                        }
                        callback.onAudio((int) (sum / read));
                    }
                } catch (Exception e) {
                    LogUtils.logException(TAG, "audio recording failed", e, true);
                } finally {
                    // Runs on normal exit and on failure alike, so the recorder is freed whenever
                    // the loop ends.
                    releaseRecorder();
                }
            }
        };
    }

    /**
     * Stops listening; with waitUntilDone the call returns after the thread has ended. A
     * recorder whose thread never started is released here.
     */
    public void release(boolean waitUntilDone) {
        LogUtils.logDebug(TAG, "release");
        // The loop checks this before each read, so the thread ends after its current read
        // returns.
        running = false;
        Thread listenThread = thread;
        // Clearing thread makes a second release take the branch below, where releaseRecorder
        // finds nothing left to free.
        thread = null;
        // A thread that never started, or has already finished, will not reach its finally block
        // again, so the recorder is freed here instead.
        if (listenThread == null || !listenThread.isAlive()) {
            releaseRecorder();
            return;
        }
        if (waitUntilDone) {
            try {
                // Joining waits for the thread's finally block, so the recorder is free when this
                // returns.
                listenThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Synchronized, so the reader thread and release cannot both stop and free the recorder;
     * whichever comes second finds it null.
     */
    private synchronized void releaseRecorder() {
        if (recorder != null) {
            try {
                // stop comes before release, and throws IllegalStateException if recording never
                // started, which is expected when the thread did not run.
                recorder.stop();
            } catch (IllegalStateException ignored) {
                // not recording
            }
            recorder.release();
            recorder = null;
        }
    }
}
