/*
 * The ConHub bindings' checked-change callback (the data-binding compiler's generated kind):
 * forwards each change of a switch to one listener with the fixed id of the switch's callback.
 */
package com.torvatec.cnrd.feature.conhub.generated.callback;

import android.widget.CompoundButton;

public final class CheckedChangeCallback implements CompoundButton.OnCheckedChangeListener {
    private final Listener listener;
    private final int callbackId;

    public CheckedChangeCallback(Listener listener, int callbackId) {
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        listener.onCheckedChanged(callbackId, button, checked);
    }

    public interface Listener {
        void onCheckedChanged(int callbackId, CompoundButton button, boolean checked);
    }
}
