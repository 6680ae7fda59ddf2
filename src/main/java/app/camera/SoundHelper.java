/*
 * Plays the camera's shutter click and the countdown beep. load builds a SoundPool with one
 * stream, picks the first shutter file that exists and loads it asynchronously. The load listener
 * records the sample id in soundIds and replays any play request that arrived before the sample
 * was ready. playSound uses the pool when a shutter file exists and otherwise a MediaActionSound
 * created on first use, which also plays the beep. A play before load is safe, because playSound
 * loads on demand and parks the request in pendingPlay.
 */
package app.camera;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaActionSound;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.File;

import app.lifecycle.log.LogUtils;

/**
 * Loads and plays the shutter sound with a SoundPool. The sound is the system camera click; where
 * the device has no such file, MediaActionSound plays the click instead. The timer beep is
 * MediaActionSound's. SoundReleaseTask frees the pool when the screen pauses.
 */
public class SoundHelper {
    private static final String TAG = "SoundPoolManager";
    /** Key of the shutter sound in soundIds. */
    public static final int SOUND_SHUTTER = 0;
    /**
     * Checked in this order by both load and hasShutterFile, so the product path wins over the
     * system path when both exist.
     */
    private static final String[] SHUTTER_FILES = {
            "/product/media/audio/ui/camera_click.ogg",
            "/system/media/audio/ui/camera_click.ogg",
    };

    public final Context context;
    public SoundPool soundPool;
    /** Sound-pool ids by sound key; a key is present once its sound has loaded. */
    public SparseIntArray soundIds;
    /** A play asked for while the pool was missing or still loading; it runs once loaded. */
    public boolean pendingPlay;
    /**
     * Created on first use by playFallback and then reused for every later click or beep.
     */
    private MediaActionSound fallback;

    public SoundHelper(Context context) {
        this.context = context;
    }

    public void load() {
        // Repeated calls do nothing while a pool exists, so each pool loads its sound at most
        // once.
        if (soundPool != null) {
            return;
        }
        LogUtils.logDebug(TAG, "create new sound_pool");
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // With one stream, a new play has no second stream to use, so clicks fired in quick
        // succession do not pile up.
        final SoundPool pool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
        final SparseIntArray ids = new SparseIntArray();
        // Stored before the file check, so even with no shutter file the pool exists and later
        // calls skip straight out at the null check.
        soundPool = pool;
        soundIds = ids;
        String shutterFile = null;
        for (String path : SHUTTER_FILES) {
            if (new File(path).exists()) {
                shutterFile = path;
                break;
            }
        }
        // The pool stays empty here; playSound never reaches it in this case, because
        // hasShutterFile is false and the fallback plays instead.
        if (shutterFile == null) {
            LogUtils.logDebug(TAG, "no system shutter sound, using MediaActionSound");
            return;
        }
        // loadingId identifies this one load, so the listener can ignore completions for any other
        // sample.
        final int loadingId = pool.load(shutterFile, 1);
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A status of 0 means the load succeeded; the pool comparison drops a completion
                // from a pool that was replaced after this load began.
                if (status != 0 || sampleId != loadingId || SoundHelper.this.soundPool != pool) {
                    return;
                }
                // Writes into ids, the map created together with this pool, not into whatever
                // soundIds holds by then.
                ids.put(SOUND_SHUTTER, sampleId);
                // Replays the request that found no sample; with the id now present, playSound
                // plays it instead of setting the flag again.
                if (pendingPlay) {
                    pendingPlay = false;
                    playSound();
                }
            }
        });
    }

    /**
     * Plays the shutter sound; without a loaded sound it loads one and plays when loaded.
     */
    public void playSound() {
        // The file check is repeated on each call, so a device without the file always gets the
        // MediaActionSound click and never touches the pool.
        if (!hasShutterFile()) {
            playFallback(MediaActionSound.SHUTTER_CLICK);
            return;
        }
        if (soundPool == null) {
            load();
        }
        // A negative index means the sample has not finished loading, so the request is parked in
        // pendingPlay rather than dropped.
        int index = soundIds.indexOfKey(SOUND_SHUTTER);
        if (index >= 0) {
            // Full volume on both channels, priority 0, no loop and normal playback rate.
            soundPool.play(soundIds.valueAt(index), 1.0f, 1.0f, 0, 0, 1.0f);
        } else {
            pendingPlay = true;
        }
    }

    /**
     * The timer's countdown beep: the system's focus beep.
     */
    public void playBeep() {
        playFallback(MediaActionSound.FOCUS_COMPLETE);
    }

    private boolean hasShutterFile() {
        for (String path : SHUTTER_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private void playFallback(int sound) {
        if (fallback == null) {
            fallback = new MediaActionSound();
        }
        fallback.play(sound);
    }
}
