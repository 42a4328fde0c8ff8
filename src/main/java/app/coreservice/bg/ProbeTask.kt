/*
 * Measures one plain TCP connect to a single server and packs the timing into a
 * ServerConnectionState for the probe loop.
 */
package app.coreservice.bg

import com.calsalix.core.beans.VPNServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Callable
import vpn.sdk.model.ServerConnectionState

/**
 * Times a TCP connect to the server's address and port. The cost in milliseconds (at least
 * 1) goes in costMillis and one second in periodMillis, so the period/cost ratio the probe loop
 * keeps the highest of is connects per second. A failed connect leaves both at 0.
 */
class ProbeTask(private val server: VPNServer) : Callable<ServerConnectionState> {
    override fun call(): ServerConnectionState {
        val result = ServerConnectionState()
        result.server = server
        // nanoTime is monotonic, so wall-clock changes during the connect cannot distort the cost.
        val startedAt = System.nanoTime()
        try {
            // use closes the socket whether the connect succeeds or throws. A timeout surfaces as
            // SocketTimeoutException, which is an IOException.
            Socket().use { it.connect(InetSocketAddress(server.address, server.port), CONNECT_TIMEOUT_MS) }
            // Example: a connect taking 420,500,000 ns divides to 420 ms, which gives a
            // period/cost ratio of 1000/420, about 2.4 connects per second.
            result.costMillis = maxOf(1L, (System.nanoTime() - startedAt) / 1_000_000L)
            result.periodMillis = 1000L
        } catch (e: IOException) {
        }
        return result
    }

    companion object {
        /**
         * Milliseconds allowed for the connect call itself. It does not bound the address lookup
         * made when the socket address is built.
         */
        const val CONNECT_TIMEOUT_MS = 3000
    }
}
