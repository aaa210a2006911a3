package com.bosch.myspin;

/** A cloud service could not give what was asked. */
public class CloudException extends Exception {

    public CloudException(String message) {
        super(message);
    }

    public CloudException(String message, Throwable cause) {
        super(message, cause);
    }
}
