package com.bosch.myspin.serversdk.focuscontrol;

/** Gets the focus control events of the connected head unit. */
public interface MySpinFocusControlListener {
    void onFocusControlEvent(MySpinFocusControlEvent event);
}
