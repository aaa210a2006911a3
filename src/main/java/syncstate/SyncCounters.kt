/*
 * The counters of one sync engine run: its mode (null when no run is going on), how many items the
 * run has to handle and how many it has handled (uploads and downloads alike), and the bytes of
 * the files it downloads and uploads.
 */
package syncstate

import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import java.util.concurrent.atomic.AtomicInteger

data class SyncCounters(
    val mode: SyncMode? = null,
    val total: AtomicInteger = AtomicInteger(0),
    val uploaded: AtomicInteger = AtomicInteger(0),
    val downloadedSize: AtomicInteger = AtomicInteger(0),
    val uploadedSize: AtomicInteger = AtomicInteger(0),
)
