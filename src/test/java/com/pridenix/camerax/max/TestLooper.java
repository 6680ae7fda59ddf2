/*
 * Advances the main looper clock 10 ms at a time and sleeps as long in real time, so background
 * threads and posted main-thread work move together. It fails the test if the condition never
 * holds.
 */
package com.pridenix.camerax.max;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, in step with real time for the app's worker threads, until a condition holds (10 s at most). */
public final class TestLooper {
    private TestLooper() {
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so one that becomes true on the last step still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
