/*
 * Checks when RatePromptChecker.shouldShowRatePrompt starts returning true, by writing its
 * counters and last-prompt time straight into PrefsStore.
 */
package com.brarivik.swiferdount.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.brarivik.swiferdount.util.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatePromptCheckerTest {

    /** Three app starts and three VPN starts under this version code, and no prompt in 30 days. */
    @Test
    public void promptsAfterThreeStartsOncePerMonth() {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        RatePromptChecker checker = RatePromptChecker.getInstance();
        // Both counters are keyed by the current version code, so starts recorded under another
        // version do not count.
        int vc = AppConfig.getVersionCode();
        PrefsStore.put("appStartTime_" + vc, 3);
        // Three app starts with only two VPN starts is not enough: both counts must reach three.
        PrefsStore.put("startVpnTime_" + vc, 2);
        assertFalse(checker.shouldShowRatePrompt());

        PrefsStore.put("startVpnTime_" + vc, 3);
        assertTrue(checker.shouldShowRatePrompt());

        // The 29 and 31 are days before now, placed on either side of the 30-day limit; the L
        // keeps the product long, since 29×24×60×60×1000 = 2,505,600,000 overflows an int.
        PrefsStore.put("OldRateCount", System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000);
        assertFalse(checker.shouldShowRatePrompt());
        PrefsStore.put("OldRateCount", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        assertTrue(checker.shouldShowRatePrompt());
    }
}
