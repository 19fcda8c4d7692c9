/*
 * Checks the app's default uncaught-exception handler by invoking it directly. The handler must
 * kill the process and start CrashActivity with the exception message. Closing that screen through
 * the toolbar back view finishes it.
 */
package com.almefen.tianjin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** The handler App installs ends the process and opens the crash screen with the error's text; closing it finishes it. */
    @Test
    public void uncaughtErrorShowsCrashScreen() {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Robolectric's ShadowProcess records the kill instead of ending the JVM, so the test can
        // go on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The crash screen's intent is taken from the application, which is where the handler
        // started it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CrashActivity activity = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        assertEquals("boom", ((TextView) activity.findViewById(R.id.crash_info_tv)).getText().toString());
        activity.findViewById(R.id.toolbarBackView).performClick();
        assertTrue(activity.isFinishing());
    }
}
