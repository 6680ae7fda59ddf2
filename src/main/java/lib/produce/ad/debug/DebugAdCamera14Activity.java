/*
 * An activity that loads the ad network configuration for four ad formats (banner, card,
 * fullscreen, reward video) from the AdConfigCache singleton, with SharedPreferences as fallback.
 * It turns each configuration into checkbox state by testing which network key strings it
 * contains. Those flags live in static boolean arrays that the row click listeners and
 * AdConfigChoiceListener can reach through this activity, and refreshConfigTexts turns them into
 * comma-joined network names. Two checkboxes mirror cache flags, and three edit fields show long
 * preference values and attach text watchers to them. onCreate binds the text views before it
 * first calls refreshConfigTexts.
 */
package lib.produce.ad.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.pridenix.camerax.max.R;

import app.base.BaseActivity;
import app.lifecycle.SpUtils;
import app.debug.adconfig.AdConfigCache;
import app.debug.adconfig.AdConfigChoiceListener;
import app.debug.adconfig.AdEnabledSwitchListener;
import app.debug.adconfig.BannerConfigClickListener;
import app.debug.adconfig.CardConfigClickListener;
import app.debug.adconfig.FullAdIntervalTextWatcher;
import app.debug.adconfig.FullConfigClickListener;
import app.debug.adconfig.RewardVideoConfigClickListener;
import app.debug.adconfig.FullscreenIslSwitchListener;
import app.debug.adconfig.TimeoutTextWatcher;
import app.debug.adconfig.WaitTimeTextWatcher;
import kotlin.text.StringsKt;

/**
 * General ads debugging activity
 */
public final class DebugAdCamera14Activity extends BaseActivity {

  /**
   * These labels show the selected network names for each format. They stay null until onCreate
   * binds them, and refreshConfigTexts skips any that are still null.
   */
  public AppCompatTextView bannerConfigText;
  public AppCompatTextView cardConfigText;
  public AppCompatTextView fullConfigText;
  public AppCompatTextView rewardVideoConfigText;

  public static final DebugAdCamera14Activity.Companion Companion =
      new DebugAdCamera14Activity.Companion();

  // All ads providers
  public static final String[] bannerNetworkNames = new String[]{"Admob", "Fan", "VK"};
  /**
   * Each entry is one literal substring, which may hold several quoted keys, and is matched
   * against the stored config as a whole. The spacing between keys must therefore match the stored
   * text exactly. Index i lines up with bannerNetworkNames[i] and bannerSelected[i].
   */
  public static final String[] bannerNetworkKeys =
      new String[]{"\"a-n-h\", \"a-n-r\"", "\"f-n-h\"", "\"vk\""};
  /**
   * Static, so the flags outlive a single activity instance and are shared with the listeners.
   * onCreate recomputes all of them from the current config.
   */
  public static boolean[] bannerSelected = new boolean[]{false, false, false};
  /**
   * Holds "[]" until onCreate replaces it with the cached or stored banner config.
   */
  public static String bannerConfig = "[]";

  public static final String[] cardNetworkNames = new String[]{"Admob", "Fan", "VK"};
  public static final String[] cardNetworkKeys =
      new String[]{"\"a-n-h\",\"a-n-r\"", "\"f-n-h\"", "\"vk\""};
  public static boolean[] cardSelected = new boolean[]{false, false, false};
  public static String cardConfig = "[]";

  public static final String[] fullNetworkNames = new String[]{"Admob", "Fan", "VK"};
  public static final String[] fullNetworkKeys =
      new String[]{"\"a-i-h\", \"a-i-r\"", "\"f-i-h\"", "\"vk\""};
  public static boolean[] fullSelected = new boolean[]{false, false, false};
  public static String fullConfig = "[]";

  public static final String[] rewardVideoNetworkNames = new String[]{"Admob", "Fan", "VK"};
  public static final String[] rewardVideoNetworkKeys =
      new String[]{"\"a-v-h\",\"a-v-r\"", "\"f-v-h\"", "\"vk\""};
  public static boolean[] rewardVideoSelected = new boolean[]{false, false, false};
  public static String rewardVideoConfig = "[]";

  /**
   * checkedItems is the static selection array itself and is handed to the listener together with
   * keys and title. That is how a choice in the dialog can reach the same flags that
   * refreshConfigTexts reads.
   */
  public final void showMultiChoiceDialog(String title, String[] items, boolean[] checkedItems, String[] keys) {
    AlertDialog.Builder builder =
        (new AlertDialog.Builder(this)).setMultiChoiceItems(items, checkedItems,
                new AdConfigChoiceListener(checkedItems, keys, title, this));

    builder.create().show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.activity_debug_ad);

    // banner config is cached from preferences on first read, only in debug mode
    AdConfigCache bannerCache = AdConfigCache.Companion.getInstance();
    String bannerValue;
    // With debugging disabled the banner config is empty, so the substring checks below clear
    // every banner flag.
    if (!bannerCache.isEnabled()) {
      bannerValue = "";
    } else {
      // Fallback used if the cache field is still null after the preference read. On first read
      // the "dps_bac" value is stored in the cache, and later reads reuse it. With nothing stored,
      // the default contains every banner key, so all three networks start selected.
      bannerValue = "[\"a-n-h\", \"a-n-r\",\"f-n-h\",\"vk\"]";
      if (bannerCache.bannerAdConfig == null) {
        bannerCache.bannerAdConfig = SpUtils.getDefault().prefs.getString("dps_bac",
            "[\"a-n-h\", \"a-n-r\",\"f-n-h\",\"vk\"]");
      }
      if (bannerCache.bannerAdConfig != null) {
        bannerValue = bannerCache.bannerAdConfig;
      }
    }
    bannerConfig = bannerValue;

    // Card and full configs are read through the cache's getters rather than inline like banner
    // and reward video.
    cardConfig = AdConfigCache.Companion.getInstance().getCardAdConfig();
    fullConfig = AdConfigCache.Companion.getInstance().getFullAdConfig();

    AdConfigCache rewardVideoCache = AdConfigCache.Companion.getInstance();
    // Unlike banner, the reward video fallback is empty. With debugging off or nothing stored
    // under "dps_rvac", no reward network starts selected.
    String rewardVideoValue = "";
    if (rewardVideoCache.isEnabled()) {
      if (rewardVideoCache.rewardVideoAdConfig == null) {
        rewardVideoCache.rewardVideoAdConfig =
            SpUtils.getDefault().prefs.getString("dps_rvac", "");
      }
      if (rewardVideoCache.rewardVideoAdConfig != null) {
        rewardVideoValue = rewardVideoCache.rewardVideoAdConfig;
      }
    }
    rewardVideoConfig = rewardVideoValue;

    // mark the networks whose keys appear in each config
    int length = bannerNetworkKeys.length;
    for (int i = 0; i < length; ++i) {
      bannerSelected[i] = StringsKt.contains(bannerConfig, bannerNetworkKeys[i],
          false);
    }

    length = cardNetworkKeys.length;
    for (int i = 0; i < length; ++i) {
      cardSelected[i] =
          StringsKt.contains(cardConfig, cardNetworkKeys[i], false);
    }

    length = fullNetworkKeys.length;
    for (int i = 0; i < length; ++i) {
      fullSelected[i] =
          StringsKt.contains(fullConfig, fullNetworkKeys[i], false);
    }

    length = rewardVideoNetworkKeys.length;
    for (int i = 0; i < length; ++i) {
      rewardVideoSelected[i] = StringsKt.contains(rewardVideoConfig,
          rewardVideoNetworkKeys[i], false);
    }

    // These must be bound before refreshConfigTexts runs below, or the labels stay blank.
    this.bannerConfigText = (AppCompatTextView) this.findViewById(R.id.tv_banner_config);
    this.cardConfigText = (AppCompatTextView) this.findViewById(R.id.tv_card_config);
    this.fullConfigText = (AppCompatTextView) this.findViewById(R.id.tv_full_config);
    this.rewardVideoConfigText = (AppCompatTextView) this.findViewById(R.id.tv_reward_video_config);

    // A row missing from the layout simply gets no click listener; the code does not fail.
    View configRow = this.findViewById(R.id.ll_banner_config);
    if (configRow != null) {
      configRow.setOnClickListener(new BannerConfigClickListener(this));
    }

    configRow = this.findViewById(R.id.ll_card_config);
    if (configRow != null) {
      configRow.setOnClickListener(new CardConfigClickListener(this));
    }

    configRow = this.findViewById(R.id.ll_full_config);
    if (configRow != null) {
      configRow.setOnClickListener(new FullConfigClickListener(this));
    }

    configRow = this.findViewById(R.id.ll_reward_video_config);
    if (configRow != null) {
      configRow.setOnClickListener(new RewardVideoConfigClickListener(this));
    }

    // Unlike the rows, this checkbox is not null-checked, so the layout must contain it.
    AppCompatCheckBox debugCheckBox = (AppCompatCheckBox) this.findViewById(R.id.cb_is_debug);
    // The stored state is applied before the listener is attached, so filling in the initial value
    // does not fire the listener.
    debugCheckBox.setChecked(AdConfigCache.Companion.getInstance().isEnabled());
    debugCheckBox.setOnCheckedChangeListener(AdEnabledSwitchListener.instance);

    AppCompatCheckBox showLoadingCheckBox =
        (AppCompatCheckBox) this.findViewById(R.id.cb_debug_full_screen_is_show_loading);
    showLoadingCheckBox.setChecked(AdConfigCache.Companion.getInstance().isFullscreenIsl());
    showLoadingCheckBox.setOnCheckedChangeListener(FullscreenIslSwitchListener.instance);

    // Fills all four labels from the flags computed above.
    this.refreshConfigTexts();

    AppCompatEditText editText = (AppCompatEditText) this.findViewById(R.id.et_time_expired);
    AdConfigCache.Companion.getInstance();
    // Shows -1 when "dpl_te" is not stored. The watcher is added after setText, so the initial
    // fill does not reach it.
    editText.setText(String.valueOf(SpUtils.getDefault().prefs.getLong("dpl_te", -1L)));
    editText.addTextChangedListener(new TimeoutTextWatcher(editText));

    editText = (AppCompatEditText) this.findViewById(R.id.et_full_ad_intervals);
    AdConfigCache.Companion.getInstance();
    // Same pattern for "dpl_fai", again showing -1 when the value is missing.
    editText.setText(String.valueOf(SpUtils.getDefault().prefs.getLong("dpl_fai", -1L)));
    editText.addTextChangedListener(new FullAdIntervalTextWatcher(editText));

    editText = (AppCompatEditText) this.findViewById(R.id.et_welcome_wait_time);
    AdConfigCache.Companion.getInstance();
    // Same pattern for "dpl_wwt".
    editText.setText(String.valueOf(SpUtils.getDefault().prefs.getLong("dpl_wwt", -1L)));
    editText.addTextChangedListener(new WaitTimeTextWatcher(editText));
  }

  /**
   * Builds a comma-separated list of the selected names. For example, names {"Admob","Fan","VK"}
   * with {true,false,true} give "Admob,VK", and no selection gives "". selected must be at
   * least as long as names.
   */
  public final String joinSelectedNames(String[] names, boolean[] selected) {
    StringBuilder sb = new StringBuilder();
    int length = names.length;
    for (int i = 0; i < length; ++i) {
      if (selected[i]) {
        sb.append(names[i]);
        sb.append(",");
      }
    }

    // Every appended name is followed by a comma, so removing only the final character is enough.
    // An empty builder is left as "".
    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
      sb.deleteCharAt(sb.length() - 1);
    }

    return sb.toString();
  }

  /**
   * Rebuilds all four labels from the static selection arrays. It must be called again after the
   * flags change, because the labels do not follow the arrays on their own.
   */
  public final void refreshConfigTexts() {
    TextView textView = this.cardConfigText;
    if (textView != null) {
      textView.setText(this.joinSelectedNames(cardNetworkNames, cardSelected));
    }

    textView = this.bannerConfigText;
    if (textView != null) {
      textView.setText(this.joinSelectedNames(bannerNetworkNames, bannerSelected));
    }

    textView = this.fullConfigText;
    if (textView != null) {
      textView.setText(this.joinSelectedNames(fullNetworkNames, fullSelected));
    }

    textView = this.rewardVideoConfigText;
    if (textView != null) {
      textView.setText(this.joinSelectedNames(rewardVideoNetworkNames, rewardVideoSelected));
    }

  }

  /**
   * Holds no members, and its private constructor allows only the single static instance above.
   */
  public static final class Companion {
    private Companion() {
    }

  }
}
