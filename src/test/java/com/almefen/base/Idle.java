/*
 * Test helper that waits for a condition by draining the Robolectric main looper between short
 * sleeps.
 */
package com.almefen.base;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (30 s at most), for answers that come back from a worker thread. */
public class Idle {
    public static void until(BooleanSupplier condition) {
        try {
            // At most 600 rounds of 50 ms give the 30 s cap. The condition is checked before each
            // round, so a condition that already holds returns at once.
            for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then falls through to the final check.
            Thread.currentThread().interrupt();
        }
        // A condition still false after the loop fails the test here instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
