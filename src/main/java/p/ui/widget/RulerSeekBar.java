/*
 * A seek bar drawn entirely as a horizontal ruler. The thumb and progress drawable are removed,
 * and onDraw paints one tick per progress step, a longer tick every fifth step, and a thick
 * progress line with a value label above it. Progress from 0 to max maps linearly onto minValue to
 * maxValue. getCurrValue and setCurrValue convert between the two, and the label shows the current
 * value multiplied by valueScale.
 */
package p.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.pridenix.camerax.max.R;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import app.image.CommonUtils;

/**
 * SeekBar for horizontal ruler
 */
public class RulerSeekBar extends AppCompatSeekBar {

    /**
     * The ends of the value range that progress 0 and getMax() map to.
     */
    public final float minValue, maxValue;
    /**
     * Only affects the label: the shown number is the current value times this factor.
     */
    public final float valueScale; //// eg. 100, 0.1, ...

    //// tools
    public final Paint paint;
    public final DecimalFormat formatter;

    //// drawings
    public final int textSize;//// in px
    public final int labelGap;//// in px
    public final int shortTickLength;//// in px
    public final int thinStrokeWidth;//// in px
    /**
     * Equals max, so the ruler has one tick per progress step plus the one at zero.
     */
    public final int tickCount;

    public final int progressTrackHeight;//// in px
    public final int thickStrokeWidth;//// in px

    //// color
    public final int tickColor;
    public final int progressColor;

    /**
     * 初始化seekbar
     * @param context 上下文
     * @param max seekbar的最大值
     * @param progress seekbar的初始值
     * @param minValue seekbar的最小值
     * @param maxValue seekbar的最大值
     * @param valueScale 显示数值的倍率，例如100或者0.1
     */
    public RulerSeekBar(Context context, int max, int progress, float minValue, float maxValue, float valueScale) {
        super(context, null);

        setMax(max);
        setProgress(progress);
        // With no thumb and no progress drawable, the bar itself draws nothing visible, and the
        // ruler from onDraw is all that appears.
        setThumb(null);
        setProgressDrawable(null);


        this.minValue = minValue;
        this.maxValue = maxValue;
        this.valueScale = valueScale;//// eg. 100, 0.1, ...
        paint = new Paint();
        formatter = new DecimalFormat("0.0");//// precision

        //// drawings
        textSize = CommonUtils.pxToSp(14.0F);
        labelGap = CommonUtils.dpToPx(13);
        shortTickLength = CommonUtils.dpToPx(6);
        thinStrokeWidth = CommonUtils.dpToPx(2);

        progressTrackHeight = CommonUtils.dpToPx(20);
        thickStrokeWidth = CommonUtils.dpToPx(3);
        // Read after setMax, so it holds the max passed to the constructor.
        tickCount = getMax();

        //// color

        tickColor = ContextCompat.getColor(getContext(), R.color.white_fff);
        progressColor = ContextCompat.getColor(getContext(), R.color.red_fc2048);
    }

    /**
     * 进度条竖直方向上占用的空间
     */
    private int getAvailableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * 进度条水平方向上占用的空间
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingStart() - getPaddingEnd();
    }

    /**
     * 返回当前值
     */
    public float getCurrValue() {
        // Linear mapping: with max 40, progress 10, min -2 and max value 2, the rate is 0.25 and
        // the result is 0.25 × 4 - 2 = -1.
        final float valueLength = maxValue - minValue;
        final float progressRate = (float) getProgress() / getMax();
        return progressRate * valueLength + minValue;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {


        //// tick
        paint.setTextSize(textSize);
        paint.setColor(tickColor);
        paint.setStrokeWidth(thinStrokeWidth);

        // Splits the leftover height equally above and below the text-plus-gap-plus-tick block,
        // which centres the ruler vertically inside the padding.
        final float alignOffsetCoord = (getAvailableHeight() - textSize - labelGap) / 2f;
        for (int i = 0; i <= tickCount; i++) {
            // Ticks are spaced evenly over the width between the paddings, with tick 0 at the
            // start padding and tick tickCount at the end.
            final float lineX = getPaddingStart() + (float) getAvailableWidth() / tickCount * i;
            float lineY1;
            float lineY2;
            // Long ticks start below the text area and reach the bottom offset; short ticks are
            // only shortTickLength tall and end at the same baseline.
            if (i % 5 == 0) { //// long tick every 5 steps
                lineY1 = textSize + alignOffsetCoord + getPaddingTop();
                lineY2 = getHeight() - alignOffsetCoord - getPaddingBottom();
            } else { //// short thin tick
                lineY1 = getHeight() - shortTickLength - alignOffsetCoord - getPaddingBottom();
                lineY2 = getHeight() - alignOffsetCoord - getPaddingBottom();
            }
            canvas.drawLine(lineX, lineY1, lineX, lineY2, paint);
        }


        paint.setColor(progressColor);
        paint.setStrokeWidth(thickStrokeWidth);


        //// progress track
        final float alignOffsetSpinner = (getAvailableHeight() - textSize - progressTrackHeight) / 2f;
        // Uses the same spacing as the ticks, so the line sits exactly on the tick for the current
        // progress.
        final float progressLineX = getPaddingStart() + (float) getAvailableWidth() / tickCount * getProgress();
        canvas.drawLine(progressLineX, textSize + alignOffsetSpinner + getPaddingTop(), progressLineX, getHeight() - alignOffsetSpinner - getPaddingBottom(), paint);
        // One decimal place: a current value of 0.5 with valueScale 100 shows "50.0".
        String labelCurrVal = formatter.format(getCurrValue() * valueScale);
        // Centred on the progress line using the measured text width, with the baseline at
        // textSize from the top.
        canvas.drawText(labelCurrVal, progressLineX - paint.measureText(labelCurrVal) / 2, textSize, paint);

        super.onDraw(canvas);
    }

    /**
     * 设置当前的值
     */
    public void setCurrValue(int currValue) {
        // Inverse of getCurrValue, truncated to an int: with max 50, min -2 and max value 2, the
        // interval is 12.5 steps per unit, so currValue 1 gives (1 + 2) × 12.5 = 37.5, so progress
        // 37.
        final float intervalX = (float) getMax() / (maxValue - minValue);
        setProgress((int) ((currValue - minValue) * intervalX));
    }
}
