/*
 * Runs ServerListFetcher against a local Backend that serves a temporary copy of
 * stubs/data/servers.json, with its URL passed in through a system property. setUp clears the
 * fetcher singleton by reflection so that each test builds a new one, and tearDown stops the
 * backend, clears the property and deletes the copy. fetch() turns the asynchronous callback into
 * a returned array of code, groups, body and iv. It does this by idling the main looper until the
 * callback fires. The tests overwrite the served file or stop the backend to get each failure
 * code.
 */
package com.calsalix.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.VPNServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server list from the stand-in backend, as VpnManager fetches it and reads it back from its cache. */
@RunWith(RobolectricTestRunner.class)
public class ServerListFetcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Path data;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The static instance field is nulled so that getInstance creates a new fetcher for each
        // test rather than reusing one from an earlier test.
        Field instance = ServerListFetcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A temporary copy lets tests overwrite the served data without changing the file under
        // stubs.
        data = Files.createTempFile("servers", ".json");
        Files.copy(Paths.get("stubs/data/servers.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = new Backend(data);
        backend.start(0);
        // Cleared again in tearDown so that the URL of a stopped backend is not left behind for
        // other tests.
        System.setProperty("swiferdount.serverlist.url", backend.url("fetch"));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        System.clearProperty("swiferdount.serverlist.url");
        Files.delete(data);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fetchesTheGroupsThatTheCachedPairDecryptsAgain() throws Exception {
        // Layout follows fetch(): index 0 is the code, 1 the groups, 2 the body and 3 the iv.
        Object[] result = fetch();
        assertEquals(0, result[0]);
        List<ServerGroup> groups = (List<ServerGroup>) result[1];
        assertEquals(5, groups.size());
        VPNServer server = groups.get(0).getServers().get(1);
        assertEquals("US", server.getRegionCode());
        assertEquals("us-east", server.getRegionUuid());
        assertEquals(28302, server.getPort());

        ServerListFetcher fetcher = ServerListFetcher.getInstance(app);
        // The body and iv handed to the callback decrypt again to the same 5 groups, so this pair
        // is what a cache must keep together.
        assertEquals(5, fetcher.decryptServerList((String) result[2], (String) result[3]).size());
        // the body with another nonce, e.g. a cache whose pair got mixed up
        String otherIv = app.getString(com.brarivik.swiferdount.R.string.donut_daily_log);
        // Decrypting with a different nonce must throw rather than return a wrong list.
        assertThrows(Exception.class, () -> fetcher.decryptServerList((String) result[2], otherIv));
    }

    @Test
    public void reportsTheBackendsFailures() throws Exception {
        // A well-formed reply with an error field is reported as -14, a body that is not JSON as
        // 500, and an unreachable backend as -11.
        Files.writeString(data, "{\"error\": 3, \"ss\": []}");
        assertEquals(-14, fetch()[0]);
        Files.writeString(data, "no list");
        assertEquals(500, fetch()[0]);
        backend.stop();
        // A null callback must not throw; its outcome is not waited for.
        ServerListFetcher.getInstance(app).fetchServerList(null); // a caller that wants no result
        assertEquals(-11, fetch()[0]);
    }

    private Object[] fetch() throws InterruptedException {
        // A one-element array, because the lambda cannot assign to a local variable.
        Object[][] result = new Object[1][];
        ServerListFetcher.getInstance(app).fetchServerList((code, groups, body, iv) -> result[0] = new Object[]{code, groups, body, iv});
        long deadline = System.currentTimeMillis() + 20_000;
        while (result[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idling runs callbacks posted to the main looper, and the sleep gives the background
            // request time to finish, up to the 20-second deadline.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }
}
