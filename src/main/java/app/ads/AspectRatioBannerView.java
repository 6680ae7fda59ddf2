package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.nativead.MediaView;

public final class AspectRatioBannerView extends MediaView {
    public final float aspectRatio;

    /**
     * The height is forced (MeasureSpec.EXACTLY). For example, width 320 with ratio 6.4 gives
     * height 50. A ratio of 0 keeps the parent's height spec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the height is the measured width divided by it
        heightMeasureSpec = this.aspectRatio != 0.0F ? MeasureSpec.makeMeasureSpec((int)((float)MeasureSpec.getSize(widthMeasureSpec) / this.aspectRatio), MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AspectRatioBannerView(float aspectRatio, Activity activity, Context context) {
        super(context);
        this.aspectRatio = aspectRatio;
    }
}
