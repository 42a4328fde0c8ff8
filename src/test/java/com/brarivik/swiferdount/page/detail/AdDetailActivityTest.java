/*
 * Follows the ad flows around AdDetailActivity from a connected main screen, judging ads by the
 * reports the local backend received. connected launches, connects and waits for the result screen
 * with no ad showing, and backToMain closes that screen the same way. backAndFront stops the main
 * activity until the process lifecycle falls to CREATED, then restarts it. reported parses every
 * body sent to "aa" (one report) and "aas" (an array) and looks for a placementId and event pair.
 * number turns a format string into a regex that captures its %d.
 */
package com.brarivik.swiferdount.page.detail;

import static com.brarivik.swiferdount.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.brarivik.swiferdount.AppTestSupport;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.manager.AdProviderRouter;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.vpn.VpnManager;
import com.calsalix.core.CalsalixStateManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail screen's ads and the ad flows that lead to it, from the connected main screen: the
 * connect result (302) with its native ad 308 and exit ad 311, added time after the rewarded ad 305,
 * the network check after 306, and the app-open ad 304 on coming back to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDetailActivityTest {
    private AppTestSupport host;

    @Before
    public void setUp() throws Exception {
        // Nothing is launched here; every test starts the app itself through connected.
        host = new AppTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void theConnectResultShowsTheNativeAdWithItsImpressionAndClick() throws Exception {
        Activity detail = connected();
        host.runUntil(() -> detail.findViewById(R.id.native_ad_title) != null);
        assertEquals("Ad", text(detail, R.id.native_ad_title));
        assertNull(detail.findViewById(R.id.ad_view)); // the AdMob stub stays empty
        detail.findViewById(R.id.native_ad_call_to_action).performClick();
        // The call-to-action click must produce both events 0 and 1 for placement 308.
        host.runUntil(() -> reported(308, 0) && reported(308, 1));
    }

    @Test
    public void backOnTheConnectResultShowsTheExitAdThenCloses() throws Exception {
        Activity detail = connected();
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing()); // it waits for the ad to close
        // The main screen returns once the exit ad closes, and placement 311 must then be reported
        // with event 0.
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.runUntil(() -> reported(311, 0));
    }

    @Test
    public void theRewardedAdAddsTimeThenTheCooldownRefusesWithTheSecondsLeft() throws Exception {
        Activity main = backToMain(connected());
        CalsalixStateManager core = CalsalixStateManager.getInstance(host.app);
        // The core's remaining time before the reward, kept to measure how much the reward added.
        long before = core.getTimeLeft().getValue();
        PrefsStore.put("OldStartCount", SystemClock.elapsedRealtime() + 3_600_000L); // a success before a reboot holds nothing back
        main.findViewById(0x7f09010f).performClick();
        String waiting = host.app.getString(R.string.with_an_eu_ip_addres);
        // The message first shows the waiting string; the test waits until it has changed to the
        // result.
        host.runUntil(() -> host.top() instanceof AdDetailActivity && !text(host.top(), R.id.message_text).equals(waiting));
        Matcher added = number(R.string.every_configur_ation_fina).matcher(text(host.top(), R.id.message_text));
        assertTrue(added.matches());
        long grown = core.getTimeLeft().getValue() - before;
        // The gain must lie within the minute below the added amount, which allows for time
        // counted down during the flow: for 30 minutes, 1,740,000 < grown ≤ 1,800,000 ms.
        assertTrue(grown > (Long.parseLong(added.group(1)) - 1) * 60_000L && grown <= Long.parseLong(added.group(1)) * 60_000L);
        host.top().findViewById(R.id.primaryButton).performClick();
        host.runUntil(() -> host.top() == main);

        // The start count is noted so the test can check that the refused click started nothing.
        int starts = host.started.size();
        main.findViewById(0x7f09021e).performClick();
        Pattern cooldown = number(R.string.remain_times);
        host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && cooldown.matcher(ShadowToast.getTextOfLatestToast()).matches());
        Matcher left = cooldown.matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(left.matches());
        // The seconds left must be between 1 and 30.
        assertTrue(Integer.parseInt(left.group(1)) > 0 && Integer.parseInt(left.group(1)) <= 30);
        assertEquals(starts, host.started.size()); // no ad, no screen
        host.runUntil(() -> reported(305, 0));
    }

    @Test
    public void theNetworkCheckLabelRetriesOnFailureAndReconnectsOnSuccess() throws Exception {
        Activity main = backToMain(connected());
        System.setProperty("swiferdount.latency.url", host.backend.url("")); // answers 400
        main.findViewById(0x7f090112).performClick();
        // A failed check shows the top_up label and a connect_failed message with a number in it.
        host.runUntil(() -> host.top() instanceof AdDetailActivity && label().equals(host.app.getString(R.string.top_up)));
        Activity detail = host.top();
        assertTrue(number(R.string.connect_failed).matcher(text(detail, R.id.message_text)).matches());

        System.setProperty("swiferdount.latency.url", host.backend.url("web"));
        detail.findViewById(R.id.primaryButton).performClick(); // retry
        // Read straight after the click, before the looper runs: the label is wifi_settings while
        // the check is under way and becomes launcher_internet once it succeeds.
        assertEquals(host.app.getString(R.string.wifi_settings), label());
        host.runUntil(() -> label().equals(host.app.getString(R.string.launcher_internet)));
        assertEquals(host.app.getString(R.string.latency_check_finish), text(detail, R.id.message_text));

        detail.findViewById(R.id.primaryButton).performClick(); // reconnect
        // Reconnect finishes the screen at once; the state then passes through 2 to 3, and
        // placement 306 is reported with event 0.
        assertTrue(detail.isFinishing());
        host.runUntil(() -> VpnManager.getInstance().getConnectionState() == 2);
        host.runUntil(() -> VpnManager.getInstance().getConnectionState() == 3 && reported(306, 0));
    }

    @Test
    public void comingBackToTheFrontWhileConnectedShowsTheAppOpenAd() throws Exception {
        backToMain(connected());
        AdProvider appOpen = AdProviderRouter.getInstance().getProvider(304);
        // the connect's preload found no current activity (the splash's end cleared it): the first
        // return loads the ad, the next one shows it
        backAndFront();
        // Polled until the provider reports the 304 ad as loaded.
        host.runUntil(() -> appOpen.isReady(304));
        backAndFront();
        // The second return shows the ad, so placement 304 must report both events 0 and 2.
        host.runUntil(() -> reported(304, 0) && reported(304, 2));
    }

    /** Launches, connects from the main screen and waits for the connect result the app opens after its ad. */
    private Activity connected() throws InterruptedException {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.top().findViewById(2131296548).performClick();
        // the connect ad has closed: its flag clears a second later, then other ads are ready
        host.runUntil(() -> VpnManager.getInstance().getConnectionState() == 3 && host.top() instanceof AdDetailActivity
                && !AdConfigManager.getInstance().isShowing());
        return host.top();
    }

    private Activity backToMain(Activity detail) throws InterruptedException {
        detail.findViewById(R.id.closeIcon).performClick();
        // No ad may still be showing, so the next step starts with the ad manager idle.
        host.runUntil(() -> host.top() instanceof MainActivity && !AdConfigManager.getInstance().isShowing());
        return host.top();
    }

    /** The main screen goes to the back (the process stops) and comes to the front again. */
    private void backAndFront() throws InterruptedException {
        // The last controller is taken as the main screen, which backToMain left on top.
        ActivityController<? extends Activity> main = host.activities.get(host.activities.size() - 1);
        main.pause().stop();
        Lifecycle process = ProcessLifecycleOwner.get().getLifecycle();
        // ProcessLifecycleOwner reaches CREATED only some time after the last activity stops;
        // resuming earlier would not count as the app having gone to the background.
        host.runUntil(() -> process.getCurrentState() == Lifecycle.State.CREATED);
        main.restart().resume();
    }

    private String label() {
        return text(host.top(), R.id.primaryButton);
    }

    /** The app's string with its %d as a captured number. */
    private Pattern number(int string) {
        // Pattern.quote wraps the text in \Q…\E, and replacing %d with \E(\d+)\Q ends the literal,
        // captures digits and resumes it; for example, "Added %d min" becomes \QAdded \E(\d+)\Q
        // min\E, which matches "Added 30 min" with group 1 "30".
        return Pattern.compile(Pattern.quote(host.app.getString(string)).replace("%d", "\\E(\\d+)\\Q"));
    }

    /** An ad report of this placement and event reached the backend. */
    private boolean reported(int placement, int event) {
        List<JsonElement> reports = new ArrayList<>();
        // Single reports and batched arrays are merged into one list before the search.
        host.backend.received("aa").forEach(s -> reports.add(JsonParser.parseString(s)));
        host.backend.received("aas").forEach(s -> JsonParser.parseString(s).getAsJsonArray().forEach(reports::add));
        return reports.stream().map(JsonElement::getAsJsonObject)
                .anyMatch(r -> r.get("placementId").getAsInt() == placement && r.get("event").getAsInt() == event);
    }
}
