/*
 * Forwards each checked-state change of a compound button to one shared Listener, together with
 * the fixed sourceId, so that one receiver can serve many buttons.
 */
package com.torvatec.connride.feature.comheadset.generated.callback;

public final class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final Listener mListener;
    final int mSourceId;
    public OnCheckedChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
        // The listener is called directly on every change, so it must be non-null.
        mListener._internalCallbackOnCheckedChanged(mSourceId , button, checked);
    }
    public interface Listener {
        public void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton button, boolean checked);
    }
}
