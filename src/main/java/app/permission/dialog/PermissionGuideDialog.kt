package app.permission.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.camera.PermissionHandler
import com.pridenix.camerax.max.R
import ext.view.setDelayedClickListener
import g.g.b.d.g.e_2
import lib.commons.BaseBottomSheetDialog
import app.analytics.AnalyticsHelper

class PermissionGuideDialog() : e_2() {
    var bottomSheet: BaseBottomSheetDialog? = null

    override fun W(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(g()).inflate(R.layout.dialog_permission_guide1, null)
        // Closing dismisses the sheet and also calls finish on c(), when c() is non-null.
        view.findViewById<View>(R.id.iv_close).setDelayedClickListener {
            bottomSheet?.dismiss()
            c()?.finish()
        }
        view.findViewById<View>(R.id.tv_ok).setDelayedClickListener {
            bottomSheet?.dismiss()
            AnalyticsHelper.logFirstLevelEvent("Permissions", "PerRequire_GoSettings_click", "Camera&Storage_GoSettings")
            // Settings open only when the view still has a context; the event is logged either
            // way.
            view.context?.let(PermissionHandler::openAppSettings)
        }
        bottomSheet = BaseBottomSheetDialog(
            g()!!
        ).apply {
            showSheet(customView = view)
            // Back-key handling is delegated to a listener bound to this dialog.
            setOnKeyListener(PermissionBackKeyListener(this@PermissionGuideDialog))
        }
        return bottomSheet as BaseBottomSheetDialog
    }

}
