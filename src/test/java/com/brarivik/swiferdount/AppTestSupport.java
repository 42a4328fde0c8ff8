/*
 * Simulates one app process per test and drives it. The constructor must run first: it starts the
 * backend, sets the URL system properties and installs WorkManager, the process lifecycle and the
 * service binder that the app reads. runUntil then pumps the main looper, forwards started
 * services and activities, and keeps the activity stack in the activities list. stop undoes this
 * in reverse and clears every static instance field, so the next test gets fresh singletons.
 */
package com.brarivik.swiferdount;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.brarivik.swiferdount.ad.AppOpenManager;
import com.brarivik.swiferdount.analytics.UploadScheduler;
import com.brarivik.swiferdount.util.LocalRegionStore;
import com.calsalix.core.coreservice.bg.VpnService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The host's part for app-level tests: VPNApp comes from the manifest; this starts the stand-in
 * backend and points the app at it, gives VPN consent, sets up what the host sets up (WorkManager,
 * the process-lifecycle provider, the core service and its binder, the system's package service),
 * and in {@link #runUntil} runs the main looper while it delivers started services to the service
 * and starts activities.
 * Create it in {@code @Before}, {@link #stop()} it in {@code @After}.
 */
public final class AppTestSupport {
    /**
     * The application Robolectric built from the manifest; the cast fails if the manifest names
     * another class.
     */
    public final VPNApp app = (VPNApp) RuntimeEnvironment.getApplication();
    /**
     * The backend serves the server list from this path, relative to the working directory, and
     * gets the same key, token and cookie strings the app reads from its resources.
     */
    public final Backend backend = new Backend(Paths.get("stubs/data/servers.json"), app.getString(R.string.app_secret_key),
            app.getString(R.string.string_token), app.getString(R.string.string_cookie));
    /**
     * Created once in the constructor; its binder is what bindService hands the app, and runUntil
     * feeds it every started-service intent.
     */
    public final ServiceController<VpnService> service;
    /** Every activity intent the app started, in order (also those no activity of the app takes). */
    public final List<Intent> started = new ArrayList<>();
    /** The running activities, the top one last. */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Counts startCommand calls so each one gets a new, rising start id.
     */
    private int startId;

    public AppTestSupport() throws Exception {
        // Port 0 lets the backend pick a free port; the URLs below are built from it, so they can
        // only be set after start.
        backend.start(0);
        System.setProperty("swiferdount.serverlist.url", backend.url("fetch"));
        System.setProperty("swiferdount.api.url", backend.url(""));
        System.setProperty("swiferdount.latency.url", backend.url("web"));
        ShadowVpnService.setPrepareResult(null); // the user gave VPN consent
        // VpnService.Builder.addDisallowedApplication asks the system's package service; it knows the installed apps
        ShadowServiceManager.addBinderService("package", IPackageManager.class, (IPackageManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IPackageManager.class}, (proxy, method, args) -> {
                    try {
                        // Only getApplicationInfo is answered, from the app's own package manager;
                        // any other call, or an unknown package, yields null.
                        return method.getName().equals("getApplicationInfo") ? app.getPackageManager().getApplicationInfo((String) args[0], 0) : null;
                    } catch (PackageManager.NameNotFoundException e) {
                        return null;
                    }
                }));
        // A direct executor runs WorkManager's work on the calling thread, so enqueued work
        // finishes before the enqueue call returns.
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
        // Runs the provider that initialises ProcessLifecycleOwner, as app startup would; stop
        // later removes an observer from that owner.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Only created here; runUntil starts it once the app calls startService.
        service = Robolectric.buildService(VpnService.class).create();
        // Binding with this ComponentName returns the binder the service gives for the
        // core-service action, without a real connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnService.class),
                service.get().onBind(new Intent(".ACTION.CORE_SERVICE")));
    }

    /** Ends the process: its activities, service, upload threads and singletons; stops the backend. */
    public void stop() throws Exception {
        while (!activities.isEmpty()) end(activities.remove(activities.size() - 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700)); // the process lifecycle's delayed pause and stop
        service.destroy();
        UploadScheduler.getInstance().stop();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(AppOpenManager.getInstance()); // it outlives the app
        // The backend and properties go last, after everything that could still send a request.
        backend.stop();
        System.clearProperty("swiferdount.serverlist.url");
        System.clearProperty("swiferdount.api.url");
        System.clearProperty("swiferdount.latency.url");
        // Walks the main source tree from the working directory and, in every class found, nulls
        // static non-final fields named instance, so getInstance builds new singletons in the next
        // test.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                // Example: src/main/java/vpn/core/util/device/LiveDataUtils.java drops its first
                // three path names and becomes vpn.core.util.device.LiveDataUtils; the replace
                // relies on '/' as the path separator.
                String name = p.subpath(3, p.getNameCount()).toString().replace(".java", "").replace('/', '.');
                // Passing false loads each class without running its static initialisers, so
                // classes the test never used are not initialised just to be reset.
                for (Field f : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                    // LocalRegionStore's is made once, eagerly, and holds nothing
                    if (f.getName().equals("instance") && Modifier.isStatic(f.getModifiers())
                            && !Modifier.isFinal(f.getModifiers()) && f.getType() != LocalRegionStore.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /** Runs the app for the given time. */
    public void runFor(long millis) throws InterruptedException {
        // The end is wall-clock time, so the run includes real sleeps and io threads, not just the
        // simulated clock.
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public void launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The activity on top, or null. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the app (main looper tasks one by one, io threads in real time) until done holds; fails after 30 s. */
    public void runUntil(BooleanSupplier done) throws InterruptedException {
        // A 30 s wall-clock budget; once it is used up the assertion below fails and names the top
        // activity.
        long deadline = System.currentTimeMillis() + 30_000;
        ShadowLooper looper = shadowOf(getMainLooper());
        while (!done.getAsBoolean()) {
            assertTrue("timed out on " + top(), System.currentTimeMillis() < deadline);
            // Each service intent the app started since the last pass goes to the one service with
            // a rising start id.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                service.withIntent(i).startCommand(0, ++startId);
            }
            // Every activity intent is recorded first, then started; start ignores those no
            // activity of the app resolves.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i);
                start(i);
            }
            // Walks from the top down, so removing an entry does not shift the indices still to
            // visit.
            for (int k = activities.size() - 1; k >= 0; k--) {
                if (activities.get(k).get().isFinishing()) {
                    boolean wasTop = k == activities.size() - 1;
                    end(activities.remove(k));
                    // When the top activity finished, the one beneath comes back through restart,
                    // resume and window focus; a finished lower activity leaves the top as it is.
                    if (wasTop && !activities.isEmpty()) activities.get(activities.size() - 1).restart().resume().windowFocusChanged(true);
                }
            }
            // With nothing due, sleep 5 ms of real time so background threads progress, then move
            // the simulated clock by the same 5 ms so delayed main-looper posts fall due;
            // otherwise run exactly one task, so done is checked after each.
            if (looper.isIdle()) {
                Thread.sleep(5);
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            } else {
                looper.runOneTask();
            }
        }
    }

    private static void end(ActivityController<? extends Activity> c) {
        // Reads the state once, then steps down only through the states the activity reached: one
        // that is only created is just destroyed.
        Lifecycle.State state = ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause();
        if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop();
        c.destroy();
    }

    /** As the system starts an activity: a running singleTask one gets the intent, others are made on top. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // null when no activity of the app handles the intent, so such intents end up only in
        // started.
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (info == null) return;
        for (ActivityController<? extends Activity> c : activities) {
            // Only singleTask activities are reused, matched by class name; others always get a
            // new instance even if one already runs.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && c.get().getClass().getName().equals(info.name)) {
                c.newIntent(intent);
                return;
            }
        }
        Activity top = top();
        // The old top loses focus and pauses before the new activity is created.
        if (top != null) activities.get(activities.size() - 1).windowFocusChanged(false).pause();
        try {
            // setup() takes the new activity through create, start, resume and visible; it then
            // gets window focus.
            activities.add(Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup().windowFocusChanged(true));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The covered activity is stopped unless it finished during the new one's setup; finishing
        // ones are ended by runUntil instead.
        if (top != null && !top.isFinishing()) activities.get(activities.size() - 2).stop();
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
