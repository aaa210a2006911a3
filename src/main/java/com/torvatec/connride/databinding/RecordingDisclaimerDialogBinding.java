/*
 * Binds the recording disclaimer layout: a LinearLayout root holding a centered toolbar, the
 * disclaimer text and a confirm button, plus the dialog as a variable. setDialog stores the
 * dialog, sets dirty bit 1 and requests a rebind, and executeBindings then points the confirm
 * button at the dialog's notifyResult. Until a dialog is set, the button has no click listener.
 * The views are reached through the public fields.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.legal.RecordingDisclaimerDialog;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the trip recording disclaimer dialog (recording_disclaimer_dialog), with its dialog.
 */
public class RecordingDisclaimerDialogBinding extends ViewDataBinding {
    /**
     * Maps the toolbar, the text and the button to slots 1 to 3; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.disclaimer_text, 2);
        sViewsWithIds.put(R.id.confirm_button, 3);
    }

    @NonNull
    public final CenteredToolbar toolbar;
    @NonNull
    public final TextView disclaimerText;
    @NonNull
    public final Button confirmButton;
    @Nullable
    protected RecordingDisclaimerDialog mDialog;

    /**
     * Nonzero means a pass is pending; invalidateAll in the constructor sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public RecordingDisclaimerDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root plus the three ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private RecordingDisclaimerDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (CenteredToolbar) bindings[1];
        this.disclaimerText = (TextView) bindings[2];
        this.confirmButton = (Button) bindings[3];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static RecordingDisclaimerDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates recording_disclaimer_dialog through the library, which creates the binding for
        // that layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.recording_disclaimer_dialog, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecordingDisclaimerDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached, so the dialog sets the returned root as its content itself.
        return inflate(inflater, null, false);
    }

    public void setDialog(@Nullable RecordingDisclaimerDialog dialog) {
        this.mDialog = dialog;
        // The lock guards only the flags, which executeBindings reads and clears under the same
        // lock.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public RecordingDisclaimerDialog getDialog() {
        return mDialog;
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false: the dialog is set only through setDialog.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before the listener is set, so a setDialog during the pass
            // schedules another one.
            mDirtyFlags = 0L;
        }
        // Copying to a final local lets the lambda keep this pass's dialog; a later setDialog
        // rebinds and replaces the listener.
        final com.torvatec.connride.ui.legal.RecordingDisclaimerDialog dialog = mDialog;
        // A null dialog clears the listener, so clicks on the button then do nothing.
        confirmButton.setOnClickListener(dialog == null ? null : view -> dialog.notifyResult());
    }
}
