/*
 * Checks that CloseChannelsCoroutine waits on the monitor's closeGate and only then closes every
 * channel registered with the monitor's selector and the selector itself.
 */
package app.net.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CompletableFuture;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloseChannelsCoroutineTest {
    @Test
    public void closesTheChannelsAndSelectorOnceTheGateOpens() throws Exception {
        ChannelMonitor monitor = new ChannelMonitor();
        SocketChannel channel = SocketChannel.open();
        channel.configureBlocking(false);
        // Registering the unconnected channel gives the selector a key, so the close has a channel
        // to reach.
        channel.register(monitor.selector, SelectionKey.OP_CONNECT);
        // runBlocking runs off the test thread because close suspends until the gate completes;
        // calling it on the test thread would block before the gate could be opened.
        CompletableFuture<Object> closed = CompletableFuture.supplyAsync(() -> {
            try {
                return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> new CloseChannelsCoroutine(monitor).close(scope, cont));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The 100 ms pause lets the coroutine reach its wait; the channel still being open shows
        // close did nothing before the gate.
        Thread.sleep(100);
        assertTrue(channel.isOpen());
        monitor.closeGate.complete();
        // get waits for runBlocking to return and rethrows any failure from close.
        closed.get();
        assertFalse(channel.isOpen());
        assertFalse(monitor.selector.isOpen());
    }
}
