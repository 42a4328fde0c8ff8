/*
 * Stops every packet engine still running, so a new connect begins with none of its own.
 */
package app.coreservice.bg

import jni.engine.PacketEngine

/**
 * Ends packet engines a previous run left going, before a new connect starts its own.
 */
object ProcessKiller {
    fun killStaleProcesses() {
        PacketEngine.stopAll()
    }
}
