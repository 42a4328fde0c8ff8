/*
 * Drives the connection screens reached from MainActivity through AppTestSupport, which launches
 * the app, pumps the looper until a condition holds and serves a local backend. setUp leaves every
 * test on the main screen. Tests that need a connection call connect first, which waits for state
 * 3 and closes the result screen. open then clicks a main-screen view and waits for the expected
 * activity to reach the top. tearDown stops the host so each test starts afresh.
 */
package com.brarivik.swiferdount.page;

import static com.brarivik.swiferdount.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivik.swiferdount.AppTestSupport;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.base.adapter.BaseAdapter;
import com.brarivik.swiferdount.page.detail.AdDetailActivity;
import com.brarivik.swiferdount.page.ip.IpDetailActivity;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.page.region.RegionsActivity;
import com.brarivik.swiferdount.page.speed.NetStatusActivity;
import com.brarivik.swiferdount.vpn.VpnManager;
import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.VPNServer;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens MainActivity opens about the connection: IP info, speed, regions. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedScreensTest {
    private AppTestSupport host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppTestSupport();
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        // main is read only once it is on top, so every later click in the test reaches that same
        // instance.
        main = (MainActivity) host.top();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void ipInfoShowsTheCurrentServer() throws Exception {
        connect();
        Activity ip = open(2131296359, IpDetailActivity.class);
        VPNServer server = VpnManager.getInstance().getCurrentServer();
        assertEquals("127.0.0.1", text(ip, R.id.address_value));
        // The location must start with a capitalised word and end with "-" plus the current
        // server's name, so the check holds whichever server the connect chose.
        assertTrue(text(ip, R.id.location_value).matches("[A-Z][a-z].*-" + server.getName()));
        // The calling code is looked up by the server's region code, so this assumes the chosen
        // server is in one of these five regions; any other region gives null from the map.
        Map<String, String> dial = Map.of("US", "+1", "GB", "+44", "DE", "+49", "JP", "+81", "SG", "+65");
        assertEquals(dial.get(server.getRegionCode()), text(ip, R.id.calling_code_value));
    }

    @Test
    public void speedShowsTheRatesAndALatency() throws Exception {
        connect();
        Activity speed = open(2131296363, NetStatusActivity.class);
        VpnManager vpn = VpnManager.getInstance();
        // Latency and rates arrive after the screen opens, so the test polls until the latency
        // reads like "42 ms" and both rate texts equal VpnManager's own download and upload texts.
        host.runUntil(() -> text(speed, R.id.latency_text).matches("\\d+ ms") && !text(speed, R.id.download_text).isEmpty()
                && text(speed, R.id.download_text).equals(vpn.getDownloadText()) && text(speed, R.id.upload_text).equals(vpn.getUploadText()));
    }

    @Test
    public void ipInfoAndSpeedAreRefusedWhileDisconnected() throws Exception {
        for (int id : new int[]{2131296359, 2131296363}) {
            // The toast record is cleared each round so the assertion reads the toast from this
            // click, not from the one before.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            // The click's handler gets 300 ms of looper time to post its toast.
            host.runFor(300);
            assertEquals(main.getString(R.string.server_no_connect), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPickedRegionIsReconnectedTo() throws Exception {
        connect();
        String current = VpnManager.getInstance().getCurrentServer().getRegionUuid();
        Activity regions = open(2131296579, RegionsActivity.class);
        RecyclerView list = regions.findViewById(R.id.recycler_view);
        // Once loaded, the list must lay out exactly five region rows.
        host.runUntil(() -> list.getChildCount() == 5);
        List<ServerGroup> groups = ((BaseAdapter<ServerGroup>) list.getAdapter()).items;
        // The first group is picked unless it is the current region, then the second, so the click
        // always asks for another region; for example, if groups[0] is the current region, picked
        // is 1.
        int picked = groups.get(0).getId().equals(current) ? 1 : 0;
        for (int i = 0; i < 5; i++) {
            boolean highlighted = groups.get(i).getId().equals(current);
            // Only the current region's row has the highlighted background s_f0; every other row
            // uses s_f.
            assertEquals(highlighted ? R.drawable.s_f0 : R.drawable.s_f, shadowOf(list.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        list.getChildAt(picked).performClick();
        // Done once the connection is back at state 3 and the current server belongs to the picked
        // group.
        host.runUntil(() -> VpnManager.getInstance().getConnectionState() == 3
                && groups.get(picked).getId().equals(VpnManager.getInstance().getCurrentServer().getRegionUuid()));
    }

    @Test
    public void anEmptyListCanBeRetriedOnlyWithANetwork() throws Exception {
        // With no cached file and the backend stopped there is no list to show, so the screen must
        // show its empty view, root.
        new File(host.app.getFilesDir(), "local_regions.data").delete(); // no cached list
        host.backend.stop();
        Activity regions = open(2131296579, RegionsActivity.class);
        host.runUntil(() -> regions.findViewById(R.id.root) != null);
        assertEquals(View.VISIBLE, regions.findViewById(R.id.root).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes retry refuse with the no-internet toast instead of
        // trying a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        regions.findViewById(R.id.btn_retry).performClick();
        assertEquals(main.getString(R.string.you_are_not_connected_to_the_internet), ShadowToast.getTextOfLatestToast());

        // The saved network comes back, the backend restarts and the server-list URL property
        // points at its fetch path, so this retry can load the list.
        shadowOf(cm).setActiveNetworkInfo(network);
        host.backend.start(0);
        System.setProperty("swiferdount.serverlist.url", host.backend.url("fetch"));
        regions.findViewById(R.id.btn_retry).performClick();
        RecyclerView list = regions.findViewById(R.id.recycler_view);
        host.runUntil(() -> list.getChildCount() == 5);
        // After a successful retry the empty view is hidden.
        assertEquals(View.GONE, regions.findViewById(R.id.root).getVisibility());
    }

    /** Connects from the main screen and closes the connect result screen that follows. */
    private void connect() throws InterruptedException {
        main.findViewById(2131296548).performClick();
        // Both the connected state and the result screen are awaited before that screen is
        // finished; waiting for main on top again gives callers a connected main screen.
        host.runUntil(() -> VpnManager.getInstance().getConnectionState() == 3 && host.top() instanceof AdDetailActivity);
        host.top().finish();
        host.runUntil(() -> host.top() == main);
    }

    private Activity open(int id, Class<? extends Activity> screen) throws InterruptedException {
        main.findViewById(id).performClick();
        // Returns whatever is on top once it is an instance of the requested class.
        host.runUntil(() -> screen.isInstance(host.top()));
        return host.top();
    }
}
