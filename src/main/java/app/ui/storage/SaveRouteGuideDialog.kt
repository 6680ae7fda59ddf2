/*
 * Shows a bottom sheet that guides the user to pick a save folder. Continue opens the system
 * folder picker through the hosting activity, so the picker's result goes to the activity with
 * request code 42, not to this fragment. continueClicked records whether Continue caused the
 * dismissal, and onDismiss reads it. The settings analytics event is logged only when the sheet is
 * closed some other way and SAF saving is already on.
 */
package app.ui.storage

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.pridenix.camerax.max.R
import app.image.CommonUtils.setDelayedClickListener
import app.log.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.base.BaseBottomSheetDialog
import app.lifecycle.LocaleUtils
import app.lifecycle.SpUtils
import app.lifecycle.log.LogUtils
import app.analytics.AnalyticsHelper

class SaveRouteGuideDialog : BottomSheetDialogFragment() {
    var dialog: BaseBottomSheetDialog? = null

    var continueClicked = false

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!continueClicked) {
            continueClicked = false
            // A missing preference_using_saf key reads as false, so no event is logged.
            if (SpUtils.getDefault().prefs.getBoolean("preference_using_saf", false)) {
                AnalyticsHelper.INSTANCE.logFirstLevelEvent(
                    "Settings",
                    "Setting_SaveLocation_click",
                    StringUtils.appendFormatted(AnalyticsHelper.INSTANCE, false, StringUtils.newBuilder("SaveLocation")),
                )
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_save_route_guide, null)
        // Tapping the container dismisses the sheet. Its layout direction follows the locale's RTL
        // check.
        val clContainer = view.findViewById<View>(R.id.cl_container)!!.apply {
            layoutDirection = if (LocaleUtils.isRtlLocale()) {
                View.LAYOUT_DIRECTION_RTL
            } else {
                View.LAYOUT_DIRECTION_LTR
            }
        }
        clContainer.setDelayedClickListener {
            dialog?.dismiss()
        }
        view.findViewById<View>(R.id.btn_continue).setDelayedClickListener {
            LogUtils.logDebug("SaveLocationGuideDialog", "Click Continue")
            // Set before dismiss(), so onDismiss sees that Continue was used and skips its event.
            continueClicked = true
            dialog?.dismiss()
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            // Nothing is launched if the fragment is no longer attached to an activity.
            activity?.startActivityForResult(intent, 42)
        }
        dialog = BaseBottomSheetDialog(
            context!!
        ).apply { showSheet(view = view) }
        return dialog as BaseBottomSheetDialog
    }

}
