/*
 * Static helpers for the camera app. They build per-camera key strings, turn resolutions and video
 * profiles into labels, and launch intents for the store, feedback mail and sharing. Photo
 * resolutions use the "w h" form read by resolutionToString. Video profile strings are a
 * CamcorderProfile quality number, optionally followed by "_r<w>x<h>"; getCamcorderProfile parses
 * them and getProfileLabel labels them. Both label builders use aspectRatio and megapixels. The
 * class keeps no state of its own; the ad-removal check reads purchase data from the application's
 * RemoveAdsRepo.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.pridenix.camerax.max.R;

import m.b.rate.RatePrefs;
import m.b.h.file.InstanceHolder;
import app.lifecycle.LocaleUtils;
import app.lifecycle.log.LogUtils;
import app.lifecycle.log.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import app.consent.AdRequestUtils;
import app.log.util.StringUtils;
import iap.RemoveAdsRepo;
import androidx.core.content.ContextCompat;
import p.ui.widget.RoundedBitmapDrawable;
import app.image.CommonUtils;

public final class CameraUtils {

    /**
     * Divides the pixel count by one million. A whole result prints without decimals; any other
     * prints with two decimals in the current locale. StringUtils.appendTwo then joins it with
     * "MP". E.g. 4000x3000 gives 12.0 and prints "12", while 1920x1080 gives 2.0736 and prints
     * "2.07". w*h is computed in int arithmetic before the division.
     */
    public static String megapixels(int w, int h) {
        float mp = (w * h) / 1000000.0f;
        StringBuilder builder = new StringBuilder();
        int mpInt = (int) mp;
        return StringUtils.appendTwo(builder, mp == mpInt ? Integer.toString(mpInt) : String.format(LocaleUtils.getCurrentLocale(), "%.2f", mp), "MP");
    }

    @NonNull
    public static String cameraScaleKey(@NonNull CharSequence cameraId, int cameraApi) {
        return "camera_scale_" + cameraId + "_" + cameraApi;
    }

    public static String whiteBalancePrefKey(@NonNull CharSequence cameraId) {
        return "preference_white_balance_" + cameraId;
    }

    @NonNull
    public static String sceneModePrefKey(@NonNull CharSequence cameraId) {
        return "preference_scene_mode_" + cameraId;
    }

    @NonNull
    public static String cameraAllResolutionsKey(int cameraId) {
        return StringUtils.concatInt("camera_all_resolutions_", cameraId);
    }

    /** The photo size ("w h") the camera last took pictures with. */
    public static String cameraResolutionInUseKey(int cameraId) {
        return StringUtils.concatInt("camera_resolution_in_use_", cameraId);
    }

    public static String videoQualityKey(int cameraId) {
        return StringUtils.concatInt("video_quality_", cameraId);
    }

    public static String videoAllQualitiesKey(int cameraId) {
        return StringUtils.concatInt("video_all_qualities_", cameraId);
    }

    /**
     * Unlike the int-keyed resolution keys above, this key also carries the camera API number.
     */
    @NonNull
    public static String cameraResolutionKey(@NonNull CharSequence cameraId, int cameraApi) {
        return "camera_resolution_" + cameraId + "_" + cameraApi;
    }

    @NonNull
    public static String flashValueKey(@NonNull CharSequence cameraId, int cameraApi) {
        return "flash_value_" + cameraId + "_" + cameraApi;
    }

    @NonNull
    public static String focusValueKey(@NonNull CharSequence cameraId, int cameraApi, boolean photo) {
        return "focus_value_" + cameraId + "_" + cameraApi + "_" + photo;
    }

    public static String exposurePrefKey(@NonNull CharSequence cameraId) {
        return "preference_exposure_" + cameraId;
    }

    /**
     * Expects exactly two parts separated by one space. E.g. "4000 3000" becomes "4:3 4000x3000 ("
     * plus the megapixel label and ")". Any other number of parts returns the input unchanged. Two
     * parts that are not integers throw NumberFormatException.
     */
    public static String resolutionToString(String resolution) {
        String [] dimensions = resolution.split(" ");
        if( dimensions.length == 2 ) {
            int w = Integer.parseInt(dimensions[0]);
            int h = Integer.parseInt(dimensions[1]);
            return aspectRatio(true, w, h) + " " + w+"x"+h + " (" + megapixels(w,h) + ")";
        }
        return resolution;
    }

    /**
     * When CommonUtils.isAtLeastN holds, the first entry of the configuration's locale list is
     * used; otherwise the single legacy locale field is used.
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        final Locale locale;
        if (CommonUtils.isAtLeastN()) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale;
    }

    /**
     * First opens the URL with the intent pinned to the store app package. If that throws, e.g.
     * ActivityNotFoundException when the store app is absent, it retries as an unpinned VIEW
     * intent with FLAG_ACTIVITY_NEW_TASK so any other handler can open it. A second failure is
     * logged with the final flag set to true and then swallowed.
     */
    public static void goToMarket(Context ctx, String url) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            myIntent.setPackage("com.android.vending");
            ctx.startActivity(myIntent);
        } catch (Exception e) {
            LogUtils.logException("AdUtils", "Exception when goToMarket()!", e, false);
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(myIntent);
            } catch (Exception e2) {
                LogUtils.logException("AdUtils", "Exception when goToMarket()!", e2, true);
            }
        }
    }

    /**
     * A null or empty name returns false at once. GET_UNINSTALLED_PACKAGES also finds packages
     * removed with their data kept. Any lookup exception, such as NameNotFoundException for an
     * unknown name, leaves pi null; that case is reported through LogUtils.reportError and returns
     * false.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }

        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception ignored) {
        }

        if (pi == null) {
            LogUtils.reportError("AppUtils", "No:" + pkgName, false);
            return false;
        }
        return true;
    }

    /**
     * Copies the purchased product ids from the application's RemoveAdsRepo and checks whether the
     * repo's productId is among them. The Application must be a MainApplication, or the cast
     * throws ClassCastException.
     */
    public static boolean isRemoveAdEnabled() {
        RemoveAdsRepo config = ((MainApplication) CommonUtils.getApplication()).getConfig();
        ArrayList<String> purchasedProductIds = new ArrayList<>();
        purchasedProductIds.addAll(config.purchasedProductIds);
        boolean contains = purchasedProductIds.contains(config.productId);
        StringUtils.logBoolean("isRemoveAD(): ", contains, "AdUtils");
        return contains;
    }

    /**
     * Passes the application context so the returned RatePrefs does not keep a reference to the
     * given activity.
     */
    public static final RatePrefs createHelper(Context activity) {
        Context applicationContext = activity.getApplicationContext();
        return new RatePrefs(applicationContext);
    }

    /**
     * Collects the log file and any extra attachment URIs, then builds the body from otherMessage,
     * a device-info line and the attachments text. It starts the mail intent with request code
     * 1010. attachments must be non-null because isEmpty is called on it; otherMessage and
     * extraAttachments may be null.
     */
    public static void sendFeedbackEmail(Activity activity, String otherMessage, List<Uri> extraAttachments, String attachments) {
        ArrayList<Uri> uris = new ArrayList<>();
        File logFile = StoragePaths.INSTANCE.getLogFile(activity);
        if (logFile.exists()) {
            if (CommonUtils.isAtLeastN()) {
                String authority = activity.getPackageName() + ".provider";
                uris.add(FileProvider.getUriForFile(activity, authority, logFile));
            } else {
                uris.add(Uri.fromFile(logFile));
            }
        }
        if (extraAttachments != null) {
            uris.addAll(extraAttachments);
        }

        String subject = activity.getString(R.string.feedback);
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(otherMessage)) body.append(otherMessage);
        body.append("\n");
        StringBuilder infoBuilder = new StringBuilder();
        // Builds "(Version v, brand, model, release, WxH, lang _ country, app lang _ country,
        // zone)". An exception stops the line partway, and the part already built is still added
        // to the body.
        try {
            infoBuilder.append("\n");
            infoBuilder.append(activity.getString(R.string.feedback_mail_text));
            infoBuilder.append("(Version ");
            String versionName = "";
            // A NameNotFoundException leaves versionName empty, so the line reads "(Version ,
            // ...".
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            infoBuilder.append(versionName);
            infoBuilder.append(", ").append(android.os.Build.BRAND);
            infoBuilder.append(", ").append(android.os.Build.MODEL);
            infoBuilder.append(", ").append(Build.VERSION.RELEASE);

            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            infoBuilder.append(", ").append(width).append("x").append(height);

            Locale currentLocale = getLocale(activity);
            String lang = currentLocale.getLanguage() + " _ " + currentLocale.getCountry();
            infoBuilder.append(", ").append(lang);

            // The activity locale and the application locale are both listed because each context
            // has its own configuration and the two can differ.
            Context applicationContext = activity.getApplicationContext();
            if (applicationContext != null) {
                Locale appLocale = getLocale(applicationContext);
                lang = appLocale.getLanguage() + " _ " + appLocale.getCountry();
                infoBuilder.append(", ").append(lang);
            }

            TimeZone tz = TimeZone.getDefault();
            infoBuilder.append(", ").append(tz.getDisplayName(false, TimeZone.SHORT));
            infoBuilder.append(")");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        body.append(infoBuilder.toString());
        if (!attachments.isEmpty()) {
            body.append("\n\n").append(attachments);
        }

        try {
            // The octet-stream type allows arbitrary attachments. EXTRA_STREAM carries the URI
            // list, and the grant flags let the receiving app open the FileProvider URIs.
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("application/octet-stream");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            // grant read/write access to the attached URIs
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            //웹메일 선호에 따른 설정처리
            Objects.requireNonNull(InstanceHolder.getInstance());
            // Pins the intent to a preferred mail app package if it is installed, otherwise to the
            // stock email package. If neither is found, the intent stays unpinned and the system
            // picks a handler. The requireNonNull calls throw NullPointerException when
            // InstanceHolder has no instance, and this catch does not handle it.
            if (AdRequestUtils.isPackageInstalled(activity, "com.google.android.gm"))
                sendIntent.setPackage("com.google.android.gm");
            else {
                Objects.requireNonNull(InstanceHolder.getInstance());
                if (AdRequestUtils.isPackageInstalled(activity, "com.android.email"))
                    sendIntent.setPackage("com.android.email");
            }

            activity.startActivityForResult(sendIntent, 1010);
        } catch( ActivityNotFoundException e ) {
            e.printStackTrace();
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("mailto:support@feedback.example"));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
                activity.startActivityForResult(sendIntent, 1010);
            }
            catch(ActivityNotFoundException enew) {
                enew.printStackTrace();
            }
        }
    }

    /**
     * Parses "<quality>" or "<quality>_r<w>x<h>". The quality number goes to CamcorderProfile.get,
     * and an optional override replaces the frame width and height. E.g. "6_r1920x1088" loads
     * quality 6 and then sets 1920x1088. Only NumberFormatException is caught: a bad quality
     * returns null, and a bad override size returns the profile unchanged.
     */
    public static CamcorderProfile getCamcorderProfile(int cameraId, String profileString) {
        CamcorderProfile camcorder_profile = null;
        try {
            String profile_string;
            int index = profileString.indexOf('_');
            if( index != -1 ) {
                profile_string = profileString.substring(0, index);
                LogUtils.logDebug("ResolutionUtils","    profile_string: " + profile_string);
            }
            else {
                profile_string = profileString;
            }
            int quality = Integer.parseInt(profile_string);
            camcorder_profile = CamcorderProfile.get(cameraId, quality);

            // now set any via override
            if( index != -1 && index + 1 < profileString.length() ) {
                String override_string = profileString.substring(index+1);
                LogUtils.logDebug("ResolutionUtils","    override_string: " + override_string);
                // expected format: r<width>x<height>
                if( override_string.charAt(0) == 'r'  && override_string.length() >= 4 ) {
                    String resolution_w_s, resolution_h_s;
                    int x_index = override_string.indexOf('x');
                    if( x_index != -1 ) {
                        resolution_w_s = override_string.substring(1, x_index);
                        resolution_h_s = override_string.substring(x_index+1);
                        LogUtils.logDebug("ResolutionUtils","resolution_w_s: " + resolution_w_s);
                        LogUtils.logDebug("ResolutionUtils","resolution_h_s: " + resolution_h_s);
                        int resolution_w = Integer.parseInt(resolution_w_s);
                        int resolution_h = Integer.parseInt(resolution_h_s);
                        camcorder_profile.videoFrameWidth = resolution_w;
                        camcorder_profile.videoFrameHeight = resolution_h;
                    }
                    else {
                        LogUtils.logDebug("ResolutionUtils","override_string invalid format, can't find x");
                    }
                }
                else {
                    LogUtils.logDebug("ResolutionUtils","unknown override_string initial code, or otherwise invalid format");
                }
            }
        }
        catch(NumberFormatException e) {
            StringUtils.logError("failed to parse video quality: ", profileString, "ResolutionUtils", e, true);
        }
        return camcorder_profile;
    }

    @NonNull
    public static String getProfileLabel(int cameraId, String profileString) {
        StringBuilder stringBuilder = new StringBuilder();
        CamcorderProfile camcorder_profile = getCamcorderProfile(cameraId, profileString);
        if( camcorder_profile == null )
            return "";
        String resolution_string = "";
        String append = "";
        switch(camcorder_profile.quality) {
            case CamcorderProfile.QUALITY_2160P:
                append = "4K";
                break;
            case CamcorderProfile.QUALITY_1080P:
                append = "FullHD";
                break;
            case CamcorderProfile.QUALITY_720P:
                append = "HD";
                break;
            case CamcorderProfile.QUALITY_480P:
                append = "SD";
                break;
        }
        resolution_string += append;
        if( append.length() != 0 ) {
            resolution_string += " ";
        }
        resolution_string += camcorder_profile.videoFrameWidth + "x" + camcorder_profile.videoFrameHeight + " ";

        String aspect_ratio_string = aspectRatio(false, camcorder_profile.videoFrameWidth, camcorder_profile.videoFrameHeight);
        stringBuilder.append("(").append(aspect_ratio_string).append(", ").append(megapixels(camcorder_profile.videoFrameWidth, camcorder_profile.videoFrameHeight)).append(")");
        resolution_string += stringBuilder.toString();

        return resolution_string;
    }

    /**
     * With preferFull, any ratio wider than 16:9 (about 1.7778) returns "Full". Otherwise both
     * sides are divided by their greatest common divisor from Euclid's loop. E.g. 4000x3000 has a
     * gcd of 1000 and gives "4:3", while 2400x1080 with preferFull has a ratio of 2.22 and gives
     * "Full". Without preferFull, a height of 0 skips the loop and divides by the width, so 800x0
     * gives "1:0" and 0x0 gives "0:0".
     */
    public static String aspectRatio(boolean preferFull, int width, int height) {
        String aspect_ratio_string;
        if (preferFull) {
            float ratio = (float) width / height;
            if( ratio > 1.7777778F )
                aspect_ratio_string = "Full";
            else
                aspect_ratio_string = null;
        }
        else
            aspect_ratio_string = null;
        if( aspect_ratio_string == null ) {
            int a = width;
            int b = height;
            while( b > 0 ) {
                int tmp = a % b;
                a = b;
                b = tmp;
            }
            if( a > 0 ) {
                width /= a;
                height /= a;
            }
            aspect_ratio_string = width + ":" + height;
        }
        return aspect_ratio_string;
    }

    @NonNull
    public static RoundedBitmapDrawable createPopupBackground(Context context) {
        int r = CommonUtils.dpToPx(10.0F);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_popup);
        RoundedBitmapDrawable rounded = new RoundedBitmapDrawable(context.getResources(), bmp);
        rounded.cornerRadius = r;
        return rounded;
    }

    /**
     * Renders the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 to keep
     * alpha; opaque ones get the smaller RGB_565. A drawable without an intrinsic size, such as a
     * colour drawable reporting -1, makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Context context, int drawId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawId);

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap icon =  Bitmap.createBitmap(width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 :
                        Bitmap.Config.RGB_565
        );
        Canvas canvas = new Canvas(icon);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return icon;
    }

    /**
     * Adds the read grant only when isAtLeastN holds, which matches the content URIs built under
     * the same check. The chooser starts only if some activity resolves the plain share intent;
     * otherwise nothing happens and the caller is not told.
     */
    public static void shareUri(@NonNull Context context, Uri uri, String mimeType, String title) {
        Intent share = new Intent(Intent.ACTION_SEND);

        if (CommonUtils.isAtLeastN())
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.setType(mimeType);

        Intent chooser = Intent.createChooser(share, title);
        if (share.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }
    }

    @NonNull
    public static void shareImage(@NonNull Context context, File file, String title) {
        Uri uri;
        // The <package>.provider authority must be declared and must cover file, or getUriForFile
        // throws IllegalArgumentException.
        if (CommonUtils.isAtLeastN())
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        else
            uri = Uri.fromFile(file);
        shareUri(context, uri, "image/*", title);
    }
}
