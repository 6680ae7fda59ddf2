/*
 * Storage listener holding a PhotoManager reference; it declares no methods of its own.
 */
package app.camera.panorama;

import app.camera.GalleryRepository;

public final class ManagerRef
  implements GalleryRepository.StorageListener
{
  public final PhotoManager owner;
  
  public ManagerRef(PhotoManager photoManager)
  {
    owner = photoManager;
  }
}
