/*
 * Single-instance helper for a log file in the app's files directory. writeLog opens the file in
 * append mode on each call, writes the text and a newline, and closes it. The method is
 * synchronized, so writes through INSTANCE never interleave. WriteLogJob wraps one such write as a
 * Kotlin suspend lambda so it can run off the main thread. It never suspends on its own.
 */
package app.lifecycle.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The debug log file in app-private storage. LogUtils and AnalyticsHelper append lines to it,
 * BaseActivity.onStop flushes the debug buffer into it, and the feedback e-mail and the debug
 * screen's "send log" attach it (shared through the FileProvider's files-path).
 */
public final class StoragePaths {
    public static final StoragePaths INSTANCE = new StoragePaths();

    public File getLogFile(Context context) {
        // Builds the path only. FileWriter creates the file on the first append.
        return new File(context.getFilesDir(), "debug_log.txt");
    }

    /**
     * Appends the text as one entry. Write failures are dropped: logging must not break the caller.
     */
    public synchronized void writeLog(Context context, String text) {
        File file = getLogFile(context);
        // Append mode keeps earlier entries. try-with-resources closes the writer even when write
        // fails.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A coroutine block that appends the text to the log file (for BuildersKt.launch on Dispatchers.IO).
     */
    public static final class WriteLogJob extends SuspendLambda implements Function2<Object, Object, Object> {
        public final Context context;
        public final String text;

        public WriteLogJob(Context context, String text, Continuation<? super WriteLogJob> completion) {
            // Arity 2 matches Function2, since the coroutine machinery passes a receiver and a
            // continuation.
            super(2, (Continuation) completion);
            this.context = context;
            this.text = text;
        }

        @Override
        public Continuation<Unit> create(Object obj, Continuation<?> completion) {
            // Each run gets a fresh job bound to the new continuation, carrying the same context
            // and text.
            return (Continuation<Unit>) (Continuation) new WriteLogJob(this.context, this.text, (Continuation) completion);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            // The receiver argument is ignored. A fresh job is built for the given completion, and
            // its body runs immediately.
            return ((WriteLogJob) (Continuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invokeSuspend(Object result) {
            // Rethrows if the job was resumed with a failure, before anything is written.
            ResultKt.throwOnFailure(result);
            // Goes through the shared INSTANCE, so it takes the same lock as direct calls.
            INSTANCE.writeLog(this.context, this.text);
            return Unit.INSTANCE;
        }
    }
}
