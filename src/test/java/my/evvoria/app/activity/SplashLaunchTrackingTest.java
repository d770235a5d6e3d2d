/*
 * Checks what each start of the splash screen does in the background. Every start raises the
 * launch count that EngagementTracker keeps by exactly one. It also deletes cached dframe files
 * last changed more than a day ago and keeps newer ones. Both singletons are cleared first, so the
 * count starts from zero and the logger is built afresh.
 */
package my.evvoria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DframeLogger;
import tracking.EngagementTracker;

@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTrackingTest {

    @Before
    public void setUp() throws Exception {
        // Clears each class's static instance field by reflection, so that nothing left from an
        // earlier test in the process carries over.
        for (Class<?> c : new Class<?>[] {DframeLogger.class, EngagementTracker.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void eachStartCountsALaunchAndDeletesFramesOlderThanADay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File old = new File(app.getCacheDir(), "dframe1.txt");
        File recent = new File(app.getCacheDir(), "dframe2.txt");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // 25 hours old, past the one-day limit, so this file must be deleted. The other file is 23
        // hours old and must stay.
        old.setLastModified(System.currentTimeMillis() - 25 * 3600000L);
        recent.setLastModified(System.currentTimeMillis() - 23 * 3600000L);

        for (int launch = 1; launch <= 2; launch++) {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // the splash works on its own thread and opens the main screen when billing answers
            for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
                // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each
                // time so that what the splash's thread posted can run and finish it.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(splash.isFinishing());
            // After launch n the count is exactly n, so each start is counted once.
            assertEquals(launch, EngagementTracker.getInstance(app).getLaunchCount());
        }
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
