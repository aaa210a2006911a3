package com.bosch.myspin.serversdk;

/** Told when the head unit's screen changes; null when no screen is connected. */
public interface MySpinScreenListener {
    void onScreenChanged(MySpinScreen screen);
}
