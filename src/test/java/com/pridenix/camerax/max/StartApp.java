package com.pridenix.camerax.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric the way Android would (see README): reads the launcher activity from the
 * manifest, starts it, follows the activities it starts and prints which activity is in front. The device has a
 * back and a front camera. With -Dgrant=true it answers permission requests like a user tapping Allow; with
 * -Dscreenshot=FILE.png it writes the front window to a PNG; -Dclick=ID,ID... taps those views in turn, each once
 * it shows on the front screen or its dialog (e.g. fl_start_now, the welcome page's "Start now", then tv_ok); "back" presses Back on the front dialog or screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        boolean grant = Boolean.getBoolean("grant");
        List<String> clicks = new ArrayList<>(java.util.Arrays.asList(System.getProperty("click", "").split(",")));
        clicks.removeIf(String::isEmpty);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        List<Object> answered = new ArrayList<>();
        for (int hop = 0; next != null && hop < 10; hop++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getName());
            started.add(Robolectric.buildActivity(type, next).setup().get());
            next = null;
            for (int step = 0; step < 30 && next == null; step++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Activity top = front(started);
                if (top == null) break;
                if (!clicks.isEmpty() && clicks.get(0).equals("back")) {
                    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                    System.out.println("click: " + clicks.remove(0));
                    if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                    else top.onBackPressed();
                } else if (!clicks.isEmpty()) {
                    int id = top.getResources().getIdentifier(clicks.get(0), "id", top.getPackageName());
                    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                    View target = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
                    if (target == null) target = top.findViewById(id);
                    if (target != null && target.isShown()) {
                        System.out.println("click: " + clicks.remove(0));
                        target.performClick();
                    }
                }
                ShadowActivity shadow = shadowOf(top);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (grant && request != null && !answered.contains(request)) {
                    answered.add(request);
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    System.out.println("allow: " + String.join(", ", request.requestedPermissions));
                    top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
                for (Activity a : started) {
                    Intent intent = shadowOf(a).getNextStartedActivity();
                    if (intent != null && intent.getComponent() != null) next = intent;
                    else if (intent != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                        System.out.println("outside intent: " + intent);
                    }
                }
            }
        }
        Activity top = front(started);
        System.out.println("front: " + (top == null ? "none" : top.getClass().getName()));
        String screenshot = System.getProperty("screenshot");
        if (top != null && screenshot != null && !screenshot.isEmpty()) {
            View root = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + screenshot);
        }
    }

    private static Activity front(List<Activity> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) return started.get(i);
        }
        return null;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(id, info);
    }
}
