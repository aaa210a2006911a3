package com.bosch.myspin;

/**
 * Class MessageException
 */
public class MessageException extends MessageExceptionBase {

	/**
	 * @param pMessage
	 *            String
	 */
	public MessageException(String pMessage) {
        // Adds no state and hands the message to MessageExceptionBase.
        super(pMessage);
    }

} // end of class MessageException
