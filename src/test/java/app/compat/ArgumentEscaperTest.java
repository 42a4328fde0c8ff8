/*
 * Checks that ArgumentEscaper joins arguments with spaces after escaping each one's special
 * characters, and maps a null list to an empty string.
 */
package app.compat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArgumentEscaperTest {
    @Test
    public void quotesACommandLine() {
        // Each space, backslash and quote gets a backslash: a b\c becomes a\ b\\c and "x' becomes
        // \"x\'.
        assertEquals("ss-local -c a\\ b\\\\c \\\"x\\'",
                ArgumentEscaper.INSTANCE.escape(Arrays.asList("ss-local", "-c", "a b\\c", "\"x'")));
        assertEquals("", ArgumentEscaper.INSTANCE.escape(null));
    }
}
