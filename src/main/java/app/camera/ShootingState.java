/*
 * Groups the per-shot state the photo module shares: the PhotoManager it was built with, a
 * CollageHelper created with each instance, and a waiting-image count that starts at zero.
 */
package app.camera;

import app.camera.panorama.PhotoManager;

/**
 * Shooting state of the photo module: how many images of the current shot are still waiting to be
 * saved, and the collage being put together. remainingImages is read and written under this
 * object's lock.
 */
public class ShootingState {
    public final PhotoManager photoManager;
    public final CollageHelper collage;
    public int remainingImages;

    public ShootingState(PhotoManager photoManager) {
        this.photoManager = photoManager;
        this.collage = new CollageHelper();
    }
}
