/*
 * Mutable holder that lets the ask sheet's click handlers dismiss a sheet assigned after they were
 * created.
 */
package m.b.rate.dialog;

import app.base.BaseBottomSheetDialog;

public final class DialogHolder {
    public BaseBottomSheetDialog dialog;
}
