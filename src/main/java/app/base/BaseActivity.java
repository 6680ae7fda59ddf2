/*
 * Base activity that applies the saved app language and styles the system bars. The language is
 * set in one of two places: attachBaseContext wraps the base context in a locale-configured
 * context when CommonUtils.isApiLevelCompatible(false) is true. Otherwise LocaleUtils.applyLocale
 * in onCreate updates resources directly, because it returns early in the first case. onCreate
 * also clears the light status-bar and navigation-bar flags and colors the navigation bar, and
 * onStop hands buffered debug logs to a background write job.
 */
package app.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pridenix.camerax.max.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.util.Locale;

import app.image.CommonUtils;
import app.lifecycle.LocaleUtils;
import app.lifecycle.log.StoragePaths;
import app.lifecycle.log.LogUtils;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        // Only this branch sets the locale here; when it is skipped, applyLocale in onCreate does
        // it instead.
        if (CommonUtils.isApiLevelCompatible(false)) {
            // Switch language
            int index = LocaleUtils.getSavedLanguageIndex();
            try {
                if (newBase != null && newBase.getResources() != null && newBase.getResources().getConfiguration() != null) {
                    Locale locale = LocaleUtils.localeForIndex(index);
                    Configuration config = newBase.getResources().getConfiguration();
                    config.setLocale(locale);
                    // Replaces newBase so super receives a context whose resources use the saved
                    // language; index -1 yields the device locale or English through
                    // localeForIndex.
                    newBase = newBase.createConfigurationContext(config);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when the locale step failed or was skipped, passing whichever context newBase
        // now holds.
        super.attachBaseContext(newBase);
    }
    
    /**
     * Return true if the status bar icons in this activity should be light.
     */
    public boolean isLightStatusBar() {
        // Default true; returning false skips clearing the light-status-bar flag in onCreate.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleUtils.applyLocale(this);

        // Status bar
        if (isLightStatusBar()) {
            Window w = getWindow();
            try {
                View decorView = w.getDecorView();
                // Masks out only the light-status-bar bit, leaving every other system UI flag as
                // it was.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Exception e) {
                LogUtils.logException("BarUtils", "Failed to setStatusBarLightMode!", e, true);
            }
        }

        // Navigation bar
        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                View decorView = w.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } catch (Exception e) {
                LogUtils.logException("BarUtils", "Failed to setNavBarLightMode!", e, true);
            }
        }
        int color = ContextCompat.getColor(this, R.color.black_000);
        w = getWindow();
        try {
            // The window must draw the system bar backgrounds itself for the navigation bar color
            // set next to be used.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(color);
        } catch (Exception e) {
            LogUtils.logException("BarUtils", "Failed to setNavBarColor!", e, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Flush buffered debug logs
        if (LogUtils.debugEnabled) {
            Application application = CommonUtils.getApplication();
            // The buffer contents are taken before the reset below, so the job writes what was
            // collected and later entries start in a fresh builder.
            String content = LogUtils.logBuffer.toString();
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StoragePaths.WriteLogJob(application, content, null));
            LogUtils.logBuffer = new StringBuilder();
        }
    }
}
