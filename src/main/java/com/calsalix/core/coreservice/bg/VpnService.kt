/*
 * An Android VpnService that is also a BaseService.ServiceHost. It owns one ServiceSession, which
 * holds the notification, prober, job, traffic log and state, and it also owns the PacketEngine
 * that carries the tunnel. Intents from onStartCommand and calls from the binder both go through
 * handleAction. start resets the session and launches ConnectVpnCoroutine, with this host and the
 * session, on a main-thread scope. stop takes everything down in a fixed order, and onDestroy
 * cancels the scope and closes the binder.
 */
package com.calsalix.core.coreservice.bg

import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import androidx.work.WorkManager
import app.coreservice.bg.BaseService
import app.coreservice.bg.ConnectVpnCoroutine
import app.coreservice.bg.ProcessKiller
import app.coreservice.bg.ServerProber
import com.calsalix.core.CalsalixApplication
import com.calsalix.core.ForegroundNotificationProvider
import com.calsalix.core.beans.VPNServer
import com.calsalix.core.config.ServiceCodes
import java.net.InetAddress
import java.net.InetSocketAddress
import jni.engine.PacketEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpn.core.ipc.service.error.VpnException
import vpn.core.ipc.service.usedup.UsedUpScheduler

/**
 * The core service. VpnServiceLauncher's start intent probes the given servers and brings the
 * tunnel up through the best one; its stop intent (also sent by the time limit and by the core on
 * failure) takes everything down and reports Stopped with the error code. The app binds it with
 * ".ACTION.CORE_SERVICE" for the binder CalsalixStateManager talks to.
 */
class VpnService : android.net.VpnService(), BaseService.ServiceHost {
    /** VPN consent is missing. */
    class PermissionException : VpnException(), BaseService.ServiceCallback

    override val session = BaseService.ServiceSession(this)
    override val notification: ForegroundNotificationProvider? get() = session.notification
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so a later start can still
     * launch; the scope lives until onDestroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * The running tunnel; stop and awaitStop both close it and set it to null.
     */
    private var engine: PacketEngine? = null
    /**
     * Because stop calls stopSelf with this id, the service stops only if no newer start command
     * has arrived since.
     */
    private var lastStartId = 0

    private val app get() = application as CalsalixApplication

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == ".ACTION.CORE_SERVICE") session.binder else super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        // An intent with no method extra, or with an unknown value, does nothing, though its start
        // id is still recorded.
        when (intent?.getStringExtra("extra_key_method")) {
            "extra_value_method_start" -> handleAction(ACTION_START, intent, false)
            "extra_value_method_stop" -> handleAction(ACTION_STOP, intent, false)
        }
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY
    }

    override fun handleAction(action: Int, intent: Intent?, fromBinder: Boolean) {
        when (action) {
            // A start needs the intent for its server list, so a null intent throws here.
            ACTION_START -> start(intent!!)
            // A missing intent or a missing extra stops with CODE_NONE.
            ACTION_STOP -> stop(intent?.getIntExtra("extra_key_to_stop_error_code", ServiceCodes.CODE_NONE) ?: ServiceCodes.CODE_NONE)
        }
    }

    private fun start(intent: Intent) {
        // startForegroundService needs a startForeground each time: the old notification goes
        // first so only one provider holds id 1.
        session.notification?.stopForeground()
        session.notification = app.onCoreServiceNeedStartForeground(this)
        // Any earlier connect job and prober are cancelled before the new ones replace them.
        session.job?.cancel()
        session.prober?.shutdown()
        // A missing server list becomes an empty list instead of null.
        val servers = intent.getParcelableArrayListExtra<VPNServer>("extra_key_to_connect_vpn_server_list") ?: arrayListOf()
        // The time limit defaults to 0 minutes when the extra is absent.
        val prober = ServerProber(servers, intent.getStringExtra("extra_key_to_connect_region_uuid"),
            intent.getIntExtra("extra_key_to_connect_limited_minutes", 0))
        session.prober = prober
        // The same prober object is also stored as the session profile.
        session.profile = prober
        session.timeLimit = UsedUpScheduler(this)
        session.sessionStart = 0L
        session.stats = null
        launchInScope(scope)
    }

    /**
     * Runs on the main thread. A stop while nothing runs only takes the leftovers down; the states
     * are reported only for a session that can stop.
     */
    private fun stop(code: Int) {
        // Read once, so both the Stopping and the Stopped reports depend on the state at entry.
        val running = session.state.canStop
        if (running) session.updateState(BaseService.State.Stopping, code, 0, false)
        session.job?.cancel()
        session.job = null
        session.prober?.listener = null
        session.prober?.shutdown()
        // The last traffic figures are copied into stats before the log is closed.
        session.stats = session.trafficLog?.current
        session.trafficLog?.close()
        engine?.close()
        engine = null
        ProcessKiller.killStaleProcesses()
        // The pending used-up work is cancelled by its unique name along with the rest of the
        // session.
        WorkManager.getInstance(this).cancelUniqueWork("used_up_action_worker")
        session.notification?.stopForeground()
        session.notification = null
        if (running) session.updateState(BaseService.State.Stopped, code, 0, true)
        stopSelf(lastStartId)
    }

    override fun onRevoke() {
        // When the VPN is revoked, it stops with no error code.
        stop(ServiceCodes.CODE_NONE)
    }

    override fun onDestroy() {
        // Cancelling the scope ends any connect coroutine that is still running.
        scope.cancel()
        session.binder.close()
        super.onDestroy()
    }

    /** The bypass apps that are installed; addDisallowedApplication refuses the others. */
    override fun filterPackages(packages: ArrayList<String>): ArrayList<String> =
        packages.filterTo(ArrayList()) {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which drops that package from the list.
            try {
                packageManager.getApplicationInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

    override fun launchInScope(scope: CoroutineScope) {
        // The job is kept in the session so that start and stop can cancel it.
        session.job = scope.launch { ConnectVpnCoroutine(this@VpnService, session).connect(this) }
    }

    override suspend fun resolveHost(host: String): Array<InetAddress> =
        withContext(Dispatchers.IO) { InetAddress.getAllByName(host) }

    override fun sendIntent(intent: Intent) {
        startService(intent)
    }

    /** The previous run's tunnel and traffic log are gone before a new one is made. */
    override suspend fun awaitStop() {
        session.trafficLog?.close()
        engine?.close()
        engine = null
    }

    /**
     * Consent, then the builder with the bypass apps left out, handed with the chosen server to the
     * packet engine, which is up once this returns.
     */
    override suspend fun awaitReady() {
        // prepare returns a non-null intent while consent is still missing.
        if (prepare(this) != null) throw PermissionException()
        // Both assertions require the prober to have chosen a server before this runs.
        val server = session.prober!!.server!!
        val builder = Builder().setSession(app.appName)
        for (pkg in filterPackages(ArrayList(app.appsBypassPackageName))) builder.addDisallowedApplication(pkg)
        // Only the first resolved address is used.
        val address = InetSocketAddress(resolveHost(server.address)[0], server.port)
        val started = PacketEngine(builder, address, session.trafficLog)
        // engine is set only after start returns, so a start that throws leaves engine null.
        withContext(Dispatchers.IO) { started.start() }
        engine = started
    }

    companion object {
        const val ACTION_START = 1
        const val ACTION_STOP = 2
    }
}
