package app.settings.model;

import com.pridenix.camerax.max.R;

/**
 * Defaults describe a plain content row: middle shape, no control, -1 for every unset id,
 * and empty strings rather than null.
 */
public class SettingsItem {
    public boolean checked;
    public String choiceText;
    public String descText;
    public int descRes;

    public String footerText;
    public int iconRes;
    public int itemId;
    public int settingId;
    public int titleRes;
    public int viewType = 1;
    public int buttonType = -1;
    public int shapeType = 1;

    public SettingsItem() {
        this.itemId = -1;
        this.settingId = -1;
        this.iconRes = R.drawable.ic_setting_feedback;
        this.titleRes = -1;
        this.descRes = -1;
        this.descText = "";
        this.checked = false;
        this.choiceText = "";
        this.footerText = "";
    }
}
