package com.bosch.myspin.serversdk.focuscontrol;

/** A key of the head unit's focus control (rotary knob, direction and back keys), as a KeyEvent action and key code. */
public class MySpinFocusControlEvent {

    private final int action;
    private final int keyCode;

    public MySpinFocusControlEvent(int action, int keyCode) {
        this.action = action;
        this.keyCode = keyCode;
    }

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    @Override
    public String toString() {
        return "MySpinFocusControlEvent{action=" + action + ", keyCode=" + keyCode + "}";
    }
}
