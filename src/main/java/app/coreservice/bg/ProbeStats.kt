/*
 * Pairs a chosen server and its uid with a traffic log that can be attached later.
 */
package app.coreservice.bg

import com.calsalix.core.beans.VPNServer

/**
 * The connection to the chosen server: its uid in status and traffic callbacks, and the traffic
 * log the binder's loop samples.
 */
class ProbeStats(val server: VPNServer, val uid: Long) {
    /**
     * Starts null and stays so until a log is assigned.
     */
    var tracker: TrafficLog? = null
}
