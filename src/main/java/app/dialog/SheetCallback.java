package app.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pins a bottom sheet open: STATE_DRAGGING is answered by setting STATE_EXPANDED, as BottomDialog
 * does on show.
 */
public final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheetBehavior<FrameLayout> behavior;

    public SheetCallback(BottomSheetBehavior<FrameLayout> behavior) {
        this.behavior = behavior;
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public void onSlide(View bottomSheet, float slideOffset) {
        // Nothing to do while sliding; only the non-null check runs.
        Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public void onStateChanged(View bottomSheet, int newState) {
        Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
        // Dragging snaps the sheet back to expanded.
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
