/*
 * Binds a settings row made of a title TextView and a CompoundButton switch, and gives plain
 * accessors that read and write those views at once. Binding passes carry no variables:
 * invalidateAll only marks a pass as pending and executeBindings only clears that mark, so the
 * title, the checked and enabled states and the listener live in the views themselves and outlast
 * any rebind. SettingsItemBinding extends this class to read the state as checked and to set it as
 * disabled.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

/**
 * Binding of settings_item_switch: a settings row with its title and switch. The switch's state
 * and listener are the switch's own, so a change shows at once.
 */
public class SettingsItemSwitchBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.settingsItemTitle, 1);
        // Slot 0 is the root, which the constructor casts to LinearLayout, so the layout's root
        // must be a LinearLayout; the title is slot 1 and the switch slot 2.
        sViewsWithIds.put(R.id.settingsItemSwitch, 2);
    }

    public final TextView titleText;
    public final CompoundButton switchView;

    /**
     * All bits are set until the constructor's invalidateAll sets the flags to 1.
     */
    private long mDirtyFlags = -1L;

    public SettingsItemSwitchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private SettingsItemSwitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.switchView = (CompoundButton) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static SettingsItemSwitchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The binder mapper creates the binding registered for this layout, and the result is cast
        // to this type, so it must be this class or a subclass.
        return ViewDataBinding.inflateInternal(inflater, R.layout.settings_item_switch, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public static SettingsItemSwitchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public void setTitle(String title) {
        // Writes to the view directly, so the text shows without a rebind, and no later pass
        // overwrites it.
        titleText.setText(title);
    }

    public String getTitle() {
        // Reads the text back from the view, so it returns what is shown, including text set by
        // the layout.
        return titleText.getText().toString();
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setEnabled(boolean enabled) {
        // Only the switch changes its enabled state; the title view is left untouched.
        switchView.setEnabled(enabled);
    }

    /** The switch of a row that can be turned on or off here (the cradle settings). */
    public void setSwitchEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** Whether a line closes the row; the layout draws none of its own. */
    public void setShowSeparator(boolean showSeparator) {
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // CompoundButton calls the listener whenever the checked state changes, including changes
        // made through setChecked; passing null removes the listener.
        switchView.setOnCheckedChangeListener(listener);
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, the pass only clears the flags so hasPendingBindings returns
            // false.
            mDirtyFlags = 0L;
        }
    }
}
