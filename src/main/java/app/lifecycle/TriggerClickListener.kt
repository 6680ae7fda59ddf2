/*
 * Runs action only if at least the delay stored in the view's tag has passed since the last
 * accepted click; with no delay tag (-1) every click passes.
 */
package app.lifecycle

import android.view.View
import com.pridenix.camerax.max.R

class TriggerClickListener<T : View>(val view: T, val action: (view: T) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = if (view.getTag(R.id.triggerLastTimeKey) != null) view.getTag(R.id.triggerLastTimeKey) as Long else 0L
        val delay = if (view.getTag(R.id.triggerDelayKey) != null) view.getTag(R.id.triggerDelayKey) as Long else -1L
        if (now - last >= delay) {
            view.setTag(R.id.triggerLastTimeKey, now)
            action(view)
        }
    }
}
