/*
 * Immutable snapshot of a restore's progress, handed to the restore status callback; outside code
 * reads only progress and inProgress.
 */
package com.torvatec.connride.utils.backup

/**
 * Status of backup restoring, state is returned after callback is used, see
 * [AppRestore.restore].
 */
class RestoreStatus(val restoreProgress: Int = -1, val restoreInProgress: Boolean = false,
                    private val restoreSucceeded: Boolean = false, private val restoreFailed: Boolean = false,
                    private val restoreFilename: String? = null) {

    /** The names the progress dialogs read (BackupProgressHandler, RestoreProgressHandler). */
    val progress get() = restoreProgress
    /**
     * Mirrors restoreInProgress, false unless set; progress likewise returns restoreProgress, -1
     * when not given.
     */
    val inProgress get() = restoreInProgress

    /**
     * Compares all five constructor values, so two statuses differing only in the private filename
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestoreStatus) return false

        if (restoreProgress != other.restoreProgress) return false
        if (restoreInProgress != other.restoreInProgress) return false
        if (restoreSucceeded != other.restoreSucceeded) return false
        if (restoreFailed != other.restoreFailed) return false
        if (restoreFilename != other.restoreFilename) return false

        return true
    }

    /**
     * Matches equals field by field; e.g. RestoreStatus(50, true) yields 50, 1551, 48081, 1490511,
     * then 46205841.
     */
    override fun hashCode(): Int {
        var result = restoreProgress.hashCode()
        result = 31 * result + (if (restoreInProgress) 1 else 0)
        result = 31 * result + (if (restoreSucceeded) 1 else 0)
        result = 31 * result + (if (restoreFailed) 1 else 0)
        result = 31 * result + (restoreFilename?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints private fields too, so a logged status shows outcome and filename.
     */
    override fun toString(): String {
        return "RestoreStatus(restoreProgress=$restoreProgress, restoreInProgress=$restoreInProgress, restoreSucceeded=$restoreSucceeded, restoreFailed=$restoreFailed, restoreFilename=$restoreFilename)"
    }
}
