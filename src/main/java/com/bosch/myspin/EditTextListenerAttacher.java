/*
 * Runs as views are attached during a traversal and gives each EditText a touch listener and a
 * focus-change listener, both tied to the input host.
 */
package com.bosch.myspin;

import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.bosch.myspin.serversdk.utils.ViewTraversal;

import java.util.Objects;

class EditTextListenerAttacher implements ViewTraversal.ViewAttachListener {
    final InputHost host;

    EditTextListenerAttacher(InputHost inputHost) {
        this.host = inputHost;
    }

    @Override
    public void onViewAttached(View view) {
        InputHost inputHost = this.host;
        // Checked on every call, so a null host throws NullPointerException even for views that
        // are not EditText.
        Objects.requireNonNull(inputHost);
        if (view instanceof EditText) {
            Window window = inputHost.getWindow();
            // A View holds one touch listener, so this replaces any touch listener the EditText
            // already had; the focus listener below replaces its predecessor the same way.
            view.setOnTouchListener(new EditTextTouchListener(inputHost, window));
            view.setOnFocusChangeListener(inputHost.new FocusChangeListener());
        }
    }
}
