/*
 * A vertical slider drawn as a two-colored track split at a thumb bitmap, with progress counted
 * from the bottom, or from the top when inverted. onSizeChanged caches the view size, onDraw maps
 * progress to the thumb's y center and paints both track segments and the thumb, and onTouchEvent
 * drags the thumb only if the press began near it. While dragging with a listener set, each move
 * also saves maxProgress minus progress under the vignette preference key and pushes that strength
 * into the camera's vignette RangeFilter. The thumb bitmap is recycled on detach and rebuilt on
 * attach.
 */
package com.pridenix.camerax.max.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import render.gl.android.filter.gpuimage.RangeFilter;

import app.lifecycle.SpUtils;
import app.core.CameraUtils;
import app.camera.ui.base.VerticalSeekBarListener;

import app.effect.EffectType;

/**
 * 세로 쉬크바
 */
public class VerticalSeekBar extends View {

    /**
     * Shared by both track segments; onDraw sets its color before each one.
     */
    public Paint trackPaint;
    /**
     * Always positioned at the origin with the thumb's size; onDraw moves the canvas instead of
     * this rect.
     */
    public RectF thumbRect;
    //maximum and current progress
    public int maxProgress;
    /**
     * Kept within 0..maxProgress by dragging; setProgress stores its argument unchanged.
     */
    public int progress;
    //the corner radius of the bar
    public float cornerRadius;
    //visible of image height
    public int thumbHeight;
    //visible of image width
    public int thumbWidth;
    //visible height
    public int viewHeight;
    //visible width
    public int viewWidth;
    //bar thickness
    public int trackWidth;
    //image center coordinates y
    public int thumbY;
    //inverted flag
    public final boolean inverted;
    //whether or not drag action has started
    public boolean dragging;
    //color of the seekbar in the part above the thumb
    public final int backColor;
    //color of the seekbar in the part below the thumb
    public final int frontColor;
    //bitmap to be drawn to screen
    public Bitmap thumbBitmap;
    public Paint bitmapPaint;
    //Set callback notification to happen in the listener
    public SlideChangeListener slideListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, 0, 0);

        //image
        thumbHeight = (int) a.getDimension(R.styleable.VerticalSeekBar_vsb_thumbSize, -1);
        // Both sides read the same attribute, so a given thumb size is always square.
        thumbWidth = (int) a.getDimension(R.styleable.VerticalSeekBar_vsb_thumbSize, -1);

        //progress and max values
        progress = a.getInteger(R.styleable.VerticalSeekBar_vsb_progress, 50);
        // Defaults put the thumb at the middle: 50 of 100.
        maxProgress = a.getInteger(R.styleable.VerticalSeekBar_vsb_max, 100);

        //determine whether or not to invert the bar
        inverted = a.getBoolean(R.styleable.VerticalSeekBar_vsb_inverted, false);

        //bar colors
        backColor = a.getColor(R.styleable.VerticalSeekBar_vsb_backColor, ContextCompat.getColor(context, R.color.white_fff));
        frontColor = a.getColor(R.styleable.VerticalSeekBar_vsb_frontColor, ContextCompat.getColor(context, R.color.red_fc2048));

        a.recycle();

        trackPaint = new Paint();
        bitmapPaint = new Paint();

        thumbBitmap = CameraUtils.drawableToBitmap(getContext(), R.drawable.shape_red_point);

        if (thumbHeight == -1) {
            // Without a size attribute the thumb is drawn at 20/12 of the bitmap, e.g. a 12px dot
            // becomes 20px.
            thumbHeight = thumbBitmap.getHeight() * 20 / 12;
            thumbWidth = thumbBitmap.getWidth() * 20 / 12;
        }
        thumbRect = new RectF(0f, 0f, thumbWidth, thumbHeight);

        trackWidth = CommonUtils.dpToPx(3);
        cornerRadius = CommonUtils.dpToPx(1.5f);
        // -1 marks thumbY as unset so onSizeChanged can seed it.
        thumbY = -1;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thumb recycled at the last detach is made again.
        if (thumbBitmap.isRecycled()) {
            thumbBitmap = CameraUtils.drawableToBitmap(getContext(), R.drawable.shape_red_point);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with onAttachedToWindow, which rebuilds the bitmap if the view is attached again.
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //drawing a bar and a photo
        //calculate the y coordinates of the center of the vertical image
        float yCoord;
        // The thumb center travels from thumbHeight/2 to viewHeight - thumbHeight/2; e.g. height
        // 200, thumb 20, progress 25 of 100, not inverted: 10 + 180 * 75 / 100 = 145, with the
        // integer part divided before adding.
        if (inverted)
            yCoord = thumbHeight * 0.5f + (viewHeight - thumbHeight) * progress / maxProgress;
        else
            yCoord = thumbHeight * 0.5f + (viewHeight - thumbHeight) * (maxProgress - progress) / maxProgress;
        // thumbY is recomputed from progress on every draw, so the drawn thumb always reflects
        // progress rather than the raw touch position.
        thumbY = (int) yCoord;
        //background
        trackPaint.setColor(inverted ? frontColor : backColor);
        // Upper segment, from half a thumb below the top down to the thumb center; frontColor
        // always marks the part between the thumb and the end that progress counts from.
        canvas.drawRoundRect(viewWidth / 2f - trackWidth / 2f, thumbRect.height() / 2f, viewWidth / 2f + trackWidth / 2f, thumbY, cornerRadius, cornerRadius, trackPaint);
        //progress bar
        trackPaint.setColor(inverted ? backColor : frontColor);
        canvas.drawRoundRect(viewWidth / 2f - trackWidth / 2f, thumbY, viewWidth / 2f + trackWidth / 2f, viewHeight - thumbRect.height() / 2f, cornerRadius, cornerRadius, trackPaint);
        //thumb
        canvas.save();
        // Shifts the origin so the fixed thumbRect ends up centered on (viewWidth / 2, thumbY).
        canvas.translate(viewWidth / 2f - thumbRect.width() / 2f, thumbY - thumbRect.height() / 2f);
        canvas.drawBitmap(thumbBitmap, null, thumbRect, bitmapPaint);
        canvas.restore();

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Caches the measured size for drawing and hit tests; thumbY is seeded to the middle only
        // while still unset.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        if (thumbY == -1) {
            thumbY = viewHeight / 2;
        }
    }

    public void setMaxProgress(int progress) {
        maxProgress = progress;
    }

    public void setOnSlideChangeListener(SlideChangeListener listener) {
        this.slideListener = listener;
    }

    public void setProgress(int progress) {
        //viewHeight => measured height of the view
        if (viewHeight == 0) {
            viewHeight = getMeasuredHeight();
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit box is the thumb rectangle grown by 20px on each side; a press outside it
                // leaves dragging false, so the following moves are ignored.
                if (event.getX() >= viewWidth / 2f - thumbWidth / 2f - 20 && event.getX() <= viewWidth / 2f + thumbWidth / 2f + 20 &&
                        event.getY() >= thumbY - thumbHeight / 2f - 20 && event.getY() <= thumbY + thumbHeight / 2f + 20) {
                    dragging = true;
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    //set bar image y-coord
                    thumbY = (int) event.getY();
                    // Keeps the thumb center within the same range onDraw produces.
                    if (thumbY <= thumbHeight / 2)
                        thumbY = thumbHeight / 2;
                    else if (thumbY >= viewHeight - thumbHeight / 2)
                        thumbY = viewHeight - thumbHeight / 2;
                    // Inverse of the onDraw mapping; e.g. height 200, thumb 20, thumbY 145: 100 -
                    // 100 * (135 / 180) = 25.
                    progress = (int) (maxProgress - maxProgress * ((thumbY - thumbHeight * 0.5) / (viewHeight - thumbHeight)));
                    if (inverted) {
                        // Inverted bars count from the top, so the value is mirrored.
                        progress = maxProgress - progress;
                    }
                    if (slideListener != null) {
                        // store the vignette strength and apply it to the vignette filter
                        int current = progress;
                        VerticalSeekBarListener listener = (VerticalSeekBarListener) slideListener;
                        SpUtils spUtils = listener.module.prefs;
                        EffectType type = EffectType.VIGNETTE;
                        // The stored value is the complement, e.g. progress 25 of 100 saves 75
                        // under the key VIGNETTE_progress.
                        spUtils.putInt(type.name() + "_progress", getMaxProgress() - current, false);
                        GPUImageFilter filter = listener.module.cameraView.getGroupFilter().effectFilters.get(type);
                        if (filter != null) {
                            RangeFilter rangeFilter = (RangeFilter) filter;
                            int intensity = rangeFilter.intensity = getMaxProgress() - current;
                            float maxValue = rangeFilter.maxValue;
                            float minValue = rangeFilter.minValue;
                            // Intensity is treated as a percentage of the filter's range, e.g. min
                            // 0, max 1, intensity 75 gives 0.75, which is then uploaded as the
                            // float uniform at valueLocation.
                            float value = rangeFilter.value = (maxValue - minValue) * intensity / 100.0F + minValue;
                            rangeFilter.setFloat(rangeFilter.valueLocation, value);
                        }
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Every action is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Declares no methods; the touch handler casts any set listener to VerticalSeekBarListener to
     * reach the camera module.
     */
    public interface SlideChangeListener {
    }
}
