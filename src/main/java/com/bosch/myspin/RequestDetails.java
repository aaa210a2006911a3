/*
 * Bundles an intent, a label and a callback handler. Any caller can set the intent, while the
 * label and the callback can only be set from this package; the constructor sets the callback
 * first.
 */
package com.bosch.myspin;

import android.content.Intent;

public class RequestDetails {
    private Intent intent;
    private String label;
    private CallbackHandler callback;

    RequestDetails(CallbackHandler callbackHandler) {
        setCallback(callbackHandler);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getLabel() {
        return this.label;
    }

    public Intent getIntent() {
        return this.intent;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setCallback(CallbackHandler callbackHandler) {
        this.callback = callbackHandler;
    }

    public CallbackHandler getCallback() {
        return this.callback;
    }
}
