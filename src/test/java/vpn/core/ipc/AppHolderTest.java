/*
 * Robolectric test of AppHolder: with no application set, reading it throws. Once the Robolectric
 * application is set, the holder returns that application's connectivity service and a context
 * backed by device-protected storage.
 */
package vpn.core.ipc;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import kotlin.UninitializedPropertyAccessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppHolderTest {
    @Test
    public void providesAppConnectivityAndDeviceContext() {
        // Resets the shared static first, so a value left by earlier code cannot hide the unset
        // case.
        AppHolder.app = null;
        assertThrows(UninitializedPropertyAccessException.class, AppHolder.INSTANCE::getApp);

        Application app = RuntimeEnvironment.getApplication();
        AppHolder.app = app;
        assertSame(app.getSystemService(Context.CONNECTIVITY_SERVICE), AppHolder.INSTANCE.getConnectivityManager());
        assertTrue(AppHolder.INSTANCE.getDeviceContext().isDeviceProtectedStorage());
    }
}
