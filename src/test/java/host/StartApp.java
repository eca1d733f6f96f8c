/*
 * Runs as a single JUnit test on a 360 by 640 dp xhdpi screen with native graphics, doing all its
 * work through Host.
 */
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts a launcher entry as the host would and runs it until its main screen is
 * up, printing the activity in front and saving a PNG of each screen it stops on under target/screens.
 * -Dlauncher names the entry (the end of its class name), -Dmain the main screen's class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Unset properties fall back to the defaults, so a plain run starts SplashScreenActivity.
        String launcher = System.getProperty("launcher", "SplashScreenActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(
                System.getProperty("main", "com.callarix.jet2flightshybrid.UI.MainActivity"));
        Host host = new Host();
        host.launch(launcher);
        // Returns even if the main screen never came, so the screens saved below still show where
        // it stopped.
        Activity front = host.runUntil(main, 30_000);
        Host.settle(3_000);
        int n = 0;
        for (var controller : host.started) {
            // Numbered in start order, e.g. 1-SplashScreenActivity.png, with finished activities
            // included.
            Host.screenshot(controller.get(), (++n) + "-" + controller.get().getClass().getSimpleName());
        }
        System.out.println("In front: " + (front == null ? "nothing" : front.getClass().getName()));
    }
}
