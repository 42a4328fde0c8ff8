/*
 * Drives the VPN core the way the app does: VpnServiceLauncher starts and stops it, and
 * CalsalixStateManager exposes its traffic and time left. The servers are decrypted from the
 * shipped list or built by hand. setUp registers a CoreServiceCallback on the running service's
 * binder, which appends each onStatus to states. The tests poll state() for the latest state
 * through host.runUntil. Each test starts the VPN, waits for a given state, then causes a stop
 * through one route: a stop call, an unreachable server, revoked consent, the used-up worker or a
 * lost backend. It then checks the final status code.
 */
package com.calsalix.core.coreservice.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.brarivik.swiferdount.AppTestSupport;
import com.calsalix.core.CalsalixStateManager;
import com.calsalix.core.ServerListFetcher;
import com.calsalix.core.VpnServiceLauncher;
import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.TrafficStats;
import com.calsalix.core.beans.VPNServer;
import com.calsalix.core.config.ServiceCodes;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import vpn.core.ipc.CoreServiceCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The core as the app drives it: VpnServiceLauncher's intents (delivered here as the system would),
 * CalsalixStateManager bound to the service's binder, the stand-in backend's servers.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest {
    private AppTestSupport host;
    private Application app;
    /**
     * Each onStatus call appends one entry, in the order they arrive.
     */
    private final List<int[]> states = new ArrayList<>(); // {state, error code}
    private final List<TrafficStats> traffic = new ArrayList<>();
    private CalsalixStateManager manager;

    @Before
    public void setUp() throws Exception {
        host = new AppTestSupport();
        app = host.app;
        manager = CalsalixStateManager.getInstance(app);
        // observeForever has no lifecycle, so every traffic value from the whole test is
        // collected.
        manager.getTrafficStats().observeForever(traffic::add);
        host.service.get().getSession().getBinder().registerCallback(new CoreServiceCallback.CoreServiceCallbackStub() {
            @Override public void onStatus(long id, int state, int code, int progress) { states.add(new int[]{state, code}); }
            @Override public void onTrafficUpdate(long id, TrafficStats stats) { }
        });
        // Cleared after registering, so only statuses caused by the test's own start call are
        // kept.
        states.clear();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void connectsThroughTheBestServerAndStops() throws Exception {
        VpnServiceLauncher.startVpn(app, shippedServers("US"), "token", 120);
        // Also waits for two traffic samples with a rising received total, so the tunnel has
        // actually carried data and not just reported a state.
        host.runUntil(() -> state() == 4 && traffic.size() >= 2
                && traffic.get(traffic.size() - 1).getRxTotal() > traffic.get(0).getRxTotal());
        VpnService service = host.service.get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals("127.0.0.1", service.getSession().getBinder().getServer().getAddress());
        // The unique work "used_up_action_worker" is queued while the VPN runs and is checked
        // again after the stop.
        assertEquals(WorkInfo.State.ENQUEUED, usedUpWork().getState());

        VpnServiceLauncher.stopVpn(app, ServiceCodes.CODE_STOP);
        host.runUntil(() -> state() == 6);
        // The stop must pass through state 5 just before the final state, which carries CODE_STOP.
        assertEquals(5, states.get(states.size() - 2)[0]);
        assertEquals(ServiceCodes.CODE_STOP, states.get(states.size() - 1)[1]);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(WorkInfo.State.CANCELLED, usedUpWork().getState());
        // The disconnect summary gets the region, the server, the seconds and the bytes moved.
        host.runUntil(() -> summary() != null);
        Intent summary = summary();
        // The message is split on "|"; field 0 is the region, field 1 the server address, and
        // field 4 must not start with "0 ", so the reported amount is not zero.
        String[] msg = summary.getStringExtra("key_extra_msg").split("\\|");
        assertEquals("US", msg[0]);
        assertEquals("127.0.0.1", msg[1]);
        assertFalse(msg[4].startsWith("0 "));
    }

    @Test
    public void noReachableServerStopsWithTheStatusCode() throws Exception {
        // Binding port 0 gets a free port, and closing it at once leaves nothing listening there,
        // so the only server cannot be reached.
        ServerSocket free = new ServerSocket(0);
        free.close();
        ArrayList<VPNServer> servers = new ArrayList<>();
        // Gson.fromJson reads leniently, which accepts the unquoted keys and single quotes.
        servers.add(new Gson().fromJson("{a:'127.0.0.1',r:" + free.getLocalPort() + ",k:1}", VPNServer.class));

        VpnServiceLauncher.startVpn(app, servers, "token", 120);
        host.runUntil(() -> state() == 6);
        assertEquals(2, states.get(0)[0]);
        assertEquals(ServiceCodes.CODE_STATUS, states.get(states.size() - 1)[1]);
    }

    @Test
    public void withoutVpnConsentItStopsBeforeTheTunnel() throws Exception {
        // A non-null prepare result means VpnService.prepare returns an intent, which the test
        // treats as no consent.
        ShadowVpnService.setPrepareResult(new Intent("android.net.VpnService")); // consent revoked
        VpnServiceLauncher.startVpn(app, shippedServers("SG"), "token", 120);
        host.runUntil(() -> state() == 6);
        // State 3 comes up third from last before the stop, finishing with CODE_STOP_DONE.
        assertEquals(3, states.get(states.size() - 3)[0]);
        assertEquals(ServiceCodes.CODE_STOP_DONE, states.get(states.size() - 1)[1]);
    }

    @Test
    public void theTimeLimitStopsTheVpnAndAddedTimeExtendsIt() throws Exception {
        VpnServiceLauncher.startVpn(app, shippedServers("DE"), "token", 120);
        host.runUntil(() -> state() == 4);
        // 120 minutes plus 30 gives 150, so the time left must be above 149×60,000 = 8,940,000 ms
        // and at most 9,000,000 ms.
        manager.extendTimeLimit(30);
        Long left = manager.getTimeLeft().getValue();
        assertTrue(left > 149 * 60_000L && left <= 150 * 60_000L);

        // Starting the worker directly runs the used-up action now instead of waiting for the
        // limit; it ends the VPN with CODE_ERROR.
        WorkManagerImpl.getInstance(app).startWork(usedUpWork().getId().toString());
        host.runUntil(() -> state() == 6);
        assertEquals(ServiceCodes.CODE_ERROR, states.get(states.size() - 1)[1]);
    }

    @Test
    public void aDroppedLinkStopsTheVpn() throws Exception {
        VpnServiceLauncher.startVpn(app, shippedServers("JP"), "token", 120);
        host.runUntil(() -> state() == 4);
        // Stopping the backend under a running tunnel must end in CODE_CONNECT_FAILED.
        host.backend.stop();
        host.runUntil(() -> state() == 6);
        assertEquals(ServiceCodes.CODE_CONNECT_FAILED, states.get(states.size() - 1)[1]);
    }

    /** The servers of a region in the shipped list, as the app reads its cache. */
    private ArrayList<VPNServer> shippedServers(String code) throws Exception {
        String body;
        // The same decryption as ServerListFetcherTest, applied to the donut.log asset with the
        // donut_daily_log string. The matching group's servers are copied into a new list, and a
        // missing region fails the test with its code.
        try (InputStream in = app.getAssets().open("donut.log")) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (ServerGroup group : ServerListFetcher.getInstance(app).decryptServerList(body, app.getString(com.brarivik.swiferdount.R.string.donut_daily_log))) {
            if (group.getCode().equals(code)) return new ArrayList<>(group.getServers());
        }
        throw new AssertionError(code);
    }

    private WorkInfo usedUpWork() throws Exception {
        // get() blocks until WorkManager answers, and exactly one work entry under this unique
        // name is expected.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("used_up_action_worker").get();
        assertEquals(1, work.size());
        return work.get(0);
    }

    private int state() {
        // Returns 0 before any status arrives, so runUntil conditions can call it from the start.
        return states.isEmpty() ? 0 : states.get(states.size() - 1)[0];
    }

    private Intent summary() {
        // Returns the first started intent whose key_extra_action is 3, or null until one exists,
        // which is what the wait before it polls for.
        for (Intent i : host.started) if (i.getIntExtra("key_extra_action", 0) == 3) return i;
        return null;
    }
}
