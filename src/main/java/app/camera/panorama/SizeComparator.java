package app.camera.panorama;

import android.hardware.Camera;

import java.util.Comparator;

public final class SizeComparator
  implements Comparator
{
  public static final SizeComparator INSTANCE = new SizeComparator();
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    Camera.Size localSize1 = (Camera.Size)paramObject1;
    Camera.Size localSize2 = (Camera.Size)paramObject2;
    // Orders larger sizes first by width plus height; equal sums count as equal.
    return localSize2.height + localSize2.width - (localSize1.height + localSize1.width);
  }
}
