package com.calsalix.core.coreservice.bg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.calsalix.core.CalsalixStateManager;
import com.calsalix.core.CoreTestApp;
import com.calsalix.core.ServerListFetcher;
import com.calsalix.core.VpnServiceLauncher;
import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.TrafficStats;
import com.calsalix.core.beans.VPNServer;
import com.calsalix.core.config.ServiceCodes;

import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import backend.Backend;
import vpn.core.ipc.CoreServiceCallback;
import vpn.core.ipc.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The core as the app drives it: VpnServiceLauncher's intents (delivered here as the system would),
 * CalsalixStateManager bound to the service's binder, the stand-in backend's servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class VpnServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Backend backend = new Backend(Paths.get("stubs/data/servers.json"));
    private final List<int[]> states = new ArrayList<>(); // {state, error code}
    private final List<TrafficStats> traffic = new ArrayList<>();
    private ServiceController<VpnService> controller;
    private CalsalixStateManager manager;
    private int startId;

    @Before
    public void setUp() throws Exception {
        backend.start(0);
        ShadowVpnService.setPrepareResult(null); // VPN consent given
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
        ServiceManager.instance = null;
        Field instance = CalsalixStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        controller = Robolectric.buildService(VpnService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnService.class),
                controller.get().onBind(new Intent(".ACTION.CORE_SERVICE")));
        manager = CalsalixStateManager.getInstance(app);
        manager.getTrafficStats().observeForever(traffic::add);
        controller.get().getSession().getBinder().registerCallback(new CoreServiceCallback.CoreServiceCallbackStub() {
            @Override public void onStatus(long id, int state, int code, int progress) { states.add(new int[]{state, code}); }
            @Override public void onTrafficUpdate(long id, TrafficStats stats) { }
        });
        states.clear();
        Field fetcher = ServerListFetcher.class.getDeclaredField("instance");
        fetcher.setAccessible(true);
        fetcher.set(null, null);
    }

    @After
    public void tearDown() {
        backend.stop();
        controller.destroy();
    }

    @Test
    public void connectsThroughTheBestServerAndStops() throws Exception {
        VpnServiceLauncher.startVpn(app, shippedServers("US"), "token", 120);
        runUntil(() -> state() == 4 && traffic.size() >= 2
                && traffic.get(traffic.size() - 1).getRxTotal() > traffic.get(0).getRxTotal());
        VpnService service = controller.get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals("127.0.0.1", service.getSession().getBinder().getServer().getAddress());
        assertEquals(WorkInfo.State.ENQUEUED, usedUpWork().getState());

        VpnServiceLauncher.stopVpn(app, ServiceCodes.CODE_STOP);
        runUntil(() -> state() == 6);
        assertEquals(5, states.get(states.size() - 2)[0]);
        assertEquals(ServiceCodes.CODE_STOP, states.get(states.size() - 1)[1]);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(WorkInfo.State.CANCELLED, usedUpWork().getState());
        // The disconnect summary gets the region, the server, the seconds and the bytes moved.
        Intent summary = shadowOf(app).getNextStartedActivity();
        while (summary.getIntExtra("key_extra_action", 0) != 3) summary = shadowOf(app).getNextStartedActivity();
        String[] msg = summary.getStringExtra("key_extra_msg").split("\\|");
        assertEquals("US", msg[0]);
        assertEquals("127.0.0.1", msg[1]);
        assertFalse(msg[4].startsWith("0 "));
    }

    @Test
    public void noReachableServerStopsWithTheStatusCode() throws Exception {
        ServerSocket free = new ServerSocket(0);
        free.close();
        ArrayList<VPNServer> servers = new ArrayList<>();
        servers.add(new Gson().fromJson("{a:'127.0.0.1',r:" + free.getLocalPort() + ",k:1}", VPNServer.class));

        VpnServiceLauncher.startVpn(app, servers, "token", 120);
        runUntil(() -> state() == 6);
        assertEquals(2, states.get(0)[0]);
        assertEquals(ServiceCodes.CODE_STATUS, states.get(states.size() - 1)[1]);
    }

    @Test
    public void withoutVpnConsentItStopsBeforeTheTunnel() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.VpnService")); // consent revoked
        VpnServiceLauncher.startVpn(app, shippedServers("SG"), "token", 120);
        runUntil(() -> state() == 6);
        assertEquals(3, states.get(states.size() - 3)[0]);
        assertEquals(ServiceCodes.CODE_STOP_DONE, states.get(states.size() - 1)[1]);
    }

    @Test
    public void theTimeLimitStopsTheVpnAndAddedTimeExtendsIt() throws Exception {
        VpnServiceLauncher.startVpn(app, shippedServers("DE"), "token", 120);
        runUntil(() -> state() == 4);
        manager.selectProfile(30);
        Long left = manager.getUptime().getValue();
        assertTrue(left > 149 * 60_000L && left <= 150 * 60_000L);

        WorkManagerImpl.getInstance(app).startWork(usedUpWork().getId().toString());
        runUntil(() -> state() == 6);
        assertEquals(ServiceCodes.CODE_ERROR, states.get(states.size() - 1)[1]);
    }

    @Test
    public void aDroppedLinkStopsTheVpn() throws Exception {
        VpnServiceLauncher.startVpn(app, shippedServers("JP"), "token", 120);
        runUntil(() -> state() == 4);
        backend.stop();
        runUntil(() -> state() == 6);
        assertEquals(ServiceCodes.CODE_CONNECT_SUCCESS, states.get(states.size() - 1)[1]);
    }

    /** The servers of a region in the shipped list, as the app reads its cache. */
    private ArrayList<VPNServer> shippedServers(String code) throws Exception {
        String body;
        try (InputStream in = app.getAssets().open("donut.log")) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (ServerGroup group : ServerListFetcher.getInstance(app).decryptServerList(body, app.getString(com.brarivik.swiferdount.R.string.donut_daily_log))) {
            if (group.getCode().equals(code)) return new ArrayList<>(group.getServers());
        }
        throw new AssertionError(code);
    }

    private WorkInfo usedUpWork() throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("used_up_action_worker").get();
        assertEquals(1, work.size());
        return work.get(0);
    }

    private int state() {
        return states.isEmpty() ? 0 : states.get(states.size() - 1)[0];
    }

    /** Delivers the intents sent to the service and runs the main looper until done holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out " + states.stream().map(java.util.Arrays::toString).collect(java.util.stream.Collectors.joining()) + traffic, System.currentTimeMillis() < deadline);
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                controller.withIntent(i).startCommand(0, ++startId);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
