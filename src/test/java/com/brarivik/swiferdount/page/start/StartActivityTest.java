/*
 * Launches the app through AppTestSupport and checks which screens appear from launch until the
 * main screen takes over. Each runUntil condition calls screen(), so every check of the condition
 * also records the current screen in seen. As a result, seen holds the order the screens were
 * actually observed in. setUp builds a fresh host for each test and tearDown stops it. The second
 * test replaces the stored config before launch so that no ad can appear.
 */
package com.brarivik.swiferdount.page.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brarivik.swiferdount.AppTestSupport;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.LocalRegionStore;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's splash: the ad config and its splash ad, the count, the hand-over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private AppTestSupport host;
    /**
     * Filled only as a side effect of screen(), and one run of the same screen adds a single
     * entry, so a screen that appears and goes between two polls is never recorded.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void theSplashShowsTheReadyAdThenTheDisconnectedMainScreen() throws Exception {
        host.launch();
        // The && short-circuits, so subtitle() is only read once MainActivity is on top; the
        // length check waits until the main screen has set its state text before the assertions
        // read it.
        host.runUntil(() -> screen().equals("main") && subtitle().length() > 0);
        assertEquals(Arrays.asList("splash", "ad", "main"), seen);
        // A single activity left means the splash finished itself rather than staying underneath
        // the main screen.
        assertEquals(1, host.activities.size());
        assertEquals(host.app.getString(R.string.main_title), ((TextView) host.top().findViewById(R.id.title_text)).getText().toString());
        assertEquals(host.app.getString(R.string.state_disconnected), subtitle());
        assertTrue(LocalRegionStore.getInstance().isLocalCacheValid()); // the shipped server list
    }

    @Test
    public void withoutAnAdTheSplashHandsOverWhenTheCountEnds() throws Exception {
        // a stored config that can't be read is preferred to the shipped one: no placements, no ad
        Files.write(host.app.getFilesDir().toPath().resolve("default.config"), "00".getBytes());
        // The clock starts before launch so that the elapsed time checked at the end covers the
        // whole count.
        long start = System.currentTimeMillis();
        host.launch();
        host.runUntil(() -> screen().equals("main"));
        assertEquals(Arrays.asList("splash", "main"), seen);
        // Without an ad there is nothing to end the splash early, so the hand-over must wait out
        // the full count of at least 4000 ms.
        assertTrue(System.currentTimeMillis() - start >= 4000);
    }

    /** Notes each change of what is on screen: the splash, its ad (shown from its opening), the main screen. */
    private String screen() {
        // The main screen takes priority over the ad, and the ad over the splash; the ad is
        // detected through the AdConfigManager singleton rather than the activity list.
        String now = host.top() instanceof MainActivity ? "main" : AdConfigManager.getInstance().isShowing() ? "ad" : "splash";
        if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now)) seen.add(now);
        return now;
    }

    private String subtitle() {
        // Reads whichever activity is on top, so callers must have already seen the main screen
        // first.
        return ((TextView) host.top().findViewById(R.id.subtitle_text)).getText().toString();
    }
}
