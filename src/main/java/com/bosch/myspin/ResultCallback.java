/*
 * Callback receiving either a status code or a sized data buffer.
 */
package com.bosch.myspin;

public interface ResultCallback {
	public void onResult( int statusCode );
	public void onData( int dataLength, byte[] data, int rtpTs );
}
