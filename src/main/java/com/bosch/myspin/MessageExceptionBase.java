package com.bosch.myspin;

/**
 * Base of the message exceptions ({@link MessageException}): an exception with a detail message.
 */
public class MessageExceptionBase extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageExceptionBase(String message) {
        super(message);
    }
}
