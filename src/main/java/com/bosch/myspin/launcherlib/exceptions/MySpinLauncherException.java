package com.bosch.myspin.launcherlib.exceptions;

/** The base of the launcher library's checked exceptions. */
public class MySpinLauncherException extends Exception {

    public MySpinLauncherException(String message) {
        super(message);
    }

    public MySpinLauncherException(String message, Throwable cause) {
        super(message, cause);
    }
}
