/*
 * Static logging helpers over Android Log, an in-memory buffer, a log file written through
 * StoragePaths, and Crashlytics. Console and buffer output depend on debugEnabled. reportError and
 * logException always write the file, and their sendToServer flags, like that of the
 * three-argument logWarning, add a Crashlytics report. Each buffered entry reads tag, colon,
 * space, message, newline.
 */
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
     * When true, logBuffer must already be non-null, since every debug branch appends to it
     * without a check.
     */
    public static boolean debugEnabled;
    /**
     * Holds entries such as "Net: timeout\n" for tag Net and message timeout.
     */
    public static StringBuilder logBuffer;

    /**
     * The file log and the sendToServer branch run even with debug off. Only console and buffer
     * output depend on debugEnabled.
     */
    public static void reportError(String tag, String message, boolean sendToServer) {
        if (debugEnabled) {
            Log.e(tag, message);
            logBuffer.append(tag).append(": ").append(message).append("\n");
        }

        Application appContext = CommonUtils.getApplication();
        String logLine = tag + ": " + message;

        // The file write is launched as a coroutine on the IO dispatcher, so this returns before
        // the line is written; logException calls writeLog directly instead.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StoragePaths.WriteLogJob(appContext, logLine, null));

        if (sendToServer) {
            // The Throwable only carries the text to Crashlytics, so its stack trace points at
            // this method.
            FirebaseCrashlytics.getInstance().recordException(new Throwable(tag + ": " + message));
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
            logBuffer.append(tag).append(": ").append(message).append("\n");
        }
    }

    public static void logError(String tag, String message) {
        reportError(tag, message, false);
    }

    /**
     * throwable must be non-null because its message is read even with debug off.
     */
    public static void logException(String tag, String message, Throwable throwable, boolean sendToServer) {
        if (debugEnabled) {
            Log.e(tag, message, throwable);
            logBuffer.append(tag).append(": ").append(message).append("\n");
            logBuffer.append(throwable.getMessage()).append("\n");
        }
        // The throwable's message goes on a second line; a null message appears as the text null.
        String logText = tag + ": " + message + "\n" + throwable.getMessage();
        Application appContext = CommonUtils.getApplication();
        StoragePaths.INSTANCE.writeLog(appContext, logText);
        if (sendToServer) {
            // Passing the original throwable as the cause keeps its stack trace in the report.
            FirebaseCrashlytics.getInstance().recordException(new Throwable(tag + ": " + message, throwable));
        }
    }

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
            logBuffer.append(tag).append(": ").append(message).append("\n");
        }
    }

    public static void logVerbose(String tag, String message) {
        if (debugEnabled) {
            Log.v(tag, message);
            logBuffer.append(tag).append(": ").append(message).append("\n");
        }
    }

    public static void logWarning(String tag, String message) {
        if (debugEnabled) {
            Log.w(tag, message);
            logBuffer.append(tag).append(": ").append(message).append("\n");
        }
    }

    /**
     * As logWarning; sendToServer also reports it to Crashlytics, as in reportError.
     */
    public static void logWarning(String tag, String message, boolean sendToServer) {
        logWarning(tag, message);
        if (sendToServer) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable(tag + ": " + message));
        }
    }
}
