/*
 * Binds the real-time traffic disclaimer layout: a LinearLayout root holding a centered toolbar
 * and a disclaimer text view, plus the host dialog as a variable. setHost stores the dialog, sets
 * dirty bit 1 and requests a rebind, and executeBindings only clears the flags, so the host is
 * kept for getHost while no view changes. The views are reached through the public fields, and
 * inflate inflates the layout itself and wraps the result directly.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.legal.RealTimeTrafficDisclaimerDialog;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the real-time traffic disclaimer dialog (real_time_traffic_disclaimer), with the dialog as its host.
 */
public class RealTimeTrafficDisclaimerBinding extends ViewDataBinding {
    /**
     * Maps the toolbar and the disclaimer text to slots 1 and 2; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.disclaimer_text, 2);
    }

    @NonNull
    public final CenteredToolbar toolbar;
    @NonNull
    public final TextView disclaimerText;
    @Nullable
    protected RealTimeTrafficDisclaimerDialog mHost;

    /**
     * Nonzero means a pass is pending; invalidateAll in the constructor sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public RealTimeTrafficDisclaimerBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the toolbar and the text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private RealTimeTrafficDisclaimerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (CenteredToolbar) bindings[1];
        this.disclaimerText = (TextView) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first pass, which only clears the flags set here.
        invalidateAll();
    }

    @NonNull
    public static RealTimeTrafficDisclaimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Not in the app's binder mapper: inflated and bound here.
        View view = inflater.inflate(R.layout.real_time_traffic_disclaimer, root, attachToRoot);
        // When attached to a given parent, LayoutInflater.inflate returns the parent, so the
        // dialog's root is taken as the parent's last child.
        return new RealTimeTrafficDisclaimerBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
    }

    @NonNull
    public static RealTimeTrafficDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public void setHost(@Nullable RealTimeTrafficDisclaimerDialog host) {
        this.mHost = host;
        // The lock guards only the flags, the same lock that hasPendingBindings and
        // executeBindings use.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public RealTimeTrafficDisclaimerDialog getHost() {
        return mHost;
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
        // Always false: the host is set only through setHost.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole pass; no view reads the host, so nothing is written.
            mDirtyFlags = 0L;
        }
    }
}
