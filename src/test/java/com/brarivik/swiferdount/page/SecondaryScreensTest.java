/*
 * Walks the drawer's secondary screens from a launched app through AppTestSupport, checking what
 * each shows and what it passes on. Each test calls open, which launches the app, waits for
 * MainActivity, clicks a drawer item (none when menuId is 0) and waits for the expected screen.
 * Helpers read the screen back: row and tick find an app row by label and its check image, texts
 * gathers every TextView's text in view order, last gives the newest started intent, and stored
 * writes and reads the bypass table off the main thread. The host is stopped after each test.
 */
package com.brarivik.swiferdount.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivik.swiferdount.AppTestSupport;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.dao.AppDatabaseHolder;
import com.brarivik.swiferdount.dao.AppInfoDao;
import com.brarivik.swiferdount.dao.AppInfoEntity;
import com.brarivik.swiferdount.page.apps.PackageVpnActivity;
import com.brarivik.swiferdount.page.about.DonutAboutActivity;
import com.brarivik.swiferdount.page.faq.AnswerActivity;
import com.brarivik.swiferdount.page.feedback.EmailToActivity;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.page.setting.ConfigActivity;
import com.brarivik.swiferdount.page.web.WebNetActivity;
import com.brarivik.swiferdount.util.AppConfig;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.vpn.VpnManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The drawer's secondary screens, each opened by MainActivity's click as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest {
    private AppTestSupport host;

    @Before
    public void setUp() throws Exception {
        // The app is not launched here, so a test can install packages or store rows before open
        // starts it.
        host = new AppTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        Activity about = open(R.id.menu_about, DonutAboutActivity.class);
        String version = host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName;
        // The about screen must show "v" followed by the versionName the package manager reports.
        host.runUntil(() -> texts(about).contains("v" + version));
        about.findViewById(R.id.btn_back).performClick();
        host.runUntil(() -> host.top() instanceof MainActivity);
    }

    @Test
    public void faqPairsQuestionsWithAnswers() throws Exception {
        Activity faq = open(R.id.menu_faq, AnswerActivity.class);
        String[] q = host.app.getResources().getStringArray(R.array.tab_titles);
        String[] a = host.app.getResources().getStringArray(R.array.tab_answer);
        host.runUntil(() -> texts(faq).containsAll(Arrays.asList(q[0], a[0], q[1], a[1])));
        List<String> t = texts(faq);
        // texts lists views depth-first, so the answer's index equals its question's index plus
        // one only when the answer view comes right after its question.
        assertEquals(t.indexOf(q[0]) + 1, t.indexOf(a[0])); // question above its answer
    }

    @Test
    public void feedbackSendsTheRatingAndMessageToTheMailChooser() throws Exception {
        Activity mail = open(R.id.menu_feedback, EmailToActivity.class);
        mail.findViewById(R.id.star4).performClick();
        ((TextView) mail.findViewById(R.id.message_input)).setText("Slow at night");
        // The counter reads 13/500 because "Slow at night" has 13 characters.
        assertEquals("13/500", ((TextView) mail.findViewById(R.id.count_text)).getText().toString());
        mail.findViewById(R.id.submit_btn).performClick();
        // Waits until something was started and the newest start is a chooser; last() then reads
        // that chooser.
        host.runUntil(() -> !host.started.isEmpty() && Intent.ACTION_CHOOSER.equals(last().getAction()));
        assertEquals("Send email", last().getStringExtra(Intent.EXTRA_TITLE));
        Intent send = last().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String line = "----------------------------------\n";
        // The body must be a dashed line, the rating and app-info lines, another dashed line, then
        // the message ending in a newline.
        assertEquals(line + "Rating: 4\nApp info: " + AppConfig.getAppInfo() + "\n" + line + "Slow at night\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRateDialogsRatingLightsThatManyStars() throws Exception {
        Activity main = open(0, MainActivity.class);
        // A "rate" extra of 3 must light stars 1 to 3 (indices 0 to 2) and leave stars 4 and 5
        // off.
        main.startActivity(new Intent(main, EmailToActivity.class).putExtra("rate", 3)); // as RateDialog does
        host.runUntil(() -> host.top() instanceof EmailToActivity);
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int i = 0; i < 5; i++) {
            int drawable = shadowOf(((ImageView) host.top().findViewById(stars[i])).getDrawable()).getCreatedFromResId();
            assertEquals(i < 3 ? android.R.drawable.star_big_on : android.R.drawable.star_big_off, drawable);
        }
    }

    @Test
    public void appsBypassStoresTheTickedAppsAndTheTunnelLeavesThemOut() throws Exception {
        // Two packages go into the shadow package manager with fixed labels, so their rows can be
        // found by name.
        for (String name : new String[]{"Mail", "Maps"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.example." + name.toLowerCase();
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = name;
            shadowOf(host.app.getPackageManager()).installPackage(p);
        }
        stored("com.example.maps", "gone.app"); // chosen earlier; gone.app is no longer installed
        Activity apps = open(R.id.menu_apps, PackageVpnActivity.class);
        host.runUntil(() -> row(apps, "Maps") != null);
        // Maps was stored beforehand, so it starts ticked; Mail starts unticked.
        assertEquals(R.drawable.app_checked, tick(apps, "Maps"));
        assertEquals(R.drawable.app_unchecked, tick(apps, "Mail"));
        row(apps, "Mail").performClick();
        row(apps, "Maps").performClick();
        host.runUntil(() -> tick(apps, "Mail") == R.drawable.app_checked && tick(apps, "Maps") == R.drawable.app_unchecked);
        // After the two clicks only com.example.mail is stored; gone.app, which has no row, is no
        // longer in the table either.
        assertEquals(Arrays.asList("com.example.mail"), stored());
        host.app.onCreate(); // the next start of the app loads the table for the tunnel
        // The bypass set is loaded asynchronously after onCreate, so the test polls for it.
        host.runUntil(() -> host.app.getAppsBypassPackageName().equals(Collections.singleton("com.example.mail")));
        apps.finish();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.top().findViewById(R.id.connect_btn).performClick();
        host.runUntil(() -> VpnManager.getInstance().getConnectionState() == 3);
        // Reads the running service's private fields engine, builder and mConfig by reflection to
        // get the disallowed applications the tunnel was built with; ReflectionHelpers throws if
        // any of these fields is renamed.
        Object config = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(host.service.get(), "engine"), "builder"), "mConfig");
        assertEquals(Arrays.asList("com.example.mail"), ReflectionHelpers.getField(config, "disallowedApplications"));
    }

    @Test
    public void privacyPolicyLoadsItsUrlUnderItsTitle() throws Exception {
        Activity web = open(R.id.menu_privacy, WebNetActivity.class);
        assertEquals("Privacy policy", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        // The web view's last loaded URL must equal the privacy_policy_url resource.
        assertEquals(host.app.getString(R.string.privacy_policy_url), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aWebPageWithoutUrlCloses() throws Exception {
        Activity main = open(0, MainActivity.class);
        // The intent carries a title but no "url" extra.
        main.startActivity(new Intent(main, WebNetActivity.class).putExtra("title", "Privacy policy"));
        host.runUntil(() -> host.started.size() == 2); // MainActivity, then the web page
        assertSame(main, host.top()); // which closed itself as it was made
    }

    @Test
    public void connectWhenTheAppStartsIsStoredAndConnectsOnTheNextStart() throws Exception {
        Activity main = open(0, MainActivity.class);
        // State 1 is still expected after this wait, so the connect-on-start setting starts out
        // off.
        host.runFor(2500); // past the main screen's check of the setting: off, no connect
        assertEquals(1, VpnManager.getInstance().getConnectionState());
        main.findViewById(R.id.menu_setting).performClick();
        host.runUntil(() -> host.top() instanceof ConfigActivity);
        Activity settings = host.top();
        settings.findViewById(R.id.switch_view).performClick();
        host.runUntil(() -> shadowOf(((ImageView) settings.findViewById(R.id.switch_icon)).getDrawable()).getCreatedFromResId() == R.drawable.v_top);
        // The switch stores its setting as "yes" under c_when_start.
        assertEquals("yes", PrefsStore.get("c_when_start", ""));
        settings.finish();
        main.finish();
        // Every activity must be gone before the relaunch, so launch acts as a new start of the
        // app.
        host.runUntil(() -> host.activities.isEmpty());
        host.launch(); // the app started again
        // Any state other than 1 means the new start began connecting by itself.
        host.runUntil(() -> VpnManager.getInstance().getConnectionState() != 1);
        assertTrue(host.top() instanceof MainActivity);
    }

    /** Launches the app and, from the main screen, clicks the drawer item menuId (0: none). */
    private Activity open(int menuId, Class<? extends Activity> screen) throws Exception {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        // With menuId 0 there is no click, and the helper just returns the main screen.
        if (menuId != 0) host.top().findViewById(menuId).performClick();
        host.runUntil(() -> screen.isInstance(host.top()));
        return host.top();
    }

    /** Stores the given packages as chosen, then returns the stored ones (Room works off the main thread). */
    private static List<String> stored(String... packages) throws Exception {
        AppInfoDao dao = AppDatabaseHolder.getDatabase().appInfoDao();
        return Executors.newSingleThreadExecutor().submit(() -> {
            // The package string fills both of the first two constructor arguments; the rest are
            // 0, "", 0 and null.
            for (String p : packages) dao.insertAppInfo(new AppInfoEntity(p, p, 0, "", 0, null));
            List<String> names = new ArrayList<>();
            // All stored packages are returned, not only the new ones, so a call with no arguments
            // just reads the table.
            for (AppInfoEntity e : dao.getAllAppInfos()) names.add(e.getPackageName());
            return names;
        }).get();
    }

    private static View row(Activity apps, String label) {
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows attached to the RecyclerView are searched, so a row scrolled out of view
            // gives null just as a missing one does.
            if (((TextView) list.getChildAt(i).findViewById(R.id.app_name_text)).getText().toString().equals(label)) return list.getChildAt(i);
        }
        return null;
    }

    private static int tick(Activity apps, String label) {
        // Gives the drawable resource the row's check image was created from; a label with no row
        // makes row return null and this call throw.
        return shadowOf(((ImageView) row(apps, label).findViewById(R.id.check_image)).getDrawable()).getCreatedFromResId();
    }

    private Intent last() {
        // Fails on an empty list, so callers first wait for host.started to be non-empty.
        return host.started.get(host.started.size() - 1);
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Each TextView, buttons included since they extend TextView, is added before its children
        // are visited, giving a depth-first pre-order list.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
