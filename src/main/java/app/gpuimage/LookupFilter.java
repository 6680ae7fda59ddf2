package app.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.image.CommonUtils;
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class LookupFilter extends SecondTextureFilter {
    public LookupFilter() {
        super(GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUImageLookUpFilterFragmentShader));
    }

    /**
     * An unavailable bitmap is neither stored nor queued.
     */
    @Override public void setBitmap(final Bitmap bit) {
        if (CommonUtils.isBitmapAvailable(bit)) {
            bitmap = bit;
            runOnDraw(new TextureUploadTask(this, bit));
        }
        if(!CommonUtils.isBitmapAvailable(bit)){
            return;
        }
        //Upload the lookup table into texture unit 3
        runOnDraw(new Runnable() {
            @Override public void run() {
                // Checked again on the GL thread, since the bitmap can become unavailable between
                // queueing and running.
                if(!CommonUtils.isBitmapAvailable(bit)){
                    return;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                // The current id is handed to the loader and replaced by what it returns.
                textureId = CommonUtils.loadTexture(bit, textureId, false);
            }
        });
    }


}
