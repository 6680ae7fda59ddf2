/*
 * A bottom sheet dialog that shows a given view fully expanded and keeps it that way. showSheet
 * sets the cancel options and installs the view. It makes the sheet container transparent, sets
 * the peek height from the view's measured height, and attaches a callback that snaps the sheet
 * back to expanded whenever a drag starts. The sheet also can't be hidden. A touch event that
 * throws IllegalArgumentException is logged and reported as not handled.
 */
package app.base

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.lifecycle.log.LogUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BaseBottomSheetDialog : BottomSheetDialog {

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
            behavior.isHideable = false
            // UNSPECIFIED measure specs, so measuredHeight is the view's natural height with no
            // size limit.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // The peek height equals the full natural height, so even the collapsed position shows
            // all of the content.
            behavior.peekHeight = view.measuredHeight
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(ExpandOnDragCallback(behavior))
            val layoutParams = (view.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // With the default enableExpand = true the container fills the parent height; false
            // makes it wrap the content.
            layoutParams.height =
                if (enableExpand) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            // A null gravity leaves the layout's gravity as it was.
            layoutParams.gravity = gravity?.also { it } ?: layoutParams.gravity
            (view.parent as View).layoutParams = layoutParams
            show()
        }
    }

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
            // Returning false reports the event as not consumed.
            false
        }
    }

    class ExpandOnDragCallback(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }

        // Snap back to the expanded state as soon as the user starts dragging
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    companion object {
        private const val DEFAULT_ENABLE_EXPAND = true
    }

}
