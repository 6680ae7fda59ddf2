// Stand-in for the outside rate-dialog library (rate.lib.dialog): its dialog options.
package rate.lib.dialog.config;

/**
 * Options of one rate dialog. isShot: a tap outside cancels it. isShow: the remote switch allows
 * the dialog. isPremium/isTrial: the user's purchase state (premium users not on trial get the
 * stars in reverse order); both false unless the app sets them.
 */
public class RateConfig {
    public boolean isShot;
    public boolean isShow;
    public boolean isPremium;
    public boolean isTrial;
}
