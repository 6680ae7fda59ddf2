/*
 * One worker thread takes jobs from a FIFO deque and runs them one after another, with all state
 * shared under the jobs monitor. submit starts the worker when none exists, while shutdown only
 * raises a flag. The worker exits once that flag is set and the deque is empty, clearing worker so
 * the next submit starts a fresh thread. pending counts jobs until they finish, and isIdle and
 * waitUntilDone watch it.
 */
package app.camera;

import java.util.ArrayDeque;

import app.lifecycle.log.LogUtils;

/**
 * The save queue of the image saver: jobs run one at a time, in order, on one background thread.
 * shutdown() lets the queued jobs finish and then ends the thread; a later submit starts a new
 * thread, so the queue keeps working after the screen resumes.
 */
public class ImageQueue {
    private static final String TAG = "ImageQueue";

    private final ArrayDeque<Runnable> jobs = new ArrayDeque<>();
    private Thread worker;
    private boolean stopping;
    /** Jobs submitted and not yet finished, the running one included. */
    private int pending;

    public void submit(Runnable job) {
        synchronized (jobs) {
            jobs.add(job);
            pending++;
            // A submit after shutdown cancels the stop, so a worker that is still running stays
            // alive for the new job.
            stopping = false;
            if (worker == null) {
                worker = new Thread(this::runJobs, TAG);
                worker.start();
            }
            jobs.notifyAll();
        }
    }

    public boolean isIdle() {
        synchronized (jobs) {
            return pending == 0;
        }
    }

    /**
     * Blocks until every submitted job has finished.
     */
    public void waitUntilDone() {
        synchronized (jobs) {
            // pending includes the running job, so calling this from inside a job never returns
            // unless the thread is interrupted.
            while (pending > 0) {
                try {
                    jobs.wait();
                } catch (InterruptedException e) {
                    LogUtils.logException(TAG, "interrupted while waiting for the image queue", e, false);
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void shutdown() {
        LogUtils.logDebug(TAG, "shutdown");
        synchronized (jobs) {
            stopping = true;
            jobs.notifyAll();
        }
    }

    private void runJobs() {
        while (true) {
            Runnable job;
            synchronized (jobs) {
                while (jobs.isEmpty() && !stopping) {
                    try {
                        jobs.wait();
                    } catch (InterruptedException e) {
                        // An interrupt acts like shutdown: the queued jobs still run, then the
                        // thread exits.
                        stopping = true;
                    }
                }
                if (jobs.isEmpty()) {
                    // worker is cleared under the lock, so a submit that races with the exit sees
                    // null and starts a new thread.
                    worker = null;
                    return;
                }
                job = jobs.poll();
            }
            try {
                job.run();
            } catch (Throwable t) {
                // A failing job is logged and does not stop the worker, and the finally block
                // still counts it as finished.
                LogUtils.logException(TAG, "image queue job failed", t, true);
            } finally {
                synchronized (jobs) {
                    pending--;
                    jobs.notifyAll();
                }
            }
        }
    }
}
