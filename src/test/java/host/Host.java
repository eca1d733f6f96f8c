/*
 * A test harness that stands in for the system around the app. Constructing a Host creates the
 * manifest's providers once per Application and pauses the choreographer. launch finds a launcher
 * entry and hands it to start, which resolves and sets up the activity and records its controller
 * in started. runUntil then loops over the main looper until the wanted class is in front: it
 * idles the looper, starts queued services, closes finished activities, and starts the next queued
 * intent if it belongs to this app. The started list is shared by front, destroyFinished and
 * callers taking screenshots; services and lastStartIds are used only by startServices.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part under Robolectric: creates the manifest's providers at process start, starts a launcher
 * entry of the manifest, runs the main looper, and starts each activity the app asks for and destroys each that
 * finished, as the system would.
 */
public final class Host {

    /**
     * Every controller this host set up, in start order; finished and destroyed ones stay, so
     * front() scans it from the end.
     */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** What the app asked the system to start outside itself (a browser, the store, another app), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** The running services by class name, and the last start id each was given. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> lastStartIds = new HashMap<>();
    /**
     * One counter for all services, so start ids only grow: 1, 2, 3, whichever service gets them.
     */
    private int startId;

    /**
     * The Application whose providers were created last; a new Application gets them anew, and a
     * second Host on the same one does not.
     */
    private static Application processStarted;

    public Host() {
        startProcess();
        // Frames come as the clock moves, as on a device; endless animations then leave the looper idle between them.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
    }

    /** The system's part of a process start that Robolectric leaves out: it creates the manifest's providers. */
    @SuppressWarnings("unchecked")
    public static void startProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (processStarted == app) {
            return;
        }
        processStarted = app;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                // create(provider) hands the provider its manifest ProviderInfo, as the system
                // would.
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest's MAIN/LAUNCHER activities. */
    public static List<String> launchers() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    /** Starts the launcher entry whose class name ends with the given name. */
    public Activity launch(String name) throws ClassNotFoundException {
        for (String launcher : launchers()) {
            // Suffix match in the package manager's order: the first launcher whose name ends with
            // the given text wins.
            if (launcher.endsWith(name)) {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(RuntimeEnvironment.getApplication(), launcher);
                return start(intent);
            }
        }
        throw new IllegalArgumentException("No launcher entry " + name + " in " + launchers());
    }

    /** Starts the activity of this app that the intent names, or that the system resolves it to. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        // An implicit intent is resolved to this app's activity first; one that still names no
        // component matches nothing here.
        intent = resolved(intent);
        if (intent.getComponent() == null) {
            throw new IllegalArgumentException("nothing resolves " + intent);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is in front
        // when this returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The activity in front: the last one started that has not finished. */
    public Activity front() {
        // From the newest down: with A then B started and B finishing, A is returned; null if none
        // is left.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Runs the main looper, starting what the app asks the system to start, until an activity of the given
     * class is in front or the time runs out.
     */
    public Activity runUntil(Class<? extends Activity> wanted, long millis) throws Exception {
        // A real-time deadline: the looper's clock is simulated, while answers from the server
        // come on real threads.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            destroyFinished();
            // getNextStartedActivity takes one queued intent off per pass, so several starts are
            // handled one per turn.
            Intent next = resolved(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Only intents resolved into this app's package are started here; another package's
            // intent, or one nothing resolves, goes to outside.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(next);
                continue;
            }
            if (next != null) {
                outside.add(next);
            }
            Activity front = front();
            if (wanted.isInstance(front)) {
                // One more simulated second lets the wanted screen's posted work run before it is
                // returned.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                return front;
            }
            // Each pass moves simulated time 100 ms, then 20 ms of real sleep lets background
            // threads post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return front();
    }

    /** The intent naming the activity of this app that the system resolves it to, if it names none. */
    private static Intent resolved(Intent intent) {
        if (intent == null || intent.getComponent() != null) {
            return intent;
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The copy keeps the action, data and extras and only adds the resolved component; an
        // intent nothing resolves comes back unchanged.
        return info == null ? intent : new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Destroys the activities that finished, as the system does: their onPause, onStop and onDestroy run. */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> controller : started) {
            // isDestroyed is checked so that an activity closed on an earlier pass is not closed
            // twice.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.close();
            }
        }
    }

    /**
     * Starts the services the app asked for, as the system does: one instance of a service while it runs, which
     * gets each start; a service that stopped itself after its last start is destroyed and made anew.
     */
    @SuppressWarnings("unchecked")
    public void startServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            // Only a service that called stopSelf with its latest start id has stopped: after
            // starts 3 and 4, stopSelf(3) leaves it running for start 4.
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf()
                    && shadowOf(controller.get()).getStopSelfId() == lastStartIds.get(name)) {
                controller.destroy();
                controller = null;
            }
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            // Stored before onStartCommand runs, so a stopSelf made inside it can match this id.
            lastStartIds.put(name, ++startId);
            controller.withIntent(intent).startCommand(0, startId);
        }
    }

    /** Runs the main looper for the given real time, so that answers from the server reach the screen. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // At most millis/20 passes, so settle(1500) advances the main looper by at most 7.5 s of
        // simulated time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Saves a PNG of the activity's window under target/screens. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps a window that is not laid out at 1 by 1 pixel, since createBitmap
        // rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
