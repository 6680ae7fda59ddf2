/*
 * Static helpers that join strings and numbers, append to StringBuilders owned by the caller, send
 * debug or error text to LogUtils, and wrap a few one-line platform calls such as preference
 * writes, parcel reads and paint colours. The append... methods write into the builder passed in
 * and return all of its text, so any earlier text is kept. The newBuilder... methods return the
 * builder itself so the caller can keep appending, as CameraPhotoView does for its layout log. No
 * method keeps state between calls.
 */
package app.log.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.JsonReader;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.consent.request.AdLoadError;
import app.lifecycle.log.LogUtils;

import com.pridenix.camerax.max.main.Camera14Activity;

import com.google.android.gms.dynamic.IObjectWrapper;

import promoter.sdk.ads.mediation.ADMediation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatIntPair(String prefix, int v1, String middle, int v2) {
        return prefix + v1 + middle + v2;
    }

    /**
     * The capacity only presizes the builder and never changes the text: capacity 4 with "id=" and
     * 7 still gives "id=7".
     */
    public static String concatIntString(int initialCapacity, String prefix, int v1) {
        return new StringBuilder(initialCapacity)
                .append(prefix)
                .append(v1)
                .toString();
    }

    /**
     * Appends the four values in argument order after presizing the builder, and the capacity has
     * no effect on the result.
     */
    public static String concatFiveParts(int initialCapacity, String first, int second, String third, int fourth) {
        return new StringBuilder(initialCapacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }

    public static String concatTwo(String s1, String s2) {
        return s1 + s2;
    }

    public static String concatThree(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    /**
     * The Uri text comes from string concatenation, so a null uri gives the prefix followed by
     * "null".
     */
    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Writes into the caller's builder and returns all of it: with sb holding "a", appendTwo(sb,
     * "b", "c") returns "abc", and sb still holds "abc" afterwards.
     */
    public static String appendTwo(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    public static String appendFour(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        return sb.toString();
    }

    /**
     * The boolean's text is whatever AnalyticsHelper.boolToString returns, and it goes after any
     * text already in sb.
     */
    public static String appendFormatted(AnalyticsHelper analytics, boolean value, StringBuilder sb) {
        sb.append(analytics.boolToString(value));
        return sb.toString();
    }

    /**
     * The parser's position description goes before the message, and both follow any text already
     * in the builder.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String message) {
        sb.append(parser.getPositionDescription());
        sb.append(message);
        return sb.toString();
    }

    /**
     * The tag is the last argument and the message is first followed by second: logInt("n=", 3,
     * "Cam") logs "n=3" under tag "Cam". The int, float and boolean forms use the same order.
     */
    public static void logString(String first, String second, String tag) {
        LogUtils.logDebug(tag, first + second);
    }

    public static void logInt(String first, int second, String tag) {
        LogUtils.logDebug(tag, first + second);
    }

    public static void logFloat(String first, float second, String tag) {
        LogUtils.logDebug(tag, first + second);
    }

    public static void logBoolean(String first, boolean second, String tag) {
        LogUtils.logDebug(tag, first + second);
    }

    /**
     * Passes the exception and the sendToServer flag unchanged to LogUtils.logException, together
     * with the joined message.
     */
    public static void logError(String first, String second, String tag, NumberFormatException exception, boolean sendToServer) {
        LogUtils.logException(tag, first + second, exception, sendToServer);
    }

    /**
     * Event value such as "timer_3" for key "timer" and value "3".
     */
    public static String joinKeyValue(String key, String value) {
        return key + "_" + value;
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newBuilderTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newBuilderIntPair(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder newBuilderInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * Logs the whole builder after the append, including any earlier text, not only the new value.
     */
    public static void appendAndLog(StringBuilder sb, String value, String tag) {
        sb.append(value);
        LogUtils.logDebug(tag, sb.toString());
    }

    public static void appendFourParts(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    public static void appendLongParts(StringBuilder sb, String first, long second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
    }

    public static void appendIntAndLog(StringBuilder sb, int value, String tag) {
        sb.append(value);
        LogUtils.logDebug(tag, sb.toString());
    }

    /**
     * Appends the milliseconds since startTime, measured with System.currentTimeMillis: a start of
     * 1000 read at 1250 appends 250.
     */
    public static void logElapsed(long startTime, StringBuilder sb, String tag) {
        sb.append(System.currentTimeMillis() - startTime);
        LogUtils.logDebug(tag, sb.toString());
    }

    /**
     * Shifts, then scales, then adds: (10 - 2) * 3 + 1 gives 25.
     */
    public static float scaleOffset(float base, float offset, float scale, float addend) {
        return (base - offset) * scale + addend;
    }

    public static String concatLong(int initialCapacity, String prefix, long value, String suffix) {
        return new StringBuilder(initialCapacity)
                .append(prefix)
                .append(value)
                .append(suffix)
                .toString();
    }

    /**
     * All of this is int arithmetic. The product is formed before the divide, and the divide
     * truncates toward zero: (7 * 3) / 2 + 1 gives 11. A divisor of 0 throws ArithmeticException.
     */
    public static int scaleDivide(int base, int scale, int divisor, int offset) {
        return ((base * scale) / divisor) + offset;
    }

    /**
     * Wraps the message in an AdLoadError and reports it to the listener along with the activity.
     */
    public static void reportLoadFailed(String message, ADMediation.MediationListener listener, Activity activity) {
        listener.onAdLoadFailed(activity, new AdLoadError(message));
    }

    /**
     * Resolves the colour resource against the activity, sets it on the paint, then returns the
     * canvas width.
     */
    public static int setColorAndGetWidth(Camera14Activity camera14Activity, int colorId, Paint paint, Canvas canvas) {
        paint.setColor(ContextCompat.getColor(camera14Activity, colorId));
        return canvas.getWidth();
    }

    /**
     * Java's remainder keeps the sign of value, so -7 % 3 gives -1, and a mod of 0 throws
     * ArithmeticException.
     */
    public static int setColorAndModulo(Camera14Activity camera14Activity, int colorId, Paint paint, int value, int mod) {
        paint.setColor(ContextCompat.getColor(camera14Activity, colorId));
        return value % mod;
    }

    public static int sumPairs(int a, int b, int c, int d) {
        return (a + b) + (c + d);
    }

    /**
     * Appends a leading space, then the view's text followed by its adapter, layout manager and
     * context. Each part goes through string concatenation, so a null part appears as "null".
     */
    public static String appendViewText(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    /**
     * Any IOException from the reader passes on to the caller.
     */
    public static String readName(JsonReader jsonReader) throws IOException {
        return jsonReader.nextName();
    }

    /**
     * Logs the message and cause under tag "Ads" but returns a RemoteException that carries
     * neither, and the caller has to throw it.
     */
    public static RemoteException toRemoteException(String message, Throwable e) {
        Log.e("Ads", message, e);
        return new RemoteException();
    }

    /**
     * The parcel is recycled after the strong binder is read, so the caller must not use it again.
     */
    public static IObjectWrapper readBinder(Parcel parcel) {
        IObjectWrapper binder = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return binder;
    }

    public static StringBuilder newBuilderWithCapacity(int initialCapacity, String prefix, int middle, String separator, int suffix) {
        return new StringBuilder(initialCapacity)
                .append(prefix)
                .append(middle)
                .append(separator)
                .append(suffix);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * no write result comes back.
     */
    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putLongPref(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
