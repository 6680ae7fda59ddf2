/*
 * Abstract TextureBase subtype that exposes a constant DEFAULT_ID of 0.
 */
package app.preview.render;

import java.util.HashMap;

public abstract class TextureCache extends TextureBase {
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
        new HashMap<>();
    }
}
