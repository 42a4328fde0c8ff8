/*
 * Checks the intents that ShareUtil starts from a real Activity. Sharing goes through a chooser
 * that wraps an ACTION_SEND whose text ends with the Play Store page URL. Rating opens that same
 * URL with ACTION_VIEW.
 */
package com.brarivik.swiferdount.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareUtilTest {

    @Test
    public void sharesAndRatesTheStorePage() {
        // setup() takes the activity through create, start and resume, so the intents it starts
        // are recorded by its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected page is built from the package name, so both intents must use the app's own
        // id.
        String page = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        ShareUtil.share(activity);
        // getNextStartedActivity removes the intent it returns, so the later call gets the rate
        // intent and not this chooser again.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // endsWith allows share text to come before the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

        ShareUtil.rateApp(activity);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getDataString());
    }
}
