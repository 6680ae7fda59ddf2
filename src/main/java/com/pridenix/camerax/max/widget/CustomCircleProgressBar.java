/*
 * Draws a circular progress ring: a full circle stroked in the inside color, then a round-capped
 * arc in the outside color that sweeps progress / maxProgress of 360 degrees. Colors, radius,
 * stroke width, progress, maximum and the arc's starting side are read once from XML attributes in
 * the constructor. onMeasure sizes the view from the radius and stroke when the parent gives no
 * exact size. setProgress clamps the value and requests a redraw, which may be called off the UI
 * thread through postInvalidate; the other setters only store their value and take effect at the
 * next redraw.
 */
package com.pridenix.camerax.max.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;


import com.pridenix.camerax.max.R;

public class CustomCircleProgressBar extends View {
    //外圆默认颜色
    public int outsideColor;
    //外圆默认半径
    public float outsideRadius;
    //内圆颜色
    public int insideColor;
    //外圆环的宽度
    public float progressWidth;

    /**
     * Numerator of the sweep fraction; a float so the XML attribute may be fractional, while
     * setProgress only accepts whole numbers.
     */
    public float progress;//当前进度
    public int maxProgress; //最大进度

    /**
     * Matched against ArcStart.index in onDraw; the default 1 selects TOP, and a value that
     * matches no entry falls back to RIGHT.
     */
    public final int startIndex;
    /**
     * One paint shared by both strokes; onDraw sets color, style, width and cap on it before each
     * use.
     */
    public final Paint arcPaint;
    public final RectF arcRect;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        Resources resources = context.getResources();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomCircleProgressBar, 0, 0);

        outsideColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_ccpb_outsideColor, ContextCompat.getColor(getContext(), R.color.red_fc2048));
        outsideRadius = typedArray.getDimension(R.styleable.CustomCircleProgressBar_ccpb_outsideRadius, resources.getDimensionPixelSize(R.dimen.dp_33));

        insideColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_ccpb_insideColor, Color.TRANSPARENT);
        // One pixel is added to the attribute or to the 5dp default, and onMeasure reuses this
        // widened value for the wrap size.
        progressWidth = typedArray.getDimension(R.styleable.CustomCircleProgressBar_ccpb_progressWidth, resources.getDimensionPixelSize(R.dimen.dp_5)) + 1;

        progress = typedArray.getFloat(R.styleable.CustomCircleProgressBar_ccpb_progress, 0);
        // Default 15, so a progress of 7.5 sweeps half the ring (7.5 / 15 * 360 = 180 degrees).
        maxProgress = typedArray.getInt(R.styleable.CustomCircleProgressBar_ccpb_maxProgress, 15);

        startIndex = typedArray.getInt(R.styleable.CustomCircleProgressBar_ccpb_arcStart, 1);

        typedArray.recycle();

        arcPaint = new Paint();
        arcRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2.0F;
        // The y center also uses half the width; onMeasure yields a square view unless a dimension
        // is given exactly.
        float centerY = centerX;

        // draw inside circle
        arcPaint.setColor(insideColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(progressWidth);
        arcPaint.setAntiAlias(true);
        // Stroked on the same radius as the arc, so the inside color forms the track under the
        // progress; the default transparent leaves it invisible.
        canvas.drawCircle(centerX, centerY, outsideRadius, arcPaint);

        // draw ring
        arcPaint.setColor(outsideColor);
        // The arc's bounding box matches the circle above, so the arc lies exactly over that
        // track.
        arcRect.set(centerX - outsideRadius, centerY - outsideRadius, centerX + outsideRadius, centerY + outsideRadius);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // start position of the arc, right side when no index matches
        ArcStart start = ArcStart.RIGHT;
        for (ArcStart value : ArcStart.values()) {
            if (value.index == startIndex) {
                start = value;
                break;
            }
        }
        // Canvas angles run clockwise from 3 o'clock; with TOP (270) and progress 5 of 15 the
        // sweep is 120 degrees, ending at 30 degrees, just below the right side. useCenter false
        // draws only the stroked edge.
        canvas.drawArc(arcRect, start.startAngle, progress / maxProgress * 360, false, arcPaint);
        // Restores the default cap so the shared paint starts the next onDraw as it would be
        // freshly set.
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    public int getInsideColor() {
        return insideColor;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 获取弧形的宽度
     *
     * @return 弧形的宽度
     */
    public float getProgressWidth() {
        return progressWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Without an exact size the view wraps the ring: diameter plus stroke, e.g. 2 * 33dp +
            // 5dp + 1px with the defaults.
            width = (int) (getProgressWidth() + getOutsideRadius() * 2);
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            height = (int) (getProgressWidth() + getOutsideRadius() * 2);
        }

        setMeasuredDimension(width, height);
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    /**
     * Only negatives are rejected; the new maximum neither clamps the current progress nor
     * triggers a redraw.
     */
    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    /**
     * Negatives throw; values above maxProgress are clamped, e.g. 20 with the default maximum
     * stores 15. An unchanged value returns before the redraw.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Maps the ccpb_arcStart index to the canvas start angle for the arc, in degrees clockwise
     * from the positive x axis.
     */
    public enum ArcStart {
        LEFT(0, 180), //左端
        TOP(1, 270), //顶端
        RIGHT(2, 0), //右端
        BOTTOM(3, 90); //底端

        public final int index;
        public final float startAngle;

        ArcStart(int index, float startAngle) {
            this.index = index;
            this.startAngle = startAngle;
        }
    }
}
