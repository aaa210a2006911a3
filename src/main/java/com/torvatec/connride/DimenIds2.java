package com.torvatec.connride;

public final class DimenIds2 {
	/**
	 * These are also consecutive: 2131361792, 2131361793 and 2131361794, each one above the last.
	 */
	public static final int firstId = 2131361792;
	public static final int secondId = 2131361793;
	public static final int thirdId = 2131361794;
}
