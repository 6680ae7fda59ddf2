package core.camera.preview.layout;

/**
 * Marks the owner of a LayoutNotifyView. The view does the work itself on a layout change: it
 * casts the listener to PanoramaModule, sizes its PreviewSizer and configures its mosaic
 * preview, so the interface declares nothing.
 */
public interface LayoutListener {
}
