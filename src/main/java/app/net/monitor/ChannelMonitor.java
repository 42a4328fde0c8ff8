/*
 * Pairs a newly opened selector with a job that stays active until someone completes it, so a
 * closing coroutine can suspend on it.
 */
package app.net.monitor;

import java.io.IOException;
import java.nio.channels.Selector;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

/**
 * A selector with the channels it watches, and the gate CloseChannelsCoroutine waits on before it
 * closes them: completing closeGate lets the close go ahead.
 */
public class ChannelMonitor {
    public final Selector selector;
    /**
     * Job(null) makes a job with no parent, so cancelling other coroutines never completes or
     * cancels it.
     */
    public final CompletableJob closeGate = JobKt.Job(null);

    public ChannelMonitor() throws IOException {
        // Selector.open can throw IOException, which the constructor passes on.
        selector = Selector.open();
    }
}
