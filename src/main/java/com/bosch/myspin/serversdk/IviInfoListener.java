package com.bosch.myspin.serversdk;

import android.os.Bundle;

/** Told of the information that the connected head unit (IVI) gives about itself. */
public interface IviInfoListener {
    void onIviInfoAvailable(Bundle eventData);
}
