/*
 * Shows a bottom sheet that sends the user to the app's system settings page. onCreateDialog
 * inflates the layout, wires its close and OK buttons, and wraps the view in a
 * BaseBottomSheetDialog. The sheet is kept in bottomSheet so that both click handlers can dismiss
 * it, and a back-key listener is given this fragment.
 */
package app.permission.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.camera.PermissionHandler
import com.pridenix.camerax.max.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.image.CommonUtils.setDelayedClickListener
import app.base.BaseBottomSheetDialog
import app.analytics.AnalyticsHelper

class PermissionGuideDialog() : BottomSheetDialogFragment() {
    var bottomSheet: BaseBottomSheetDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_guide1, null)
        // Closing dismisses the sheet and also finishes the activity, when there is one.
        view.findViewById<View>(R.id.iv_close).setDelayedClickListener {
            bottomSheet?.dismiss()
            activity?.finish()
        }
        view.findViewById<View>(R.id.tv_ok).setDelayedClickListener {
            bottomSheet?.dismiss()
            // The analytics event is logged before settings open; settings open only if the
            // inflated view still has a context.
            AnalyticsHelper.INSTANCE.logFirstLevelEvent("Permissions", "PerRequire_GoSettings_click", "Camera&Storage_GoSettings")
            view.context?.let(PermissionHandler::openAppSettings)
        }
        // context!! throws if the fragment has no context when the dialog is built.
        bottomSheet = BaseBottomSheetDialog(
            context!!
        ).apply {
            showSheet(view = view)
            setOnKeyListener(PermissionBackKeyListener(this@PermissionGuideDialog))
        }
        return bottomSheet as BaseBottomSheetDialog
    }

}
