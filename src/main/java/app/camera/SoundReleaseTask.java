/*
 * Background task that releases the helper's sound pool and drops the pool and its sound ids. On
 * success, a play flagged as pending is cleared and retried through playSound.
 */
package app.camera;

import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

public class SoundReleaseTask extends ThreadUtils.SimpleTask {

    public final SoundHelper manager;

    public SoundReleaseTask(SoundHelper manager) {
        this.manager = manager;
    }

    @Override
    public Object doInBackground() {
        LogUtils.logDebug("SoundPoolManager", "release sound_pool");
        this.manager.soundPool.release();
        this.manager.soundPool = null;
        this.manager.soundIds = null;
        return true;
    }

    @Override
    public void onSuccess(Object result) {
        if (((boolean) result) && this.manager.pendingPlay) {
            this.manager.pendingPlay = false;
            this.manager.playSound();
        }
    }
}
