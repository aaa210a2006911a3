package com.bosch.myspin;

/**
 * Thrown by a {@link ChainedProcessor} step when a service fails to process its object.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;
}
