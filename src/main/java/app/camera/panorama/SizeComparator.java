/*
 * Orders camera sizes by width plus height, largest first, and sizes with equal sums compare as
 * equal; e.g. 1920x1080 sorts before 1280x720.
 */
package app.camera.panorama;

import android.hardware.Camera;

import java.util.Comparator;

public final class SizeComparator
  implements Comparator
{
  public static final SizeComparator INSTANCE = new SizeComparator();
  
  @Override
  public final int compare(Object first, Object second)
  {
    Camera.Size size1 = (Camera.Size)first;
    Camera.Size size2 = (Camera.Size)second;
    return size2.height + size2.width - (size1.height + size1.width);
  }
}
