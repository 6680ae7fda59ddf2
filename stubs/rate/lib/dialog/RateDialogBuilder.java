// Stand-in for the outside rate-dialog library (rate.lib.dialog): the builder that holds a RateConfig.
package rate.lib.dialog;

import android.content.Context;

import rate.lib.dialog.config.RateConfig;

/**
 * Holds the options the caller fills in before RateDialog.createDialog. The two flags of the
 * constructor are library options the app passes as (false, true); this stand-in keeps them only.
 */
public class RateDialogBuilder {
    public final Context context;
    public final boolean flag1;
    public final boolean flag2;
    public final RateConfig config = new RateConfig();

    public RateDialogBuilder(Context context, boolean flag1, boolean flag2) {
        this.context = context;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }
}
