package com.bosch.myspin.serversdk;

/** Thrown by the mySPIN server SDK when a call is not possible in the current state. */
public class MySpinException extends Exception {

    public MySpinException(String message) {
        super(message);
    }
}
