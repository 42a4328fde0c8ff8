/*
 * Checks that AvailabilityChecker.isAvailable refuses by the network operator reported by
 * telephony and by the device locale. Robolectric shadows set each of these, and setUp registers
 * the application with AppContextHolder before any check runs.
 */
package com.brarivik.swiferdount.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.brarivik.swiferdount.util.context.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvailabilityCheckerTest {

    @Before
    public void setUp() {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void refusesChinaByNetworkMcc() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // This operator must pass first, so the refusal at the second call can only come from
        // changing the operator.
        shadowOf(telephony).setNetworkOperator("310260");
        assertTrue(AvailabilityChecker.isAvailable());

        shadowOf(telephony).setNetworkOperator("46001");
        assertFalse(AvailabilityChecker.isAvailable());
    }

    @Test
    public void refusesChinaByLocale() {
        // This test sets no network operator, so the refusal comes from the zh-rCN locale
        // qualifier alone.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertFalse(AvailabilityChecker.isAvailable());
    }
}
