/*
 * The ConHub bindings' click callback (the data-binding compiler's generated kind): forwards each
 * click to one handler with the fixed id of the view's listener.
 */
package com.torvatec.cnrd.feature.conhub.generated.callback;

import android.view.View;

public final class ConHubClickListener implements View.OnClickListener {
    private final ClickHandler handler;
    private final int sourceId;

    public ConHubClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }

    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }
}
