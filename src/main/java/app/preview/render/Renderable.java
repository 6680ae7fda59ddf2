/*
 * Marker type with no methods; ScreenNail draws the one it holds as a SurfaceTextureSource.
 */
package app.preview.render;

public interface Renderable {
}
