/*
 * Checks that FirstRunChecker.isOtherProcess compares the current process name against the package
 * name, with Robolectric's ShadowApplication setting that name.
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
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirstRunCheckerTest {

    @Test
    public void onlyAProcessOtherThanTheMainOneCountsAsOther() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        // With the process name left as Robolectric sets it, the process counts as the main one.
        assertFalse(FirstRunChecker.isOtherProcess());

        // Adding a suffix to the package name is enough to make it count as another process.
        ShadowApplication.setProcessName(app.getPackageName() + ":bg");
        assertTrue(FirstRunChecker.isOtherProcess());
    }
}
