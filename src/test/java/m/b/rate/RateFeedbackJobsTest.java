/*
 * Runs the camera app's rate and feedback flows under Robolectric, with the SharedPreferences file
 * prefs_key_rate holding the state the tests seed and read: open count, last open time and the
 * flags the dialogs write. Tests open Camera14Activity, look for a rate dialog among those
 * Robolectric recorded, and click stars and buttons found by description or text. Days pass
 * through nextDay, which shifts stored times back 24 hours instead of moving the clock. The
 * feedback test drives FeedbackCamera14Activity on its own, answering the gallery and mail intents
 * with ShadowActivity results.
 */
package m.b.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.lifecycle.log.StoragePaths;
import com.google.ads.consent.ConsentStatus;
import promoter.sdk.core.consent.PrefsHelper;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

import org.junit.Before;
import androidx.core.content.FileProvider;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateFeedbackJobsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("prefs_key_rate", 0);
        // Gives the shadow camera one back-facing device and grants the permissions, so
        // Camera14Activity can set up without asking for them.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Consent was answered on an earlier day (an unanswered one drops the thanks sheet).
        PrefsHelper.setConsentStatus(app, ConsentStatus.PERSONALIZED);
        // FileProvider caches its roots per authority; each test has a new data dir.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** J33: camera opened on a 4th day shows the rate dialog; 3 stars opens feedback; next day 5 stars opens the store and thanks on resume; no third time. */
    @Test
    public void rateDialogOnFourthDayLeadsToFeedbackOrStoreAndThanks() {
        // A count of 3 with a last open at time 0 makes this open a new day, the 4th, which shows
        // the rate dialog.
        prefs.edit().putInt("camera_opened_num", 3).putLong("camera_opened_last_time", 0L).commit();
        ActivityController<Camera14Activity> c = open();
        Dialog d = newRateDialog(0);
        assertNotNull(d);
        // Three stars lead to FeedbackCamera14Activity, with the star count passed as the int
        // extra type.
        rate(d, 3);
        Intent feedback = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(FeedbackCamera14Activity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(3, feedback.getIntExtra("type", -1));
        c.pause().stop().destroy();

        nextDay();
        // Dialogs shown so far are skipped, so only a dialog shown by the coming open can match.
        int shown = ShadowDialog.getShownDialogs().size();
        c = open();
        d = newRateDialog(shown);
        assertNotNull(d);
        // Five stars open the store page through a market URI for this package and set
        // rate_scored_five_star.
        rate(d, 5);
        Intent store = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("rate_scored_five_star", false));
        // Lets tasks delayed up to 200 ms run before the pause and resume that mimic coming back
        // from the store; the thanks dialog shows on that resume and show_thanks_for_good_dialog
        // is stored as false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertFalse(prefs.getBoolean("show_thanks_for_good_dialog", true));
        c.pause().stop().destroy();

        nextDay();
        shown = ShadowDialog.getShownDialogs().size();
        open();
        assertNull(newRateDialog(shown));
    }

    /** Opens count once a day: a second open the same day adds nothing, the 4th distinct day shows the dialog. */
    @Test
    public void openCountNeedsFourDistinctDays() {
        // Trace: count 2 and a last open now, so the first open is the same day and keeps 2; after
        // one nextDay the open makes 3, no dialog yet; after another it makes 4 and the dialog
        // shows.
        prefs.edit().putInt("camera_opened_num", 2).putLong("camera_opened_last_time", System.currentTimeMillis()).commit();
        open();
        nextDay();
        open();
        assertEquals(3, prefs.getInt("camera_opened_num", 0));
        // Starting from 0 checks every dialog shown in the test, so none of the opens up to a
        // count of 3 may have shown one.
        assertNull(newRateDialog(0));
        nextDay();
        open();
        assertNotNull(newRateDialog(0));
    }

    /** The open dialog shows once a day and at most twice. */
    @Test
    public void openDialogOnceADayAndAtMostTwice() {
        prefs.edit().putInt("camera_opened_num", 3).putLong("camera_opened_last_time", 0L).commit();
        open();
        // cancel closes the dialog, and newRateDialog only returns showing ones, so it cannot
        // match again.
        newRateDialog(0).cancel();
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        assertNull(newRateDialog(shown));
        nextDay();
        open();
        newRateDialog(shown).cancel();
        shown = ShadowDialog.getShownDialogs().size();
        nextDay();
        open();
        assertNull(newRateDialog(shown));
        // Two dialogs were shown, the third day adds none, and the stored show count agrees.
        assertEquals(2, prefs.getInt("rate_shown_count_opened", 0));
    }

    /** J34: reason + text + gallery photo, submit: the e-mail intent carries them and the log; its return thanks and finishes. */
    @Test
    public void feedbackSubmitSendsMailWithReasonTextPhotoAndLog() throws Exception {
        // Writes a log file so submit has one to attach as the first stream.
        File log = StoragePaths.INSTANCE.getLogFile(app);
        try (FileWriter w = new FileWriter(log)) {
            w.write("log");
        }
        Intent start = new Intent(app, FeedbackCamera14Activity.class).putExtra("type", 3);
        FeedbackCamera14Activity a = Robolectric.buildActivity(FeedbackCamera14Activity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        View submit = a.findViewById(R.id.tv_submit);
        TextView input = a.findViewById(R.id.et_content);
        // Submit stays disabled while the text is empty and also for three letters padded with
        // spaces; the longer sentence enables it.
        assertFalse(submit.isEnabled());
        input.setText("  abc  ");
        assertFalse(submit.isEnabled());
        input.setText("Photos are dark");
        assertTrue(submit.isEnabled());

        ((RecyclerView) a.findViewById(R.id.rv_reason)).getChildAt(1).performClick();
        a.findViewById(R.id.iv_add_photo).performClick();
        ShadowLooper.idleMainLooper();
        // The add-photo dialog's gallery entry starts a GET_CONTENT pick for result; receiveResult
        // answers it with a media content URI as the chosen photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        submit.performClick();
        // Submit starts the mail app for result with request code 1010 and ACTION_SEND_MULTIPLE,
        // so the text and several attachments go in one intent.
        ShadowActivity.IntentForResult sent = sa.getNextStartedActivityForResult();
        assertEquals(1010, sent.requestCode);
        Intent mail = sent.intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Photos are dark"));
        assertTrue(text, text.contains(a.getString(R.string.feedback_reason_photo_quality)));
        // Besides the typed text and the reason label, the text carries the app version and the
        // device brand and model.
        assertTrue(text, text.contains("(Version 1.0, " + android.os.Build.BRAND + ", " + android.os.Build.MODEL));
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two streams in order: the log through this app's FileProvider authority, then the picked
        // photo URI unchanged.
        assertEquals(2, streams.size());
        assertEquals(a.getPackageName() + ".provider", streams.get(0).getAuthority());
        assertTrue(streams.get(0).getPath().endsWith("debug_log.txt"));
        assertEquals(photo, streams.get(1));

        // Even a cancelled result from the mail app leads to the thanks dialog; its ok view sets
        // RESULT_OK and finishes the screen.
        sa.receiveResult(mail, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertTrue(a.isFinishing());
    }

    private ActivityController<Camera14Activity> open() {
        // setup runs create through resume; idling the main looper then lets posted work, such as
        // showing a rate dialog, run before the caller looks.
        ActivityController<Camera14Activity> c = Robolectric.buildActivity(Camera14Activity.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** A day passes: every stored time in prefs_key_rate moves one day back. */
    private void nextDay() {
        SharedPreferences.Editor e = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Long) {
                // Only Long values move: a last open at 0 becomes -86,400,000, while int and
                // boolean values such as the count stay as they are.
                e.putLong(entry.getKey(), (Long) entry.getValue() - 86_400_000L);
            }
        }
        e.commit();
    }

    /** The rate dialog among the dialogs shown after the first {@code from}, if any is showing. */
    private static Dialog newRateDialog(int from) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = from; i < dialogs.size(); i++) {
            // A dialog counts as the rate dialog when it is showing and holds a view described as
            // "star 1"; the earliest such dialog is returned.
            if (dialogs.get(i).isShowing() && find(dialogs.get(i), "star 1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static void rate(Dialog d, int stars) {
        find(d, "star " + stars, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        find(d, "Rate", View.FIND_VIEWS_WITH_TEXT).performClick();
    }

    private static View find(Dialog d, String text, int flags) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText ignores case and matches text that merely contains the search string,
        // so the first match in view order is returned.
        d.getWindow().getDecorView().findViewsWithText(out, text, flags);
        return out.isEmpty() ? null : out.get(0);
    }
}
