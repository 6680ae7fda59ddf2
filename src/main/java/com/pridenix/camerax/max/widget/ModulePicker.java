/*
 * A horizontal strip of module names that centers the chosen label and notifies a listener once
 * the scroll settles there. Selection arrives through setItem by name, through onClick matching a
 * view id against item hash codes, or through horizontal flings turned into one-step slides; each
 * path ends in scrollToIndex, which recolors the labels and records targetScrollX. onScrollChanged
 * posts SelectionRunnable when the scroll reaches that target, and the runnable reports the
 * selected name. items and container must be assigned before any selection call.
 */
package com.pridenix.camerax.max.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.image.CommonUtils;
import app.lifecycle.LocaleUtils;
import app.lifecycle.log.LogUtils;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import java.util.List;

public class ModulePicker extends HorizontalScrollView implements View.OnClickListener, View.OnTouchListener {

    public final int normalTextColor;
    public final int selectedTextColor;
    public List<String> items;
    public LinearLayout container;
    /**
     * A single shared instance so removeCallbacks can cancel a pending notification before a new
     * one is posted.
     */
    public final Runnable selectRunnable = new SelectionRunnable();

    /**
     * -1 until the first selection; scrollToIndex jumps without animation while it is -1 and
     * animates afterwards.
     */
    public int selectedIndex = -1;
    /**
     * Scroll position scrollToIndex aims for; onScrollChanged compares against it to detect
     * arrival.
     */
    public int targetScrollX;
    /**
     * Time of the last accepted slide, used by slide to throttle repeated flings.
     */
    public long lastSlideTime;
    public ModuleSelectedListener listener;
    public final GestureDetector gestureDetector;

    public ModulePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        normalTextColor = ContextCompat.getColor(context, R.color.module_text_color);
        selectedTextColor = ContextCompat.getColor(context, R.color.module_text_color_selected);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
                // Flings that travel further vertically than horizontally are ignored and reported
                // as unhandled.
                if (Math.abs(moveEvent.getY() - downEvent.getY()) > Math.abs(moveEvent.getX() - downEvent.getX())) {
                    return false;
                }

                int offset = 0;
                // A fling moving right (positive velocity) steps to the previous item; at 100 px/s
                // or slower the offset stays 0, which re-selects the current item if the throttle
                // allows.
                if (Math.abs(velocityX) > 100) {
                    offset = (velocityX > 0) ? -1 : 1;
                }

                slide(offset);

                return true;
            }
        });

        // Half-screen padding on each side lets the first and last labels scroll to the middle of
        // the screen.
        final int padding = CommonUtils.getScreenWidth() / 2 - 1;
        setPadding(padding, 0, padding, 0);
        setOnTouchListener(this);
    }

    public final void scrollToIndex(int index) {
        int scrollX = 0;
        // Sums the widths of children before index plus half of the target's width, giving the
        // target's center; e.g. widths 100, 120, 80 and index 2 give 100 + 120 + 40 = 260.
        for (int i = 0; i <= index; i++) {
            int childWidth = container.getChildAt(i).getWidth();
            if (index == i) {
                childWidth = childWidth / 2;
            }
            scrollX += childWidth;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            TextView child = (TextView) container.getChildAt(i);
            child.setTextColor(normalTextColor);
        }
        ((TextView) container.getChildAt(index)).setTextColor(selectedTextColor);

        final int containerWidth = container.getWidth();
        // In right-to-left locales the offset is mirrored against the container width.
        if (LocaleUtils.isRtlLocale()) {
            scrollX = containerWidth - scrollX;
        }
        // A fixed 10dp is added to the target in both layout directions.
        scrollX += CommonUtils.dpToPx(10);

        targetScrollX = scrollX;

        // The first selection jumps immediately; later ones animate.
        if (selectedIndex == -1) {
            scrollTo(scrollX, 0);
        } else {
            smoothScrollTo(scrollX, 0);
        }
        selectedIndex = index;
    }

    /**
     * Compares the name with each entry by equals; an unknown name yields -1, which setItem(int)
     * ignores.
     */
    public void setItem(CharSequence item) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (item.equals(items.get(i))) {
                index = i;
                break;
            }
        }

        setItem(index);
    }

    private void setItem(int index) {
        // A disabled picker ignores every selection path, since all of them pass through here.
        if (!isEnabled()) {
            return;
        }

        if (index < 0 || index >= items.size()) {
            return;
        }
        // Before layout the child widths are still 0, so the scroll is posted to run after layout.
        if (getWidth() == 0) {
            final int finalIndex = index;
            post(() -> scrollToIndex(finalIndex));
        } else {
            scrollToIndex(index);
        }
    }

    public void slide(int offset) {
        // Mirrors the step in right-to-left locales so a fling still moves toward the visually
        // adjacent label.
        if (LocaleUtils.isRtlLocale()) {
            offset = -offset;
        }

        LogUtils.logDebug("ModulePicker", "Slide: " + offset);
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        final int itemCount = items.size();

        int newIndex = selectedIndex + offset;
        // Steps past either end are dropped without touching the throttle timestamp.
        if (newIndex < 0 || newIndex >= itemCount) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Slides within 600 ms of the last accepted one are ignored.
        if (currentTimeMillis - lastSlideTime < 600) {
            return;
        }

        lastSlideTime = currentTimeMillis;
        setItem(newIndex);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before normal dispatch, so flings are detected even though
        // onTouch consumes the view's own touches.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        for (int i = 0; i < items.size(); i++) {
            // A view is matched when its id equals the item string's hashCode; the first match
            // wins.
            if (items.get(i).hashCode() == id) {
                setItem(i);
                break;
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires only when the scroll lands exactly on targetScrollX; removing before posting keeps
        // at most one notification pending.
        if (targetScrollX == l) {
            removeCallbacks(selectRunnable);
            post(selectRunnable);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch here keeps the scroll view from dragging with the finger, so only
        // flings and clicks change the selection.
        return true;
    }

    public void setModuleSelectedListener(ModuleSelectedListener listener) {
        this.listener = listener;
    }

    public interface ModuleSelectedListener {
        void onModuleSelected(String moduleName);
    }

    public class SelectionRunnable implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                String module = "";
                // Reports an empty string when selectedIndex is out of range.
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    module = items.get(selectedIndex);
                }
                ((Camera14Activity) listener).onModuleSelected(module);
            }
        }
    }
}
