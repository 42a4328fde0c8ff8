/*
 * Holds a service session's state machine and the Binder that exposes it to client processes.
 * ServiceSession records the current State, the probe and connection objects and the connection
 * timing. updateState pushes each change to every registered remote callback through its Binder,
 * and on Connected or Stopped it can start the host application's action activity with an action
 * code and extras. Binder answers ICoreServiceExt calls from the session, keeps a
 * RemoteCallbackList of listeners, and runs a main-thread polling loop that sends traffic samples
 * while at least one listener has asked for them. close clears the session reference, so Binder
 * getters fall back to defaults afterwards.
 */
package app.coreservice.bg

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.os.SystemClock
import android.text.format.Formatter
import app.compat.Logger
import app.common.util.helper.ActivityStarter
import app.common.util.helper.ThreadUtils
import com.calsalix.core.ForegroundNotificationProvider
import com.calsalix.core.CalsalixApplication
import com.calsalix.core.beans.TrafficStats
import com.calsalix.core.beans.VPNServer
import com.calsalix.core.config.ServiceCodes
import java.net.InetAddress
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vpn.core.ipc.CoreServiceCallback
import vpn.core.ipc.ICoreServiceExt
import vpn.core.ipc.service.usedup.UsedUpScheduler

object BaseService {
    val TAG: String = BaseService::class.java.getSimpleName()
    interface ServiceCallback
    /**
     * Takes the wrapped exception's localized message and keeps that exception as the cause.
     */
    class WrappedException(e: Exception) : Exception(e.getLocalizedMessage(), e), ServiceCallback

    /**
     * Clients receive a state as its ordinal in onStatus, so reordering these constants changes
     * the numbers they see; canStop is true only for Testing, Connecting and Connected.
     */
    enum class State(val canStop: Boolean = false) {
        None,
        Idle,
        Testing(true),
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped
    }

    /**
     * ServiceSession casts the host to Context and to Service and reads its application as
     * CalsalixApplication, so an implementation must be such a Service.
     */
    interface ServiceHost {
        fun filterPackages(packages: ArrayList<String>): ArrayList<String>
        fun launchInScope(scope: CoroutineScope)
        fun handleAction(action: Int, intent: Intent?, fromBinder: Boolean)
        suspend fun resolveHost(host: String): Array<InetAddress>
        fun sendIntent(intent: Intent)
        val notification: ForegroundNotificationProvider?
        val session: BaseService.ServiceSession
        suspend fun awaitReady()
        suspend fun awaitStop()
    }

    class ServiceSession(val host: ServiceHost) {

        /**
         * A new session starts as Stopped, so a first updateState to Stopped returns early and
         * broadcasts nothing.
         */
        var state = State.Stopped
        var notification: com.calsalix.core.ForegroundNotificationProvider? = null
        var job: Job? = null
        var profile: ServerProber? = null
        val binder = Binder(this)
        var trafficLog: TrafficLog? = null
        var prober: ServerProber? = null
        var timeLimit: UsedUpScheduler? = null
        var connection: ProbeStats? = null
        var stats: TrafficStats? = null
        /**
         * Zero means the session never reached Connected; the Stopped branch then reports 0
         * connected seconds.
         */
        var sessionStart: Long = 0
        var connectedAt: Long = 0
        var errorCode =  ServiceCodes.CODE_NONE
        var progress = 0
        fun updateState(state: State, errorCode: Int = ServiceCodes.CODE_NONE,progress: Int = 0,  broadcast: Boolean) {
            // Repeating the current state is ignored except for Testing. For example, Testing with
            // progress 10 followed by Testing with progress 40 sends two broadcasts, so clients
            // see the progress change.
            if (this.state == state && this.state != State.Testing) return
            // connectedAt is stamped on every entry to Connected. getConnectedMillis measures
            // from this value, and the Stopped branch counts the session from it.
            if (state == State.Connected) { connectedAt = SystemClock.elapsedRealtime(); sessionStart = connectedAt }
            this.state = state
            this.errorCode = errorCode
            this.progress = progress
            // Callbacks are notified whatever the broadcast flag is; uid is 0 when there is no
            // connection.
            binder.broadcastToCallbacks { onStatus(binder.session?.connection?.uid ?: 0L, state.ordinal, errorCode, progress) }

            when (this.state) {
                State.Connected -> {
                    Logger.info(TAG, "connected@uuid: ${this.prober?.server?.regionUuid}, ip: ${this.prober?.server?.address}:${this.prober?.server?.port}, to connect region uuid: ${this.prober?.regionUuid}")
                    // broadcast only controls whether the activity is started with action code 2.
                    if (broadcast) {
                        ActivityStarter.startActivity(
                            host as Context,
                            Intent(host as Context, ((host as Service).application as CalsalixApplication).actionActivityClass)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("key_extra_action", 2))
                    }
                }
                State.Stopped -> {
                    // Each lazy value is computed at most once, so the seconds in the log line and
                    // in the extra come from the same elapsed reading.
                    val region = lazy { profile?.regionUuid }
                    val regionCode = lazy { profile?.server?.regionCode }
                    val address = lazy { profile?.server?.address }
                    val elapsed = lazy { if (sessionStart != 0L) SystemClock.elapsedRealtime() - sessionStart else 0L }
                    val stats = lazy { this@ServiceSession.stats }
                    val tx = lazy { stats.value?.txTotal ?: 0L }
                    val rx = lazy { stats.value?.rxTotal ?: 0L }
                    Logger.info(TAG, "disconnected@err code: $errorCode, connected seconds: ${elapsed.value / 1000L}, to connect region uuid: ${region.value}")

                    if (broadcast) {
                        // Pipe-separated fields: region code|address|seconds|tx size|rx size. For
                        // example, 90500 ms connected becomes "90".
                        val extra = "${regionCode.value}|${address.value}|${elapsed.value / 1000L}|${
                            Formatter.formatFileSize(
                                host as Context,
                                tx.value
                            )
                        }|${Formatter.formatFileSize(host as Context, rx.value)}"
                        ActivityStarter.startActivity(
                            host as Context,
                            Intent(host as Context, ((host as Service).application as CalsalixApplication).actionActivityClass)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("key_extra_action", 3)
                                .putExtra("key_extra_error_code", errorCode)
                                .putExtra("key_extra_msg", extra))
                    }
                }
                else -> Unit
            }
        }


    }
    /**
     * Being a CoroutineScope on the main dispatcher lets launch serialize all access to
     * trafficIntervals and bandwidthJob without locks.
     */
    class Binder( var session: BaseService.ServiceSession? = null): ICoreServiceExt.Stub(), CoroutineScope, AutoCloseable {

        /**
         * kill unregisters every callback and disables the list. cancel stops the scope, including
         * the traffic loop, and later launch calls do not run.
         */
        override fun close() {
            callbacks.kill()
            cancel()

            session = null
        }
        override val coroutineContext: CoroutineContext get() = scope
        /**
         * The client gets the current status before it is registered. With no session it reports
         * Idle, CODE_NONE and progress 0.
         */
        override fun registerCallback(cb: CoreServiceCallback) = ThreadUtils.runOnMain {


            cb.onStatus(session?.connection?.uid?:0L,session?.state?.ordinal?:State.Idle.ordinal,session?.errorCode?:ServiceCodes.CODE_NONE,session?.progress?:0)
            callbacks.register(cb)
        }
        /**
         * Main.immediate keeps trafficIntervals and bandwidthJob on the main thread. SupervisorJob
         * keeps one failed child from cancelling the others.
         */
        private val scope: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob()
        /**
         * Keyed by the callback's binder rather than the proxy object, so calls from the same
         * client map to one entry; the value is that client's polling interval in milliseconds.
         */
        private val trafficIntervals = mutableMapOf<IBinder, Long>()
        private var bandwidthJob: Job? = null
        private inner class CallbackList : RemoteCallbackList<CoreServiceCallback>() {
            /**
             * When a client process dies, its traffic registration is dropped too, so the loop can
             * stop once no listener remains.
             */
            override fun onCallbackDied(callback: CoreServiceCallback?, cookie: Any?) {
                super.onCallbackDied(callback, cookie)
                if (callback != null) stopTrafficUpdates(callback)
            }
        }
        @JvmField val callbacks: RemoteCallbackList<CoreServiceCallback> = CallbackList()

        /**
         * beginBroadcast and finishBroadcast must be paired, hence the finally. A RemoteException
         * from one client is ignored, and other exceptions are logged, so the remaining clients
         * still get the event.
         */
        fun broadcastToCallbacks(block: CoreServiceCallback.() -> Unit) {
            val count = callbacks.beginBroadcast()
            try {
                for (i in 0 until count) {
                    try {
                        block(callbacks.getBroadcastItem(i))
                    } catch (_: RemoteException) {
                    } catch (e: Exception) {
                        Logger.logStackTrace(e)
                    }
                }
            } finally {
                callbacks.finishBroadcast()
            }
        }
        fun stopTrafficUpdates(cb: CoreServiceCallback) {
            launch {
                // The job is cancelled only when this removal empties the map. A non-empty map
                // means startTrafficUpdates has already launched bandwidthJob.
                if (trafficIntervals.remove(cb.asBinder()) != null && trafficIntervals.isEmpty()) {
                    bandwidthJob!!.cancel()
                    bandwidthJob = null
                }
            }
        }
        suspend fun loop() {
            // The loop sleeps for the shortest interval among listeners and ends when none are
            // left.
            var sleep = trafficIntervals.values.minOrNull() ?: return
            delay(sleep)
            while (true) {
                val current = session
                val recentData = listOfNotNull(current?.connection).map { connection ->
                    Pair(connection.uid, connection.tracker?.let {
                        val now = SystemClock.elapsedRealtime()
                        // Milliseconds since this tracker was last sampled; the timestamp is reset
                        // on every pass.
                        val elapsed = now - it.lastSampleAt
                        it.lastSampleAt = now
                        // A zero elapsed time would divide by zero, so that pass returns the
                        // previous sample marked as unchanged.
                        if (elapsed != 0L) {
                            if (it.dirty) {
                                val stats = it.current.copy(it.current.txRate, it.current.rxRate, it.current.txTotal, it.current.rxTotal)
                                // Rate in bytes per second. For example, txTotal rising from 2000
                                // to 5000 over 1500 ms gives 3000 * 1000 / 1500 = 2000.
                                stats.txRate = (stats.txTotal - it.previous.txTotal) * 1000L / elapsed
                                stats.rxRate = (stats.rxTotal - it.previous.rxTotal) * 1000L / elapsed
                                it.previous = stats
                                it.dirty = false
                                return@let Pair(stats, true)
                            } else {
                                // With no new data the rates drop to zero. This counts as an
                                // update only if they were non-zero, so one zero-rate event goes
                                // out and then nothing until traffic resumes.
                                val updated = it.previous.txRate != 0L ||
                                        it.previous.rxRate != 0L
                                it.previous.txRate = 0L
                                it.previous.rxRate = 0L
                                return@let Pair(it.previous, updated)
                            }
                        }
                        Pair(it.previous, false)
                    })
                }.filter {
                    // Connections without a tracker yield null and are dropped here.
                    it.second != null
                }.map { Triple(it.first, it.second!!.first, it.second!!.second) }

                if (!recentData.any { it.third }) {
                    // Only send traffic stats event when there is traffic change.
                } else if (current?.state != State.Connected || trafficIntervals.isEmpty()) {
                    // Skip when not connected or nobody is listening.
                } else {
                    // The summed stats are sent after the per-connection items under uid 0, which
                    // clients can read as the total.
                    val sum = recentData.fold(TrafficStats()) { total, item -> total + item.second }
                    broadcastToCallbacks {
                        if (!trafficIntervals.containsKey(asBinder())) return@broadcastToCallbacks  // not registered for updates
                        for (item in recentData) onTrafficUpdate(item.first, item.second)
                        onTrafficUpdate(0L, sum)
                    }
                }
                // The interval is recomputed each round, so a newly added shorter interval takes
                // effect after the current sleep; an empty map ends the loop.
                sleep = trafficIntervals.values.minOrNull() ?: return
                delay(sleep)
            }
        }

        override fun getConnectedMillis(): Long {
            // With no session or no recorded connection, connectedAt is 0 and the result is the
            // time since boot.
            return SystemClock.elapsedRealtime() - (session?.connectedAt?:0L)
        }

        override fun extendTimeLimit(minutes: Long) {
            session?.timeLimit?.let {
                // Remaining delay. For example, a 600000 ms delay started 200000 ms ago leaves
                // 400000; extending by 5 minutes reschedules with 700000.
                val delay = it.delayMillis - (SystemClock.elapsedRealtime() - it.startedAt)
                // For example, 5 minutes become 300000 ms, added to what
                // remains of the current delay.
                val newLimit = minutes * 60 * 1000
                it.scheduleWork(delay + newLimit)
            }

        }

        override fun getServer(): VPNServer {
            // Without a session or prober, callers get a default VPNServer rather than null.
            return session?.prober?.server?: VPNServer()
        }

        override fun getTimeLeftMillis(): Long {
           session?.timeLimit?.let {
               return it.delayMillis - (SystemClock.elapsedRealtime() - it.startedAt)
           }

            // -1 signals that no time limit is scheduled.
            return -1
        }

        override fun startTrafficUpdates(cb: CoreServiceCallback, intervalMillis: Long) {
            launch {
                // Only the first listener starts the loop. Registering the same binder again just
                // replaces its interval.
                val empty = trafficIntervals.isEmpty()
                val previous = trafficIntervals.put(cb.asBinder(), intervalMillis)
                if (empty && previous == null) {
                    // Asserts the rule that no loop runs while the map is empty.
                    check(bandwidthJob == null)
                    bandwidthJob = launch { loop() }
                }
                // Only a connected session gives the new listener an immediate sample; otherwise
                // it waits for the loop.
                if (session?.state != State.Connected)  {
                    return@launch
                }
                val zero = TrafficStats()
                val connection = session?.connection?: return@launch
                val lastSample = connection.tracker?.previous

                // Adding the last sample to a fresh TrafficStats builds the total separately from
                // the tracker's own object.
                val total = if (lastSample == null) zero else zero + lastSample

                // Same order as the loop sends: the per-connection sample first, then the total
                // under uid 0.
                cb.onTrafficUpdate(connection.uid, lastSample ?: zero)
                cb.onTrafficUpdate(0L, total)
            }

        }

    }
}
