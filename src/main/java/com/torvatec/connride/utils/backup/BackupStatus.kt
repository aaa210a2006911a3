/*
 * Immutable snapshot of a backup's progress, passed to the status callback; only progress and the
 * in-progress flag are readable outside.
 */
package com.torvatec.connride.utils.backup

/**
 * Status of backup creation, state is returned after callback is used, see
 * [AppBackup.backup].
 */
class BackupStatus(val backupProgress: Int = -1, val backupInProgress: Boolean = false,
                   private val backupSucceeded: Boolean = false, private val backupFailed: Boolean = false,
                   private val backupFilename: String? = null) {

    /** The names the progress dialogs read (BackupProgressHandler, RestoreProgressHandler). */
    val progress get() = backupProgress
    /**
     * Same value as backupInProgress, which defaults to false.
     */
    val inProgress get() = backupInProgress

    /**
     * Equal only when all five fields match, including the private success, failure and filename
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackupStatus) return false

        if (backupProgress != other.backupProgress) return false
        if (backupInProgress != other.backupInProgress) return false
        if (backupSucceeded != other.backupSucceeded) return false
        if (backupFailed != other.backupFailed) return false
        if (backupFilename != other.backupFilename) return false

        return true
    }

    /**
     * Combines fields with multiplier 31; for BackupStatus() the steps give -1, -31, -961, -29791,
     * then -923521.
     */
    override fun hashCode(): Int {
        var result = backupProgress.hashCode()
        result = 31 * result + (if (backupInProgress) 1 else 0)
        result = 31 * result + (if (backupSucceeded) 1 else 0)
        result = 31 * result + (if (backupFailed) 1 else 0)
        result = 31 * result + (backupFilename?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field, private ones included, so logs show success, failure and filename.
     */
    override fun toString(): String {
        return "BackupStatus(backupProgress=$backupProgress, backupInProgress=$backupInProgress, backupSucceeded=$backupSucceeded, backupFailed=$backupFailed, backupFilename=$backupFilename)"
    }
}
