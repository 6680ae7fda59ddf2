/*
 * A compile-time true constant with no instances; as a static final boolean, readers inline its
 * value when compiled.
 */
package config.media.store.image;

/**
 * Build switch for MediaStore inserts: when set, savers put the image WIDTH and HEIGHT into the
 * inserted values, so the entry has its size before the media scanner reads the file.
 */
public final class SaveOptions {
    public static final boolean includeSize = true;

    private SaveOptions() {
    }
}
