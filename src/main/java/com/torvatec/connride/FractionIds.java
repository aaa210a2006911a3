/*
 * Three literal int ids; unlike the other holders, none of them is read from R.
 */
package com.torvatec.connride;

public final class FractionIds {
	public static final int cardAlphaDefault = 2131361792;
	public static final int cardAlphaElevated = 2131361793;
	public static final int markerLabelBold = 2131361794;
}
