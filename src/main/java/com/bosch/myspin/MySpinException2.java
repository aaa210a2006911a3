package com.bosch.myspin;

/**
 * Exception of the mySPIN SDK.
 *
 */
public class MySpinException2 extends ConnectionException {

	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a {@code MySpinException2} with {@code null} as its error detail
	 * message.
	 */
	public MySpinException2() {
		super();
	}

	/**
	 * Initializes a {@code MySpinException2} with a provided error detail message.
	 *
	 * @param message The detail message for this exception
	 */
	public MySpinException2(final String message) {
		super(message);
	}

	/**
	 * Initializes a {@code MySpinException2} with a provided error detail message
	 * and a provided {@link Throwable} object as its cause.
	 *
	 * @param message The detail message for this exception
	 * @param cause The cause for this exception
	 */
	public MySpinException2(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Initializes a {@code MySpinException2} with a provided {@link Throwable} object
	 * as its cause.
	 *
	 * @param cause Object of {@link Throwable}, that will be the cause of this
	 *              exception.
	 */
	public MySpinException2(final Throwable cause) {
		super(cause);
	}

}
