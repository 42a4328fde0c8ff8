/*
 * Holds the shared state of a single probe run: the servers to try, a progress listener, the
 * executor and completion service the probes run on, and the server picked at the end. The
 * executor and completion service are filled in from outside. shutdown lets the loop waiting on
 * results see that the run is over.
 */
package app.coreservice.bg

import com.calsalix.core.beans.VPNServer
import java.util.concurrent.CompletionService
import java.util.concurrent.ExecutorService
import vpn.sdk.model.ServerConnectionState

/**
 * One probe run over the servers a start asked for. ConnectVpnCoroutine fills the executor and
 * completion service and leaves the chosen server here. regionUuid is the region token of the
 * start, only logged; limitedMinutes is the time limit.
 */
class ServerProber(val servers: List<VPNServer>, val regionUuid: String?, val limitedMinutes: Int) {
    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    /**
     * Volatile, so a value written on one thread is seen on others without locking.
     */
    @Volatile var listener: ProgressListener? = null
    @Volatile var server: VPNServer? = null
    /**
     * lateinit: reading it before it is set throws UninitializedPropertyAccessException, which is
     * why shutdown checks first.
     */
    lateinit var executor: ExecutorService
    lateinit var completionService: CompletionService<ServerConnectionState>

    /**
     * Takes no new probes; those already submitted still finish (each within its connect
     * timeout), so a take() waiting on them returns and the probe loop sees the shutdown.
     */
    fun shutdown() {
        // If no executor was ever set, there is nothing to stop and the call does nothing.
        if (::executor.isInitialized) executor.shutdown()
    }

    companion object {
        const val LOG_TAG: String = "ServerProber"
    }
}
