/*
 * Starts the app as the launcher does and waits for the splash to hand over to the main screen.
 * The test then checks that the main screen opens with the app name as its title. startApp returns
 * the built main screen, ready for use.
 */
package my.evvoria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** Starts the splash as the launcher does and waits for it to open the main screen. */
    public static MainActivity startApp() throws InterruptedException {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        // Polls up to 200 times at 50 ms, about ten seconds. If nothing was started by then, next
        // stays null and the assertion after the loop fails.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds the main screen from the intent the splash started, so whatever that intent
        // carries reaches MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void splashOpensMainScreen() throws Exception {
        MainActivity main = startApp();
        assertEquals(main.getString(com.kapron.ap.evvoria.R.string.app_name), main.getTitle().toString());
    }
}
