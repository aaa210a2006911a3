/*
 * Lists the start states of a DeepHMI app and maps each one to a fixed int code through
 * getStatusCode.
 */
package com.bosch.myspin.serverimpl.service.deephmi;

/**
 * Enumeration for possible status of an app registered from DeepHmi.
 * To get the hu status code of this status use {@link #getStatusCode()}.
 */
@SuppressWarnings("WeakerAccess")
public enum DeepHmiAppStartStatus {
    Unknown,
    InProgress,
    Success,
    Failed,
    NotInstalled,
    NotAllowed;

    /**
     * Returns the hu status code of this status.
     *
     * @return code of status
     */
    public int getStatusCode() {
        int result;
        switch (this) {
            // Progress and success take the low codes 1 and 2, and failures start at 128; for
            // example, NotInstalled gives 129.
            case InProgress: result = 1; break;
            case Success: result = 2; break;
            case Failed: result = 128; break;
            case NotInstalled: result = 129; break;
            case NotAllowed: result = 130; break;
            case Unknown:
            default:
                // Unknown, and any constant the switch does not name, gives 0.
                result = 0;
        }
        return result;
    }
}
