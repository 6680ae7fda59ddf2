package app.lifecycle.log;

import android.app.Application;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.image.CommonUtils;

public class LogUtils {
    /**
     * logBuffer must be set before debugEnabled is turned on, or every debug branch throws on
     * append.
     */
    public static boolean debugEnabled;
    public static StringBuilder logBuffer;

    /**
     * The file log and the z branch run even with debug off. Only console and buffer output depend
     * on debugEnabled.
     */
    public static void reportError(String str, String str2, boolean z) {
        if (debugEnabled) {
            Log.e(str, str2);
            logBuffer.append(str).append(": ").append(str2).append("\n");
        }

        Application appContext = CommonUtils.getApplication();
        String logTag = str + ": " + str2;

        // The file write is handed to a launched job here, whereas logException writes directly.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StoragePaths.WriteLogJob(appContext, logTag, null));

        if (z) {
            String filePath = str + ": " + str2;
            FirebaseCrashlytics.getInstance().recordException(new Throwable(filePath));
        }
    }

    public static void logDebug(String str, String str2) {
        if (debugEnabled) {
            Log.d(str, str2);
            logBuffer.append(str).append(": ").append(str2).append("\n");
        }
    }

    public static void logError(String str, String str2) {
        reportError(str, str2, false);
    }

    /**
     * th must be non-null because its message is read even with debug off.
     */
    public static void logException(String s, String s2, Throwable th, boolean z) {
        if (debugEnabled) {
            Log.e(s, s2, th);
            StringBuilder logBufferLocal = logBuffer;
            logBufferLocal.append(s).append(": ").append(s2).append("\n");
            logBufferLocal.append(th.getMessage()).append("\n");
        }
        // Tag "A", message "b" and exception message "c" give "A: b\nc".
        String filePath = s + ": " + s2 + "\n" + th.getMessage();
        Application appContext = CommonUtils.getApplication();
        StoragePaths.INSTANCE.writeLog(appContext, filePath);
        if (z) {
            String detailMessage = s + ": " + s2;
            FirebaseCrashlytics.getInstance().recordException(new Throwable(detailMessage, th));
        }
    }

    public static void logInfo(String s, String s2) {
        if (debugEnabled) {
            Log.i(s, s2);
            logBuffer.append(s).append(": ").append(s2).append("\n");
        }
    }

    public static void logVerbose(String str, String str2) {
        if (debugEnabled) {
            Log.v(str, str2);
            logBuffer.append(str).append(": ").append(str2).append("\n");
        }
    }

    public static void logWarning(String str, String str2) {
        if (debugEnabled) {
            Log.w(str, str2);
            logBuffer.append(str).append(": ").append(str2).append("\n");
        }
    }

    /**
     * As logWarning; z also reports it to Crashlytics, as in reportError.
     */
    public static void logWarning(String str, String str2, boolean z) {
        logWarning(str, str2);
        if (z) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable(str + ": " + str2));
        }
    }
}
