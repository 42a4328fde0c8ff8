/*
 * Connects the VPN by first probing the session's candidate servers and picking one, then moving
 * the session through the Testing, Connecting and Connected states. The probe runs on the IO
 * dispatcher: servers are grouped by kind, and each group is tested in ascending kind order on a
 * ten-thread pool. The search stops at the first group that yields a best period/cost ratio. The
 * chosen server becomes a ProbeStats connection, the host is awaited for stop and ready, a
 * TrafficLog is attached and the time limit is scheduled. Most failures stop the service with a
 * code, and the session's job is cleared however the method ends.
 */
package app.coreservice.bg

import app.compat.Logger
import app.coreservice.bg.BaseService.ServiceHost
import app.coreservice.bg.BaseService.ServiceSession
import app.util.LiveDataUtils
import com.calsalix.core.beans.VPNServer
import com.calsalix.core.config.ServiceCodes
import com.calsalix.core.coreservice.bg.VpnService
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Holds only the host and session that connect reads and updates; it keeps no state of its own.
 */
class ConnectVpnCoroutine(
    private val serviceHost: ServiceHost,
    private val serviceSession: ServiceSession
) {

    /**
     * Suspends until the whole sequence ends; scope is used only to start the probe, and a
     * cancelled probe surfaces at await as a CancellationException, which is ignored below.
     */
    suspend fun connect(scope: CoroutineScope) {
        try {
            ProcessKiller.killStaleProcesses()

            val selectedServer = scope.async(Dispatchers.IO) {
                serviceSession.prober?.run {
                    listener = object : ServerProber.ProgressListener {
                        override fun onProgress(progress: Int) {
                            // Progress is reported from probe threads, so each update is posted to
                            // the main thread without waiting; these Testing updates are not
                            // broadcast.
                            GlobalScope.launch(Dispatchers.Main) {
                                serviceSession.updateState(
                                    BaseService.State.Testing,
                                    ServiceCodes.CODE_NONE,
                                    progress,
                                    broadcast = false
                                )
                            }
                        }
                    }
                    // clear running test
                    server = null
                    shutdown()
                    // now start new test
                    executor = Executors.newFixedThreadPool(10)
                    completionService = ExecutorCompletionService(this.executor)
                    // Initial tick before any result: with 4 servers it reports 50 / 4 = 12; the
                    // emptiness check keeps this from dividing by zero.
                    if (servers.isNotEmpty()) listener?.onProgress(50 / servers.size)
                    val serversByKind: MutableMap<Int, MutableList<VPNServer>> = mutableMapOf()
                    for (i in servers.indices) {
                        val vpnServer: VPNServer = servers[i]
                        val kind: Int = vpnServer.kind
                        // Groups servers by kind and keeps list order within each group.
                        serversByKind[kind]?.add(vpnServer)
                            ?: kotlin.run { serversByKind[kind] = mutableListOf(vpnServer) }
                    }
                    val sortedKeys: MutableList<Int> = ArrayList(serversByKind.keys)
                    // Ascending order makes lower kinds preferred: a higher kind is tried only
                    // when every lower group produced no server.
                    Collections.sort(sortedKeys)
                    var bestServer: VPNServer? = null
                    for (kind in sortedKeys) {
                        val serversOfKind = serversByKind[kind]!!
                        for (vpnServer in serversOfKind) {
                            // Thread.interrupted also clears the interrupt flag, so the same check
                            // in the take loop sees only a new interrupt.
                            if (Thread.interrupted() || executor.isShutdown) break
                            completionService.submit(ProbeTask(vpnServer))
                        }
                        val totalCount = serversOfKind.size
                        bestServer = null
                        var best: BigDecimal? = null
                        // keep the server with the highest period/cost ratio of this group
                        target@ for (k in 0 until totalCount) {
                            if (Thread.interrupted() || executor.isShutdown) break@target
                            try {
                                // take blocks until any submitted probe finishes, so results come
                                // in completion order rather than list order; get rethrows a probe
                                // failure as ExecutionException.
                                val result = completionService.take().get()
                                Logger.verbose(
                                    ServerProber.LOG_TAG,
                                    "testing result@cost: " + result.costMillis + ", ip: " + result.server?.address + ", region code: " + result.server?.regionCode
                                )
                                // Results without a server are skipped but still count toward
                                // progress through the finally block.
                                result.server ?: continue@target
                                // Zero or negative times are dropped before the division, so the
                                // cost is never zero in the divide.
                                if (result.periodMillis <= 0 || result.costMillis <= 0) continue@target
                                val period = BigDecimal(result.periodMillis)
                                val cost = BigDecimal(result.costMillis)
                                // period/cost ratio rounded half-up to 6 decimals: 300 and 200 give
                                // 1.500000, and 1 and 3 give 0.333333.
                                val ratio = period.divide(cost, 6, RoundingMode.HALF_UP)
                                if (bestServer == null || best == null) {
                                    best = ratio
                                    bestServer = result.server
                                    continue@target
                                }
                                val compareTo = ratio.compareTo(best)
                                // A tie (compareTo of 0) falls through and replaces the best, so
                                // among equal ratios the later-finishing server wins.
                                if (compareTo < 0) continue@target
                                best = ratio
                                bestServer = result.server
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            } catch (e: ExecutionException) {
                                e.printStackTrace()
                            } finally {
                                // Runs for every taken result, including skipped and failed ones:
                                // with 5 servers the third result reports 60. Progress restarts
                                // from zero for each kind group.
                                listener?.onProgress(((k + 1) * 100) / totalCount)
                            }
                        }
                        Logger.verbose(
                            ServerProber.LOG_TAG,
                            "testing result @best server: " + (bestServer?.address ?: "null")
                        )
                        // The first kind group that yields a server ends the search; later groups
                        // are never probed.
                        if (bestServer != null) break
                    }
                    // Keeps the chosen server on the prober as well as returning it.
                    server = bestServer
                    bestServer
                }
            }.await()
            // The progress posted above waits in the main queue; it runs first, so a late Testing
            // never overwrites the states below.
            yield()
            // Null when there is no prober or no probed server produced a usable result.
            if (selectedServer == null) {
                // CODE_STATUS is the stop code for a probe that produced no server.
                LiveDataUtils.stopService(serviceHost, ServiceCodes.CODE_STATUS)
                return
            }

            serviceSession.updateState(
                BaseService.State.Connecting,
                ServiceCodes.CODE_NONE,
                0,
                broadcast = false
            )
            val connection = ProbeStats(selectedServer, 1L)
            // The session keeps this connection so the traffic log can be attached to it below.
            serviceSession.connection = connection

            serviceHost.awaitStop()

            // An IOException reported by the traffic log is logged and stops the service with
            // CODE_CONNECT_FAILED.
            serviceSession.trafficLog = TrafficLog({ error: IOException ->
                Logger.logStackTrace(error)
                LiveDataUtils.stopService(serviceHost, ServiceCodes.CODE_CONNECT_FAILED)
            })
            connection.tracker = serviceSession.trafficLog
            serviceHost.awaitReady()
            // The minutes fall back to 0 when there is no prober.
            serviceSession.timeLimit?.scheduleWorkForMinutes(serviceSession.prober?.limitedMinutes ?: 0)
            // Connected is the only state in this method that is broadcast.
            serviceSession.updateState(
                BaseService.State.Connected,
                ServiceCodes.CODE_NONE,
                0,
                broadcast = true
            )

        } catch (e: CancellationException) {
            // ignore
        } catch (e: UnknownHostException) {
            // A host that cannot be resolved anywhere in the sequence stops the service as a
            // failed connect.
            LiveDataUtils.stopService(serviceHost, ServiceCodes.CODE_CONNECT_FAILED)
        } catch (e: Throwable) {
            // ServiceCallback throwables are printed rather than logged; a permission failure
            // stops with CODE_STOP_DONE and any other one with CODE_CONNECT_START.
            if (e is BaseService.ServiceCallback) {
                e.printStackTrace()
                if (e is VpnService.PermissionException) {
                    LiveDataUtils.stopService(serviceHost, ServiceCodes.CODE_STOP_DONE)
                } else {
                    LiveDataUtils.stopService(serviceHost, ServiceCodes.CODE_CONNECT_START)
                }
            } else {
                // Any other error is logged in full and also stops with CODE_CONNECT_START.
                Logger.logStackTrace(e)
                LiveDataUtils.stopService(serviceHost, ServiceCodes.CODE_CONNECT_START)
            }
        } finally {
            // clear the job
            serviceSession.job = null
        }
    }
}
