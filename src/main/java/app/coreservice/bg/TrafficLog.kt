/*
 * Carries the latest tx/rx byte totals from the tunnel that writes them to a loop that samples
 * them. A closed flag turns later writes and error reports into no-ops.
 */
package app.coreservice.bg

import android.os.SystemClock
import com.calsalix.core.beans.TrafficStats
import java.io.IOException

/**
 * The tunnel's byte totals for the binder's traffic loop: the tunnel sets current (dirty until
 * the loop has sampled it) and reports a dropped link through onError. Once closed it passes
 * nothing on.
 */
class TrafficLog(private val onError: (IOException) -> Unit) : AutoCloseable {
    /**
     * Taken at construction from elapsedRealtime, which keeps counting through deep sleep, so
     * intervals measured from it include time asleep.
     */
    var lastSampleAt: Long = SystemClock.elapsedRealtime()
    @Volatile var dirty = false
    @Volatile var current = TrafficStats()
        private set
    var previous = TrafficStats()
    @Volatile private var closed = false

    fun update(txTotal: Long, rxTotal: Long) {
        if (closed) return
        // The first two fields are zero. Only the running totals are filled in here.
        current = TrafficStats(0L, 0L, txTotal, rxTotal)
        dirty = true
    }

    fun fail(e: IOException) {
        if (!closed) onError(e)
    }

    override fun close() {
        closed = true
    }
}
