/*
 * Two-tier bitmap store. entryRemoved copies each bitmap the LRU evicts for space into softCache
 * under the same key, but explicit removals and replacements are not copied. The size counts
 * entries, since sizeOf is not overridden.
 */
package app.gpuimage;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Filtered thumbnails by filter name: a strong LRU cache of size entries, and a soft cache that
 * keeps what the LRU cache evicts until the GC needs the memory. FilterAdapter locks each cache
 * while it uses it.
 */
public class ThumbnailCache {
    public final LruCache<String, Bitmap> lruCache;
    /**
     * Nothing in this class removes entries, so cleared references stay as keys.
     */
    public final Map<String, SoftReference<Bitmap>> softCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public ThumbnailCache(int size) {
        lruCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // evicted is false for remove and for a put over an existing key, so those bitmaps
                // are not kept.
                if (evicted) {
                    softCache.put(key, new SoftReference<>(oldValue));
                }
            }
        };
    }
}
