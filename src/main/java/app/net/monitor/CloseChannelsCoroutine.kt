package app.net.monitor

import kotlinx.coroutines.CoroutineScope

class CloseChannelsCoroutine(private val monitor: ChannelMonitor) {
    suspend fun close(scope: CoroutineScope) {
        // Suspend on the monitor's gate, then close every registered channel and the selector itself
        monitor.closeGate.join()
        monitor.selector.keys().forEach { it.channel().close() }
        // keys() throws on a closed selector, so channels close first.
        monitor.selector.close()
    }
}
