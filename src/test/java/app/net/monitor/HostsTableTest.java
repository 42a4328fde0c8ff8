/*
 * Checks HostsTable parsing of hosts-file text: '#' comments, tab- or space-separated names,
 * several names per line, and lines whose address is not a numeric literal.
 */
package app.net.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostsTableTest {
    @Test
    public void answersALookupFromHostsText() throws Exception {
        HostsTable table = new HostsTable("# comment\n127.0.0.1\tlocalhost  box # here\n"
                + "::1 localhost\nnot-an-ip skipped\n10.0.0.300 bad\n");
        // localhost appears on two lines, so its answer holds both addresses in line order.
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.1"), InetAddress.getByName("::1")),
                table.lookup("localhost"));
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")), table.lookup("box"));
        assertTrue(table.lookup("skipped").isEmpty());
        assertTrue(table.lookup("bad").isEmpty());
    }
}
