/*
 * Binds the jacket settings screen by wiring one included switch row to the jacket view model and
 * hiding two private views while enabled is true. mDirtyFlags holds the state: bit 1 marks a
 * change of the included switch, 2 a new enabled value, 4 a new jacket and 8 a full invalidation.
 * Setters and invalidateAll set bits and request a rebind, and executeBindings takes and clears
 * them, updating only the views those bits cover. Toggling the switch reaches onCheckedChanged,
 * which forwards the checked state to the jacket's setLightsOn.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.cnrd.feature.conhub.generated.callback.CheckedChangeCallback;
import com.torvatec.connride.databinding.SettingsItemBinding;
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel;
import com.torvatec.connride.ui.binding.ToolbarBindingsKt;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

public class ColorPickerContentBinding extends ColorPickerBinding implements CheckedChangeCallback.Listener {

    /**
     * Sized for the 15 slots that mapBindings fills; only slot 2 holds an include.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(15);
    private static final SparseIntArray sViewsWithIds;
    private final View mboundView3;
    private final TextView mboundView4;
    private final CompoundButton.OnCheckedChangeListener mCallback4;
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 8; each read
     * and write holds this instance's lock.
     */
    private long mDirtyFlags = -1L;

    static {
        // The view in slot 2, the RelativeLayout passed on as toolbarLayout, contains the
        // settings_item_switch include, whose binding takes slot 5 and becomes switchItem.
        sIncludes.setIncludes(2, new String[]{"settings_item_switch"}, new int[]{5}, new int[]{com.torvatec.connride.R.layout.settings_item_switch});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.jacket_settings_button, 6);
        sViewsWithIds.put(R.id.jacket_settings_first_text, 7);
        sViewsWithIds.put(R.id.jacket_settings_first_container, 8);
        sViewsWithIds.put(R.id.jacket_settings_second_list, 9);
        sViewsWithIds.put(R.id.jacket_settings_second_text, 10);
        sViewsWithIds.put(R.id.jacket_settings_second_container, 11);
        sViewsWithIds.put(R.id.jacket_settings_first_list, 12);
        sViewsWithIds.put(R.id.jacket_settings_color_picker, 13);
        sViewsWithIds.put(R.id.jacket_settings_brightness_slider, 14);
    }

    public ColorPickerContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ColorPickerContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order fixes which view each field gets: slot 0 is the root colorLayout, 1 the
        // toolbar, 2 toolbarLayout and 5 switchItem, while 3 and 4 stay here as private views.
        // localFieldCount 1 reserves local field 0, which onFieldChange treats as the switch
        // binding.
        super(bindingComponent, root, 1, (BrightnessSlideBar) bindings[14], (RecyclerView) bindings[12], (RecyclerView) bindings[9], (ColorPickerView) bindings[13], (LinearLayout) bindings[11], (TextView) bindings[10], (LinearLayout) bindings[8], (TextView) bindings[7], (LinearLayout) bindings[0], (SettingsItemBinding) bindings[5], (RelativeLayout) bindings[2], (Button) bindings[6], (CenteredToolbar) bindings[1]);
        this.colorLayout.setTag(null);
        // Registers switchItem as contained in this binding, so its rebinds are driven from this
        // binding's executeBindings.
        this.setContainedBinding(this.switchItem);
        this.toolbarLayout.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.toolbar.setTag(null);
        this.setRootTag(root);
        // onCheckedChanged ignores the id 1 and handles every id the same way.
        this.mCallback4 = new CheckedChangeCallback(this, 1);
        this.invalidateAll();
    }

    private boolean onSwitchChanged(SettingsItemBinding binding, int fieldId) {
        // Only a whole-object change of the switch binding sets bit 1; any other field id returns
        // false and queues no rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.switchItem.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending bits are replaced by bit 8, which alone covers
            // both the static setup and the visibility block (mask 10).
            this.mDirtyFlags = 8L;
        }

        this.switchItem.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so jacket and enabled can be set only through setJacket and
        // setEnabled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result = false;
        switch (localFieldId) {
            case 0:
                result = this.onSwitchChanged((SettingsItemBinding) object, fieldId);
                return result;
            default:
                return result;
        }
    }

    @Override
    public final void onCheckedChanged(int callbackId, CompoundButton button, boolean checked) {
        // Copies the field into a local so the null check and the call see the same object; with
        // no jacket set, the toggle changes nothing.
        ConHubJacketSettingsViewModel jacketValue = this.jacket;
        boolean hasJacket = jacketValue != null;
        if (hasJacket) {
            jacketValue.setLightsOn(checked);
        }

    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included switch row observes with the same lifecycle owner.
        this.switchItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    public void setJacket(ConHubJacketSettingsViewModel jacket) {
        this.jacket = jacket;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(BR.jacket);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so a setter called during this pass
            // sets fresh bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Boolean enabledValue = this.enabled;
        // Mask 10 is bits 8 and 2, so visibility is worked out on a full invalidation or a new
        // enabled value. For example, setEnabled(true) leaves flags at 2; 2 & 10 = 2, so both
        // views get 8. A null enabled unboxes to false and gives 0.
        long enabledDirty = dirtyFlags & 10L;
        int visibility = 0;
        boolean enabledUnboxed = false;
        if (enabledDirty != 0L) {
            enabledUnboxed = ViewDataBinding.safeUnbox(enabledValue);
            if (enabledDirty != 0L) {
                if (enabledUnboxed) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            // 8 hides the views while enabled is true
            if (enabledUnboxed) {
                visibility = 8;
            } else {
                visibility = 0;
            }
        }

        // Runs only when bit 8 is set. It adds the separator, attaches the single listener built
        // in the constructor and sets the switch and toolbar titles from string resources.
        if ((dirtyFlags & 8L) != 0L) {
            this.switchItem.setShowSeparator(true);
            this.switchItem.setOnCheckedChangeListener(this.mCallback4);
            this.switchItem.setTitle(this.getRoot().getResources().getString(R.string.jacket_settings_switch));
            CenteredToolbar toolbarView = this.toolbar;
            ToolbarBindingsKt.setTitle(toolbarView, toolbarView.getResources().getString(R.string.jacket_settings_title));
        }

        if ((dirtyFlags & 10L) != 0L) {
            this.mboundView3.setVisibility(visibility);
            this.mboundView4.setVisibility(visibility);
        }

        // Runs the included switch row's own pending bindings in this same pass.
        ViewDataBinding.executeBindingsOn(this.switchItem);
    }
}
