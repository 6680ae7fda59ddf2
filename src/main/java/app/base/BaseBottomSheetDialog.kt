package app.base

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.lifecycle.log.LogUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import g.g.b.d.g.d_2

/**
 * Dialog that shows a given view as a bottom sheet through showSheet, and survives an
 * IllegalArgumentException thrown during touch handling.
 */
open class BaseBottomSheetDialog : d_2 {

    constructor(context: Context, theme: Int = 0) : super(context, theme)

    fun showSheet(
        cancelable: Boolean = false,
        canceledOnTouchOutside: Boolean = false,
        view: View,
        enableExpand: Boolean = DEFAULT_ENABLE_EXPAND,
        gravity: Int? = null
    ) {
        this.apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            setContentView(view)
            (view.parent as View).setBackgroundResource(android.R.color.transparent)
            val behavior: BottomSheetBehavior<*> =
                BottomSheetBehavior.from((view.parent as View))
            behavior.K(false)
            // A MeasureSpec of 0 is UNSPECIFIED, so measuredHeight is the view's natural height
            // with no size limit.
            view.measure(0, 0)
            behavior.L(view.measuredHeight)
            behavior.M(BottomSheetBehavior.STATE_EXPANDED)
            val callback = ExpandOnDragCallback(behavior)
            if (!behavior.I.contains(callback)) {
                behavior.I.add(callback)
            }
            // This cast needs the sheet container to sit inside a CoordinatorLayout, or it throws
            // ClassCastException.
            val layoutParams = (view.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height =
                if (enableExpand) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            // A null gravity leaves c as it was.
            layoutParams.c = gravity?.also { it } ?: layoutParams.c
            (view.parent as View).layoutParams = layoutParams
            show()
        }
    }

    /**
     * An IllegalArgumentException from the base touch handling is logged, and the event is
     * reported as not handled.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (t: IllegalArgumentException) {
            LogUtils.logException(
                "BaseBottomSheetDialog",
                "Exception when onTouchEvent()!",
                t,
                true
            )
            false
        }
    }

    class ExpandOnDragCallback(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }

        // Snap back to the expanded state as soon as the user starts dragging
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.M(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    companion object {
        private const val DEFAULT_ENABLE_EXPAND = true
    }

}
