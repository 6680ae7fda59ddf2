/*
 * Bottom-sheet dialog base tied to an activity. It refuses to show once that activity is finishing
 * or destroyed, opens its sheet fully expanded, and logs and drops errors raised while setting up
 * the sheet or dismissing.
 */
package app.dialog;

import android.app.Activity;
import android.widget.FrameLayout;

import app.base.BaseBottomSheetDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pridenix.camerax.max.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class BottomDialog extends BaseBottomSheetDialog {
    public final Activity activity;

    public BottomDialog(Activity activity, int theme, int mask) {
        // A mask with bit value 2 selects BottomDialogStyle and ignores theme; ExitDialog passes
        // 2, so it always gets that style.
        super(activity, (mask & 2) != 0 ? R.style.BottomDialogStyle : theme);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    @Override
    public void show() {
        // A dialog cannot be shown on the window of an activity that is finishing or destroyed, so
        // the call is skipped silently.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            super.show();
            try {
                FrameLayout frameLayout = findViewById(R.id.design_bottom_sheet);
                if (frameLayout != null) {
                    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(frameLayout);
                    Intrinsics.checkNotNullExpressionValue(behavior, "from(it)");
                    // Open the sheet expanded and keep it there.
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // SheetCallback snaps any drag back to expanded, so the user cannot drag the
                    // sheet down.
                    behavior.addBottomSheetCallback(new SheetCallback(behavior));
                }
            } catch (Error error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dismiss can throw if the window is already gone; the exception is logged and
            // dropped.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
