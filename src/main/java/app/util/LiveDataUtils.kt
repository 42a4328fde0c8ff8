/*
 * Sends a stop request from inside the service back through the launcher's public stop call, with
 * an error code.
 */
package app.util

import android.content.Context
import app.coreservice.bg.BaseService
import com.calsalix.core.VpnServiceLauncher

object LiveDataUtils {
    /**
     * Stops the service through the same stop intent the app sends, so the stop path runs once,
     * on the service's main thread, whichever thread asks.
     */
    fun stopService(host: BaseService.ServiceHost, errorCode: Int) {
        // The cast requires the host to be a Context. Any other host throws ClassCastException.
        VpnServiceLauncher.stopVpn(host as Context, errorCode)
    }
}
