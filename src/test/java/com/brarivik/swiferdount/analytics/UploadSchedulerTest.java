/*
 * Each test queues reports through ReportManager, runs either the started scheduler or one of its
 * tasks, and reads what reached the backend, polling because uploads finish on other threads.
 * setUp must reset the ApiClient and queue singletons and start the backend before any report is
 * queued, because the client is built for the URL set in the api property.
 */
package com.brarivik.swiferdount.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.ad.admob.BannerAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookBannerAdProvider;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProviderRouter;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.base.network.ApiClient;
import com.brarivik.swiferdount.util.AesCipher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reports queued by ReportManager, sent by UploadScheduler's tasks to the stand-in backend, and its answer. */
@RunWith(RobolectricTestRunner.class)
public class UploadSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UploadScheduler scheduler = UploadScheduler.getInstance();
    /**
     * One RequestExecutor shared by the scheduler and the tasks the tests create.
     */
    private final RequestExecutor executor = new RequestExecutor();
    private Path dir;
    private Backend backend;
    /**
     * Kept so a test can restart the backend on the same port the ApiClient was built for.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        // The scheduler is a singleton that an earlier test may have left running.
        scheduler.stop();
        // singletons outlive a test: a client for this test's port, queues with nothing left over
        for (Class<?> c : new Class<?>[]{ApiClient.class, EventReportQueue.class, AdReportQueue.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        dir = Files.createTempDirectory("backend");
        // An empty server list, since these tests use only the report endpoints.
        Files.writeString(dir.resolve("servers.json"), "{\"ss\": []}");
        backend = new Backend(dir.resolve("servers.json"), app.getString(R.string.app_secret_key),
                app.getString(R.string.string_token), app.getString(R.string.string_cookie));
        // start(0) picks a free port and returns it.
        port = backend.start(0);
        System.setProperty("swiferdount.api.url", backend.url(""));
    }

    @After
    public void tearDown() throws Exception {
        scheduler.stop();
        backend.stop();
        System.clearProperty("swiferdount.api.url");
        // Files are deleted first because Files.delete fails on a non-empty directory; one test
        // also writes adconfig.json here.
        for (File f : dir.toFile().listFiles()) {
            f.delete();
        }
        Files.delete(dir);
    }

    @Test
    public void eventsArriveDecryptedThroughAeOneAndAesSeveral() throws Exception {
        // Event 101 with message "m"; the started scheduler sends a single pending event to the ae
        // endpoint.
        ReportManager.getInstance().reportEvent(101, "m", 0, 5L, 7L);
        scheduler.start(executor);
        // The backend keeps the decrypted JSON body; packageName is filled in from the app, not
        // passed with the report.
        JsonObject one = JsonParser.parseString(await("ae").get(0)).getAsJsonObject();
        assertEquals(101, one.get("eventId").getAsInt());
        assertEquals("m", one.get("message").getAsString());
        assertEquals(app.getPackageName(), one.get("packageName").getAsString());
        // Stopping and waiting for the upload to settle keeps the next two events away from the
        // running scheduler, so the task run by hand sends them together.
        scheduler.stop();
        settled();

        ReportManager.getInstance().reportEvent(102, "", 1, 0L, 8L);
        ReportManager.getInstance().reportEvent(103, "", 1, 0L, 9L);
        // The inner task runs once by hand; two pending events go as one array to aes instead of
        // ae.
        scheduler.new EventUploadTask(executor).run();
        JsonArray batch = JsonParser.parseString(await("aes").get(0)).getAsJsonArray();
        assertEquals(2, batch.size());
        assertEquals(102, batch.get(0).getAsJsonObject().get("eventId").getAsInt()); // oldest first
        assertEquals(103, batch.get(1).getAsJsonObject().get("eventId").getAsInt());
    }

    @Test
    public void anEventOfHalfAnHourIsQueuedWithItsDurationReset() {
        // A duration of 1,800,000 ms, or 30 minutes, is stored with takeup 0.
        ReportManager.getInstance().reportEvent(102, "", 2, 1_800_000L, 1L);
        assertEquals(0, EventReportQueue.getInstance().peekNewReport().takeup);
    }

    @Test
    public void adReportsArriveThroughAaOneAndAasSeveral() throws Exception {
        // Captured before reporting, as the lower bound for the timestamp check.
        long before = System.currentTimeMillis();
        ReportManager.getInstance().reportAd(301, 0, "imp1");
        scheduler.new AdUploadTask(executor).run();
        JsonObject one = JsonParser.parseString(await("aa").get(0)).getAsJsonObject();
        assertEquals(301, one.get("placementId").getAsInt());
        assertEquals("imp1", one.get("impressionId").getAsString());
        assertTrue(one.get("timestamp").getAsLong() >= before); // wall clock, not time since boot
        // Waits until the first upload has left the uploading list, so the second task sees only
        // the two new reports.
        waitFor(() -> AdReportQueue.getInstance().getUploadingCount() == 0);

        // The same impression with events 1 and 2, expected as one array at aas in the order
        // reported.
        ReportManager.getInstance().reportAd(302, 1, "imp2");
        ReportManager.getInstance().reportAd(302, 2, "imp2");
        scheduler.new AdUploadTask(executor).run();
        JsonArray batch = JsonParser.parseString(await("aas").get(0)).getAsJsonArray();
        assertEquals(2, batch.size());
        assertEquals(1, batch.get(0).getAsJsonObject().get("event").getAsInt());
        assertEquals(2, batch.get(1).getAsJsonObject().get("event").getAsInt());
    }

    @Test
    public void uploadWhileTheBackendIsDownIsQueuedAgainAndArrivesLater() throws Exception {
        // With the backend down the upload fails and the event returns to the new queue, as
        // getNewCount shows.
        backend.stop();
        ReportManager.getInstance().reportEvent(104, "", 1, 0L, 1L);
        scheduler.new EventUploadTask(executor).run();
        settled();
        assertEquals(1, EventReportQueue.getInstance().getNewCount());

        // Same port, because ApiClient was built for the URL set in setUp.
        backend.start(port);
        scheduler.new EventUploadTask(executor).run();
        assertEquals(104, JsonParser.parseString(await("ae").get(0)).getAsJsonObject().get("eventId").getAsInt());
        settled();
        assertEquals(0, EventReportQueue.getInstance().getNewCount());
    }

    @Test
    public void eventAnswerWithAConfigReplacesTheAdRoutingAndIsSaved() throws Exception {
        // The default asset routes 301 to BannerAdProvider; the event answer below has to replace
        // that.
        try (InputStream in = app.getAssets().open("default.config")) {
            AdConfigManager.getInstance().parseConfig(new String(in.readAllBytes()), true, true);
        }
        assertSame(BannerAdProvider.getInstance(), AdProviderRouter.getInstance().getProvider(301));
        // The backend puts this config into its event answer: a single placement, 301 as a banner
        // on platform 1.
        Files.writeString(dir.resolve("adconfig.json"), "{\"packageName\":\"p\",\"versionCode\":2,\"placements\":{"
                + "\"301\":{\"placementId\":301,\"placementType\":1,\"platformType\":1,\"platformAccount\":\"x\","
                + "\"platformPlacementId\":\"fb-banner\"}}}");

        ReportManager.getInstance().reportEvent(105, "", 1, 0L, 1L);
        scheduler.new EventUploadTask(executor).run();
        // The app saves the new config encrypted with app_secret_key as default.config in its
        // files directory; waiting until it decrypts to text containing the new unit id shows the
        // answer was applied.
        File saved = new File(app.getFilesDir(), "default.config");
        String key = app.getString(R.string.app_secret_key);
        waitFor(() -> saved.exists() && String.valueOf(AesCipher.decryptText(key, Files.readString(saved.toPath()))).contains("fb-banner"));
        assertSame(FacebookBannerAdProvider.getInstance(), AdProviderRouter.getInstance().getProvider(301));
        assertNull(AdProviderRouter.getInstance().getProvider(304)); // replaced, not merged
    }

    /**
     * Polls until the endpoint has received at least one body, then returns every body received
     * there.
     */
    private List<String> await(String endpoint) throws Exception {
        waitFor(() -> !backend.received(endpoint).isEmpty());
        return backend.received(endpoint);
    }

    /** The upload in flight has ended (its callback cleared the uploading list). */
    private void settled() throws Exception {
        waitFor(() -> EventReportQueue.getInstance().getUploadingCount() == 0);
    }

    /**
     * Polls every 20 ms and fails after 10 s; a Callable lets conditions that read files throw.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
