/*
 * Callback with four methods taking entry indices, an Android Rect region or AppStartRequest
 * objects.
 */
package com.bosch.myspin;

import android.graphics.Rect;

public interface WindowCallback {

    public void setRegion( int entry, Rect region );

    public void handleEntry( AppStartRequest entry );

    public void handleCode( int entry );

    public void setEntry( int index, AppStartRequest entry );
}
