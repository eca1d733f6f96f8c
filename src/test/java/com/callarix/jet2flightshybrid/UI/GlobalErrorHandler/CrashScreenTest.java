package com.callarix.jet2flightshybrid.UI.GlobalErrorHandler;

import static com.callarix.jet2flightshybrid.MainScreen.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.callarix.jet2flightshybrid.FlightsApplication;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.MainScreen;
import com.callarix.jet2flightshybrid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.Host;

/**
 * The application's handler ends the process with System.exit right after it starts the error screen. Here
 * the application is FlightsApplication itself with one addition: when the handler asks to start the error
 * screen, the request is passed on to the system as usual and then the handler is stopped with an error,
 * which the JVM drops as it drops anything a handler throws. So everything the handler does up to the exit
 * runs as written, and the JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = CrashScreenTest.StoppedBeforeExit.class)
public class CrashScreenTest {

    public static class StoppedBeforeExit extends FlightsApplication {
        @Override
        public void startActivity(Intent intent) {
            super.startActivity(intent);
            if (getString(R.string.error_handler_action).equals(intent.getAction())) {
                throw new ThreadDeath();
            }
        }
    }

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void anUncaughtExceptionBringsUpTheErrorScreenWhichOffersToReportIt() throws Exception {
        Host host = new Host();
        MainScreen.start(host);
        while (nextStarted() != null) { }

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("a fault on a worker thread");
        });
        worker.start();
        worker.join(10_000);

        Intent crash = nextStarted();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_handler_action), crash.getAction());
        assertTrue((crash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(crash, 0).activityInfo;
        assertEquals(ErrorActivity.class.getName(), screen.name);
        assertEquals("com.callarix.app:error_handler", screen.processName);

        ErrorActivity error = (ErrorActivity) host.start(crash);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(error.getString(R.string.report_issue), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(error.getString(R.string.cancel_dialog), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle(300);
        assertTrue(error.isFinishing());
        assertNull(nextStarted());

        // Closed by back or a tap outside, as by its cancel button
        error = (ErrorActivity) host.start(crash);
        ShadowAlertDialog.getLatestDialog().cancel();
        Host.settle(300);
        assertTrue(error.isFinishing());
        assertNull(nextStarted());

        // Reported: a mail with the device's details and the start of the device's log
        error = (ErrorActivity) host.start(crash);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(300);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Android SDK: " + Build.VERSION.SDK_INT + "\nDevice: "));
        assertTrue(text, text.contains(Build.MODEL));
        String log = new String(Files.readAllBytes(Paths.get(System.getenv("LOGCAT_FILE"))), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Log:\n" + log.substring(0, log.indexOf('\n'))) && text.length() < 2200);
        assertTrue(error.isFinishing());
    }
}
