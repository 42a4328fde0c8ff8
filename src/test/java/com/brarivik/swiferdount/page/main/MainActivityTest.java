/*
 * Drives MainActivity through whole user flows under Robolectric: connecting, disconnecting,
 * failures, the time limit, the drawer, the rate and version prompts and the region rule. Tests
 * begin with launch, which waits for the main screen with no splash ad showing. click, connect and
 * assertLooks find the current MainActivity through controller on every call, so they keep working
 * after the screen is recreated. track logs each change of VPN state and of what is on top into
 * seen, so tests can assert the order of ads and screens. assertLooks checks every view tied to
 * states 1 to 4 against LOOKS.
 */
package com.brarivik.swiferdount.page.main;

import static com.brarivik.swiferdount.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.brarivik.swiferdount.AppTestSupport;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.page.about.DonutAboutActivity;
import com.brarivik.swiferdount.page.apps.PackageVpnActivity;
import com.brarivik.swiferdount.page.detail.AdDetailActivity;
import com.brarivik.swiferdount.page.faq.AnswerActivity;
import com.brarivik.swiferdount.page.feedback.EmailToActivity;
import com.brarivik.swiferdount.page.ip.IpDetailActivity;
import com.brarivik.swiferdount.page.setting.ConfigActivity;
import com.brarivik.swiferdount.page.speed.NetStatusActivity;
import com.brarivik.swiferdount.page.web.WebNetActivity;
import com.brarivik.swiferdount.util.AppConfig;
import com.brarivik.swiferdount.util.ImageLoader;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.view.LineProgressView;
import com.brarivik.swiferdount.vpn.VpnManager;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as the app joins it: connect, disconnect, failures, time limit, drawer, prompts, the region gate. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Subtitle text, its colour and the main image of states 1-4. */
    private static final int[][] LOOKS = {
            {R.string.state_disconnected, R.color.state_disconnected, R.drawable.main_disconnected},
            {R.string.state_connecting, R.color.state_connecting, R.drawable.main_connecting},
            {R.string.state_connected, R.color.state_connected, R.drawable.main_connected},
            {R.string.state_failed, R.color.state_failed, R.drawable.main_failed}};
    private AppTestSupport host;
    /**
     * Ordered log of distinct "state top" strings written by track; tests clear it before a phase
     * whose order they check.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Version code read once; the counter keys the rate test seeds are suffixed with it.
     */
    private final int vc = AppConfig.getVersionCode();

    @Before
    public void setUp() throws Exception {
        host = new AppTestSupport();
        PrefsStore.put("localVC", vc); // this version's "what is new" was seen
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void connectShowsProgressThenTheServerAndTheResultScreen() throws Exception {
        MainActivity main = launch();
        assertLooks(1);
        List<String> titles = new ArrayList<>();
        click(R.id.connect_btn);
        // Each poll records the foreground notification's title when it changes. The first time
        // state 2 shows progress above zero, it checks the connecting looks and notes "progress".
        // The wait ends with state 3 and the result screen on top.
        host.runUntil(() -> {
            Notification n = shadowOf(host.service.get()).getLastForegroundNotification();
            String title = n == null ? "" : n.extras.getString(Notification.EXTRA_TITLE);
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) titles.add(title);
            if (state() == 2 && ((LineProgressView) main.findViewById(R.id.progress_view)).getProgress() > 0
                    && !seen.contains("progress")) {
                assertLooks(2);
                seen.add("progress");
            }
            return track().equals("3 AdDetailActivity");
        });
        // "3 ad" must come after "progress": the result ad showed, once connected, before its
        // screen.
        assertTrue(seen.contains("progress") && seen.indexOf("3 ad") > seen.indexOf("progress")); // the result ad, then its screen
        assertTrue(titles.contains(host.app.getString(R.string.a_status_connecting)));
        assertTrue(titles.get(titles.size() - 1).startsWith(host.app.getString(R.string.a_status_connected) + " - "));
        Notification n = shadowOf(host.service.get()).getLastForegroundNotification();
        // The notification's content intent must be immutable and lead back to MainActivity.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Activity result = host.top();
        // The connect result carries placement 302; the disconnect summary below carries 303.
        assertEquals(302, result.getIntent().getIntExtra("placementId", 0));
        host.runUntil(() -> text(result, R.id.ip_text).length() > 0);
        assertEquals("127.0.0.1", text(result, R.id.ip_text));
        String code = VpnManager.getInstance().getCurrentServer().getRegionCode();
        assertTrue(text(result, R.id.location_text).endsWith("-" + VpnManager.getInstance().getCurrentServer().getName()));
        assertTrue(text(result, R.id.calling_code_text).matches("\\+\\d+"));
        result.finish();
        host.runUntil(() -> host.top() == main && text(main, R.id.subtitle_text).equals(host.app.getString(R.string.state_connected)));
        assertLooks(3);
        ImageView flag = new ImageView(main); // the chosen server's flag, as the app asks Glide for it
        // The flag resource is found by reflection from the region code, for example "US" gives
        // flag_us, and is loaded into a spare ImageView. The flag view's Glide request must then
        // be equivalent to that one.
        ImageLoader.getInstance().showImage(R.mipmap.class.getField("flag_" + code.toLowerCase()).getInt(null), flag);
        assertTrue(new DrawableImageViewTarget(main.findViewById(R.id.flag_image)).getRequest()
                .isEquivalentTo(new DrawableImageViewTarget(flag).getRequest()));
        ViewGroup banner = main.findViewById(R.id.content_frame);
        assertTrue(banner.getChildAt(0) instanceof AdView); // 301
        long down = VpnManager.getInstance().getDownloadBytes();
        // Download bytes must grow past the value read here, and the speed text must end in "/s".
        host.runUntil(() -> VpnManager.getInstance().getDownloadBytes() > down && text(main, R.id.download_speed_text).endsWith("/s"));
    }

    @Test
    public void disconnectAsksThenShowsTheAdAndTheSummary() throws Exception {
        launch();
        connect();
        click(R.id.connect_btn);
        // Clicking connect while connected shows a confirmation dialog; agreeing must close it at
        // once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        seen.clear();
        dialog.findViewById(R.id.btnAgree).performClick();
        assertFalse(dialog.isShowing());
        host.runUntil(() -> track().equals("1 AdDetailActivity"));
        // seen was cleared before agreeing, so this "3 ad" belongs to the disconnect flow.
        assertTrue(seen.contains("3 ad")); // shown before the stop
        Activity summary = host.top();
        assertEquals(303, summary.getIntent().getIntExtra("placementId", 0));
        host.runUntil(() -> text(summary, R.id.ip_text).length() > 0);
        assertEquals("127.0.0.1", text(summary, R.id.ip_text));
        int flag = summary.getIntent().getIntExtra("resourceId", 0);
        assertEquals(flag, shadowOf(((ImageView) summary.findViewById(R.id.icon_view)).getDrawable()).getCreatedFromResId());
        // The summary's icon must be the server's flag, not the thunder_vpn app image.
        assertTrue(flag != R.mipmap.thunder_vpn);
        assertTrue(summary.getIntent().getLongExtra("duration", 0) > 0);
        assertTrue(summary.getIntent().getLongExtra("rx", 0) > 0);
        for (int id : new int[]{R.id.duration_text, R.id.rx_text, R.id.tx_text}) assertTrue(text(summary, id).length() > 0);
        summary.finish();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.runFor(1100); // the view follows 1 s after the summary
        assertLooks(1);
    }

    @Test
    public void noServerListFailsAndUnreachableServersEndTheAttempt() throws Exception {
        launch();
        host.backend.stop(); // the server list and the VPN servers can't be reached
        PrefsStore.put("localVST", 0L); // the cached list has expired: it must be fetched
        click(R.id.connect_btn);
        // State 4 is the failed look; the extra 200 ms lets the toast post.
        host.runUntil(() -> state() == 4);
        host.runFor(200);
        assertEquals(host.app.getString(R.string.no_server_available), ShadowToast.getTextOfLatestToast());
        assertLooks(4);

        PrefsStore.put("localVST", SystemClock.elapsedRealtime()); // the shipped list is cached again
        click(R.id.connect_btn); // retry
        // The wait passes once seen holds "2 MainActivity" and the latest entry is "1
        // MainActivity", so the attempt went through connecting and back to disconnected.
        host.runUntil(() -> track().equals("1 MainActivity") && seen.contains("2 MainActivity"));
        assertLooks(1); // the failed attempt ends disconnected

        ReflectionHelpers.setField(VpnManager.getInstance(), "vpnAvailable", false); // the service has not answered yet
        click(R.id.connect_btn);
        host.runFor(500);
        assertLooks(1); // the attempt ends at once
    }

    @Test
    public void theTimeLimitStopsTheVpn() throws Exception {
        MainActivity main = launch();
        connect();
        host.runUntil(() -> text(main, R.id.status_text).matches("0[12]:\\d\\d:\\d\\d")); // 110-130 min count down
        assertEquals(View.GONE, main.findViewById(R.id.time_tip_view).getVisibility());
        // The unique work scheduled for the time limit is looked up and started at once through
        // WorkManagerImpl, instead of waiting for its delay.
        String id = WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("used_up_action_worker").get().get(0).getId().toString();
        WorkManagerImpl.getInstance(host.app).startWork(id);
        host.runUntil(() -> state() == 1);
        host.runFor(200);
        assertLooks(1);
    }

    @Test
    public void theDrawerOpensEachScreenOrSharesTheApp() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View panel = main.findViewById(R.id.content_layout);
        // Robolectric draws no frames; each frame's draw calls computeScroll, which slides the drawer
        click(R.id.menu_btn);
        host.runUntil(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(panel); });
        click(R.id.menu_btn);
        host.runUntil(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(panel); });

        int[] items = {R.id.menu_about, R.id.menu_apps, R.id.menu_faq, R.id.menu_feedback, R.id.menu_privacy,
                R.id.menu_setting, R.id.menu_ip, R.id.menu_speed};
        List<Class<?>> screens = Arrays.asList(DonutAboutActivity.class, PackageVpnActivity.class, AnswerActivity.class,
                EmailToActivity.class, WebNetActivity.class, ConfigActivity.class, IpDetailActivity.class, NetStatusActivity.class);
        // items and screens are matched by index, so the first six entries of both arrays must
        // stay in the same order.
        for (int i = 0; i < items.length; i++) {
            // clickFor takes the started intent off the queue, so no screen opens and every click
            // lands on the main screen.
            Intent intent = clickFor(items[i]);
            if (i < 6) {
                assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            } else { // IP and speed need a connection
                assertNull(intent);
                assertEquals(host.app.getString(R.string.server_no_connect), ShadowToast.getTextOfLatestToast());
            }
        }
        Intent web = (clickFor(R.id.menu_privacy));
        assertEquals(host.app.getString(R.string.privacy_policy_url), web.getStringExtra("url"));
        assertEquals(host.app.getString(R.string.privacy_policy), web.getStringExtra("title"));
        Intent share = clickFor(R.id.menu_share);
        // Share starts a chooser whose wrapped intent is ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        connect();
        assertEquals(IpDetailActivity.class.getName(), clickFor(R.id.menu_ip).getComponent().getClassName());
        assertEquals(NetStatusActivity.class.getName(), clickFor(R.id.menu_speed).getComponent().getClassName());
    }

    @Test
    public void backCountsAnAppStartAndEnoughStartsBringTheRatePrompt() throws Exception {
        MainActivity main = launch();
        // Back raises appStartTime from 2 to 3; with startVpnTime at 3, the next connect must
        // bring the rate dialog.
        PrefsStore.put("appStartTime_" + vc, 2);
        PrefsStore.put("startVpnTime_" + vc, 3);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back moves the task to the background instead of finishing the screen.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        assertEquals(3, PrefsStore.get("appStartTime_" + vc, 0));

        click(R.id.connect_btn);
        host.runUntil(() -> rateDialog() != null);
        Intent feedback = rate(R.id.imgStar1);
        assertEquals(EmailToActivity.class.getName(), feedback.getComponent().getClassName());
        // imgStar1 leads to the feedback screen with a rate extra of 2; imgStar4 below opens a
        // VIEW intent whose data ends with this package's id.
        assertEquals(2, feedback.getIntExtra("rate", 0));

        PrefsStore.put("OldRateCount", 0L); // a month later
        host.runFor(4000); // the core's server events are 4 s apart at least
        click(R.id.btn_reconnect);
        host.runUntil(() -> rateDialog() != null);
        Intent store = rate(R.id.imgStar4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=" + host.app.getPackageName()));
        // Across both rated connects, host.started must hold no start of AdDetailActivity.
        for (Intent i : host.started) assertNotEquals(AdDetailActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void theVersionDialogShowsOncePerVersionAndGotItConnects() throws Exception {
        PrefsStore.put("localVC", 0);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnGotIt).performClick();
        host.runUntil(() -> PrefsStore.get("localVC", 0).equals(vc)); // stored on dismiss
        host.runUntil(() -> state() == 3);

        // Every activity is finished, then MainActivity is started again from the application
        // context with NEW_TASK, as a second start of the same version.
        for (ActivityController<? extends Activity> c : host.activities) c.get().finish();
        host.runUntil(() -> host.activities.isEmpty());
        host.app.startActivity(new Intent(host.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.runUntil(() -> main() != null);
        host.runFor(600);
        // Across both starts, only one dialog with a btnGotIt view was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnGotIt) != null).count());
    }

    @Test
    public void theRegionRuleStopsTheVpnAndEndsTheApp() throws Exception {
        launch();
        connect(); // an ordinary device with a network: the app runs
        assertTrue(VpnManager.getInstance().isVpnAvailable());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        TelephonyManager telephony = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("46001"); // a network in China
        RuntimeEnvironment.setQualifiers("zh-rCN"); // and the device's language follows
        // The configuration change makes the screen apply the region rule: the VPN drops to state
        // 1 and a dialog appears.
        controller().configurationChange();
        host.runUntil(() -> state() == 1);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        Object model = ReflectionHelpers.getField(main(), "viewModel");
        controller().recreate(); // turned with the dialog open: same view model, and the new screen asks again
        assertSame(model, ReflectionHelpers.getField(main(), "viewModel"));
        host.runUntil(() -> ShadowDialog.getLatestDialog() != first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(main().isFinishing());
        // Confirming must finish the screen and kill this process, as ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // --- the app as a user drives it

    private MainActivity launch() throws Exception {
        host.launch();
        host.runUntil(() -> main() != null && !AdConfigManager.getInstance().isShowing()); // the splash ad has gone
        host.runFor(500); // onVpnReady
        return main();
    }

    /** Connects from the disconnected main screen and closes the result screen. */
    private void connect() throws Exception {
        click(R.id.connect_btn);
        host.runUntil(() -> track().equals("3 AdDetailActivity"));
        host.top().finish();
        host.runUntil(() -> host.top() instanceof MainActivity && text(main(), R.id.subtitle_text).equals(host.app.getString(R.string.state_connected)));
    }

    private void click(int id) {
        main().findViewById(id).performClick();
    }

    /** Clicks and takes the activity it starts (so it is not started). */
    private Intent clickFor(int id) {
        click(id);
        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // nothing was started.
        return shadowOf(host.app).getNextStartedActivity();
    }

    private Dialog rateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The rate dialog is the latest dialog that is showing and has a btnRate view; anything
        // else gives null, so runUntil can poll this method.
        return d != null && d.isShowing() && d.findViewById(R.id.btnRate) != null ? d : null;
    }

    private Intent rate(int star) {
        Dialog d = rateDialog();
        d.findViewById(star).performClick();
        d.findViewById(R.id.btnRate).performClick();
        return shadowOf(host.app).getNextStartedActivity();
    }

    private void assertLooks(int state) {
        MainActivity m = main();
        // States are 1-based, so state 1 reads LOOKS[0].
        int[] look = LOOKS[state - 1];
        TextView subtitle = m.findViewById(R.id.subtitle_text);
        assertEquals(m.getString(R.string.main_title), text(m, R.id.title_text));
        assertEquals(m.getString(look[0]), subtitle.getText().toString());
        assertEquals(m.getColor(look[1]), subtitle.getCurrentTextColor());
        assertEquals(look[2], shadowOf(((ImageView) m.findViewById(R.id.main_image)).getDrawable()).getCreatedFromResId());
        ViewGroup button = m.findViewById(R.id.connect_btn);
        for (int i = 1; i <= 4; i++) { // the state overlays (stubs until first shown) and their frame animations
            // Child i is the overlay for state i, so exactly one overlay is visible, and its frame
            // animation, once inflated, runs only for the current state.
            View overlay = button.getChildAt(i);
            assertEquals(i == state, overlay.getVisibility() == View.VISIBLE);
            Drawable frames = overlay instanceof ViewGroup ? ((ViewGroup) overlay).getChildAt(0).getBackground() : null;
            if (frames instanceof AnimationDrawable) assertEquals(i == state, ((AnimationDrawable) frames).isRunning());
        }
        assertEquals(state == 2, m.findViewById(R.id.progress_view).getVisibility() == View.VISIBLE);
        assertEquals(state == 3, m.findViewById(R.id.speed_layout).getVisibility() == View.VISIBLE);
        assertEquals(state == 3, m.findViewById(R.id.status_panel).getVisibility() == View.VISIBLE);
    }

    /** Notes each change of the VPN state and what is on top (an ad or an activity); returns the current one. */
    private String track() {
        // For example, "3 ad" while connected with an ad up, or "1 MainActivity" when disconnected
        // with the main screen on top.
        String now = state() + " " + (AdConfigManager.getInstance().isShowing() ? "ad" : host.top().getClass().getSimpleName());
        // Only changes are appended, so repeated polls do not fill seen with the same entry.
        if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now)) seen.add(now);
        return now;
    }

    private static int state() {
        return VpnManager.getInstance().getConnectionState();
    }

    private MainActivity main() {
        ActivityController<? extends Activity> c = controller();
        return c == null ? null : (MainActivity) c.get();
    }

    private ActivityController<? extends Activity> controller() {
        // Gives the first live MainActivity controller, or null before the screen starts or once
        // it is finished.
        for (ActivityController<? extends Activity> c : host.activities) if (c.get() instanceof MainActivity) return c;
        return null;
    }
}
