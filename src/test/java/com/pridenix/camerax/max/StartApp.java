/*
 * Drives the app from its launcher activity through a bounded series of activity hops. Each hop
 * polls the main looper, with real-time pauses for worker threads, and meanwhile performs the
 * queued clicks, grants permission requests and answers folder pickers until some started activity
 * asks for a new component. The started list is the shared state: front picks its last unfinished
 * entry, clicks and permission results go to that entry, and every entry is polled for intents it
 * started. After the loop it can draw the front window to a PNG, then lists what the fake
 * MediaStore and the picked documents folder hold, with size reporting each file.
 */
package com.pridenix.camerax.max;

import static app.camera.JpegCameraShadow.addCamera;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.camera.FakeDocumentsProvider;
import app.camera.FakeMediaStore;
import app.camera.FdCloseShadow;
import app.camera.JpegCameraShadow;
import app.camera.YuvJpegShadow;

/**
 * Starts the app under Robolectric the way Android would (see README): reads the launcher activity from the
 * manifest, starts it, follows the activities it starts and prints which activity is in front. The device has a
 * back and a front camera whose pictures are made from -Dpicture=FILE (else a plain picture painted here), and the
 * tests' MediaStore and documents providers. With -Dgrant=true it answers permission requests like a user tapping
 * Allow; with -Dscreenshot=FILE.png it writes the front window to a PNG; -Dclick=ID,ID... taps those views in turn,
 * each once it shows on the front screen or its dialog (e.g. fl_start_now, the welcome page's "Start now", then
 * tv_ok); "back" presses Back on the front dialog or screen; a name that is no view id names a string, and taps
 * the list row or button showing that text (e.g. save_location). A folder picker is answered with the folder
 * "DCIM" of the documents provider. At the end it prints the saved media, one line each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {JpegCameraShadow.class, FdCloseShadow.class, YuvJpegShadow.class, FakeDocumentsProvider.QueryShadow.class})
public class StartApp {

    // Makes no assertions: the printed trace is the result, and the run passes unless something
    // throws.
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both lenses are registered before any activity is built, so the first screen that opens
        // a camera already finds ids 0 and 1.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Set before any activity starts, so every capture uses this file.
        JpegCameraShadow.source = picture(app);
        // Kept so the end of the run can query the provider directly and reach the files behind
        // its rows.
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        FakeDocumentsProvider documents = FakeDocumentsProvider.register();
        boolean grant = Boolean.getBoolean("grant");
        // Splitting an unset property gives one empty entry, and a doubled comma such as "a,,b"
        // gives an empty middle entry; both are removed on the next line.
        List<String> clicks = new ArrayList<>(java.util.Arrays.asList(System.getProperty("click", "").split(",")));
        clicks.removeIf(String::isEmpty);
        // Null when the package has no launcher activity; the loop then never runs and the trace
        // ends with "front: none".
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        List<Object> answered = new ArrayList<>();
        // At most 10 hops. A hop ends when a step finds a component intent, or after 30 steps.
        for (int hop = 0; next != null && hop < 10; hop++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getName());
            // setup brings the activity up to resumed; adding it to started makes it a candidate
            // for front and for intent polling.
            started.add(Robolectric.buildActivity(type, next).setup().get());
            // Cleared so the inner loop runs until a new component intent turns up.
            next = null;
            // Each step advances the looper clock by one second, so a hop lets at most 30 seconds
            // of main-thread time pass.
            for (int step = 0; step < 30 && next == null; step++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(50); // the app's worker threads (e.g. the image saver) run in real time
                // Read again on every step, because a screen may finish between steps.
                Activity top = front(started);
                // A "back" entry is used up on the first step that has a front activity, while a
                // view id waits until its view is shown.
                if (top != null && !clicks.isEmpty() && clicks.get(0).equals("back")) {
                    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                    System.out.println("click: " + clicks.remove(0));
                    // A showing dialog takes the Back press before the screen does.
                    if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                    else top.onBackPressed();
                } else if (top != null && !clicks.isEmpty()) {
                    // Only the head of the queue is tried. If that view never shows, it and every
                    // later click stay unperformed.
                    View target = target(top, clicks.get(0));
                    if (target != null && target.isShown()) {
                        System.out.println("click: " + clicks.remove(0));
                        target.performClick();
                    }
                }
                // The shadow keeps returning the same last request, so the answered list is what
                // stops one request from being granted on every step.
                ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
                if (grant && request != null && !answered.contains(request)) {
                    answered.add(request);
                    // Granted at the application level too, so later permission checks report
                    // granted.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    // One PERMISSION_GRANTED per requested name, in the same order as the names.
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    System.out.println("allow: " + String.join(", ", request.requestedPermissions));
                    // As the framework does: the result clears the activity's pending request, then reaches onRequestPermissionsResult.
                    shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                        new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                }
                // Every started activity is polled, not just the front one. Each started intent is
                // taken from the shadow's queue, so it is handled once.
                for (Activity a : started) {
                    Intent intent = shadowOf(a).getNextStartedActivity();
                    // A component intent becomes the next hop. If several appear in one step, the
                    // last one wins.
                    if (intent != null && intent.getComponent() != null) next = intent;
                    else if (intent != null && Intent.ACTION_OPEN_DOCUMENT_TREE.equals(intent.getAction()) && top != null) {
                        // Tree URI for the document id "DCIM" of the fake documents provider.
                        Uri tree = DocumentsContract.buildTreeDocumentUri(FakeDocumentsProvider.AUTHORITY, "DCIM");
                        System.out.println("pick folder: " + tree);
                        // The result goes to the front activity, whichever activity asked.
                        shadowOf(top).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(tree));
                    } else if (intent != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                        System.out.println("outside intent: " + intent);
                    }
                }
            }
        }
        // The front activity is recomputed, since the loop may have stopped on its hop or step
        // cap.
        Activity top = front(started);
        System.out.println("front: " + (top == null ? "none" : top.getClass().getName()));
        String screenshot = System.getProperty("screenshot");
        if (top != null && screenshot != null && !screenshot.isEmpty()) {
            View root = top.getWindow().getDecorView();
            // At least 1x1, because a zero-sized bitmap cannot be created; for example, a decor
            // view never laid out gives a 1x1 PNG.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + screenshot);
        }
        // Images first, then videos, read with the same three columns.
        for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            // The column order fixes the indexes read below: 0 is _id, 1 is the display name, 2 is
            // the relative path.
            try (Cursor row = media.query(uri, new String[]{"_id", "_display_name", "relative_path"}, null, null, null)) {
                while (row.moveToNext()) {
                    System.out.println("saved: " + row.getString(1) + ", " + row.getString(2) + ", " + size(media.file(ContentUris.withAppendedId(uri, row.getLong(0)))));
                }
            }
        }
        // list() returns null when no DCIM folder exists, for example when no folder was picked;
        // nothing is printed then.
        String[] picked = documents.file("DCIM").list();
        for (String name : picked != null ? picked : new String[0]) {
            System.out.println("saved: " + name + ", DCIM (picked folder), " + size(documents.file("DCIM/" + name)));
        }
    }

    /** Its width x height when it is a picture, and its bytes. */
    private static String size(File file) {
        // Only the header is decoded, so no pixels are allocated. For a file that is not an image,
        // such as a video, outWidth stays non-positive and only the byte count is printed.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // A picture this class paints gives "1600x1200, N bytes".
        return (bounds.outWidth > 0 ? bounds.outWidth + "x" + bounds.outHeight + ", " : "") + file.length() + " bytes";
    }

    /** The camera's view: the -Dpicture file, else a plain picture (sky, sun, meadow). */
    private static File picture(Application app) throws Exception {
        String path = System.getProperty("picture", "");
        // A given path is returned as it is, without checking that it exists.
        if (!path.isEmpty()) return new File(path);
        // A 1600x1200 scene: a sky fill, a sun of radius 150 centred at (1200,300), and a meadow
        // covering y 800 to 1200.
        Bitmap scene = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(120, 180, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(250, 210, 60));
        canvas.drawCircle(1200, 300, 150, paint);
        paint.setColor(Color.rgb(70, 160, 60));
        canvas.drawRect(0, 800, 1600, 1200, paint);
        // The file in the cache dir is rewritten on every run.
        File file = new File(app.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The view of that id on the front dialog or screen, else the clickable view showing the string of that name (a list is scrolled to it). */
    private static View target(Activity top, String name) {
        // 0 when the name is no view id; a name can match both an id and a string.
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched instead of the screen, so taps reach the dialog's buttons.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        View target = id != 0 ? root.findViewById(id) : null;
        // Falls back to the activity's own views when the dialog does not hold that id.
        if (target == null && id != 0) target = top.findViewById(id);
        int text = top.getResources().getIdentifier(name, "string", top.getPackageName());
        // An id match is returned even when that view is not clickable. Null when the name is
        // neither an id nor a string.
        if (target != null || text == 0) return target;
        // Each pass that finds nothing scrolls the first scrollable view down by half its height.
        // The loop ends only through a return.
        for (View list = scrollable(root); ; list.scrollBy(0, list.getHeight() / 2)) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, top.getString(text), View.FIND_VIEWS_WITH_TEXT);
            // Climbs from the first matching view through its parents to the first clickable one,
            // so a text inside a list row resolves to the row itself.
            for (View v = found.isEmpty() ? null : found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v;
            }
            // Gives up when there is no scrollable view or it can scroll no further down.
            if (list == null || !list.canScrollVertically(1)) return null;
        }
    }


    // Depth-first search in child order. It returns the first view that can scroll either way,
    // starting with the view passed in.
    private static View scrollable(View view) {
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View list = scrollable(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    // The most recently started activity that is not finishing; null when all are finishing.
    private static Activity front(List<Activity> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) return started.get(i);
        }
        return null;
    }
}
