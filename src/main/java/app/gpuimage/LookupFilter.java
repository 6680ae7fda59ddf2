package app.gpuimage;

import android.graphics.Bitmap;

import app.image.CommonUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class LookupFilter extends GPUImageTwoInputFilter {
    public LookupFilter() {
        super(ShaderKeys.load(ShaderKeys.KEY_GPUImageLookUpFilterFragmentShader));
    }

    /**
     * An unavailable bitmap is neither stored nor queued. The served setBitmap stores the lookup
     * table and uploads it into texture unit 3 on the GL thread.
     */
    @Override public void setBitmap(final Bitmap bit) {
        if (CommonUtils.isBitmapAvailable(bit)) {
            super.setBitmap(bit);
        }
    }


}
