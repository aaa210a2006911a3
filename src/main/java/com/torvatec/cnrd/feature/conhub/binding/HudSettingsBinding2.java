/*
 * Binds the HUD settings screen, which is built from eleven included rows: six
 * settings_item_switch rows, four settings_item_selectable rows and one position preview bound as
 * a ConHubBaseBinding. In mDirtyFlags, local field n sets bit 1 << n for n from 0 to 10, 2048
 * marks a new hudFragment and 4096 a full invalidation. executeBindings applies titles, separators
 * and listeners only on bit 4096, then runs every include's own bindings. Checking a slider row
 * reaches onCheckedChanged, which picks a fragment method by callback id and reads the fragment at
 * that moment.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.cnrd.feature.conhub.generated.callback.CheckedChangeCallback;
import com.torvatec.connride.databinding.BasemapItemBinding;
import com.torvatec.connride.databinding.SettingsItemBinding;
import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Implements the listener interface so the four callbacks built in the constructor report back
 * here with their ids.
 */
public class HudSettingsBinding2 extends HudSettingsBinding implements CheckedChangeCallback.Listener {

    /**
     * Sized for the 22 slots that mapBindings fills: the tagged views in slots 0 to 2, the eleven
     * includes in slots 3 to 13 and the eight id-mapped views in slots 14 to 21.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(22);
    private static final SparseIntArray sViewsWithIds;
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 4096; each
     * read and write holds this instance's lock.
     */
    private long mDirtyFlags = -1L;

    static {
        // The three arrays run in parallel: entry i gives the included layout's name, the slot its
        // binding takes and its layout resource. For example, the fifth entry puts a switch row in
        // slot 7, and the sixth puts the position preview in slot 8.
        String[] layoutNames = new String[]{"settings_item_switch", "settings_item_switch", "settings_item_switch", "settings_item_switch", "settings_item_switch", "conhub_fragment_hud_settings_position", "settings_item_switch", "settings_item_selectable", "settings_item_selectable", "settings_item_selectable", "settings_item_selectable"};
        int[] indexes = new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        int[] layoutIds = new int[]{com.torvatec.connride.R.layout.settings_item_switch, com.torvatec.connride.R.layout.settings_item_switch, com.torvatec.connride.R.layout.settings_item_switch, com.torvatec.connride.R.layout.settings_item_switch, com.torvatec.connride.R.layout.settings_item_switch, R.layout.conhub_fragment_hud_settings_position, com.torvatec.connride.R.layout.settings_item_switch, com.torvatec.connride.R.layout.settings_item_selectable, com.torvatec.connride.R.layout.settings_item_selectable, com.torvatec.connride.R.layout.settings_item_selectable, com.torvatec.connride.R.layout.settings_item_selectable};
        // All eleven includes sit inside the view in slot 1, the LinearLayout passed as the tenth
        // constructor argument.
        sIncludes.setIncludes(1, layoutNames, indexes, layoutIds);
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hud_settings_toolbar, 14);
        sViewsWithIds.put(R.id.hud_settings_scroll_view, 15);
        sViewsWithIds.put(R.id.hud_settings_first_button, 16);
        sViewsWithIds.put(R.id.hud_settings_button_container, 17);
        sViewsWithIds.put(R.id.hud_settings_second_button, 18);
        sViewsWithIds.put(R.id.hud_settings_first_text, 19);
        sViewsWithIds.put(R.id.hud_settings_second_text, 20);
        sViewsWithIds.put(R.id.hud_settings_third_text, 21);
    }

    /**
     * Built once in the constructor and attached in executeBindings, so each full invalidation
     * reattaches the same four objects.
     */
    private final CompoundButton.OnCheckedChangeListener thirdSwitchListener;
    private final CompoundButton.OnCheckedChangeListener firstSwitchListener;
    private final CompoundButton.OnCheckedChangeListener fourthSwitchListener;
    private final CompoundButton.OnCheckedChangeListener secondSwitchListener;

    /**
     * Maps all 22 slots from the root view, then hands the array to the private constructor.
     */
    public HudSettingsBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private HudSettingsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order. localFieldCount 11
        // gives one observed local field per include, matching onFieldChange's cases 0 to 10.
        super(bindingComponent, root, 11, (LinearLayout) bindings[0], (SlidingBar) bindings[2], (TextView) bindings[20], (BasemapItemBinding) bindings[12], (BasemapItemBinding) bindings[10], (BasemapItemBinding) bindings[13], (BasemapItemBinding) bindings[11], (TextView) bindings[21], (ConHubBaseBinding) bindings[8], (LinearLayout) bindings[1], (ScrollView) bindings[15], (SettingsItemBinding) bindings[9], (TextView) bindings[19], (SettingsItemBinding) bindings[5], (SettingsItemBinding) bindings[4], (SettingsItemBinding) bindings[6], (SettingsItemBinding) bindings[7], (SettingsItemBinding) bindings[3], (Button) bindings[18], (RelativeLayout) bindings[17], (Button) bindings[16], (CenteredToolbar) bindings[14]);
        // Clears the tags that mapBindings used to find the three tagged views.
        this.contentContainer.setTag(null);
        this.slidingBar.setTag(null);
        // Registers each include as contained in this binding, so this binding's executeBindings
        // drives its rebinds.
        this.setContainedBinding(this.firstSlider);
        this.setContainedBinding(this.secondSlider);
        this.setContainedBinding(this.thirdSlider);
        this.setContainedBinding(this.fourthSlider);
        this.setContainedBinding(this.baseBinding);
        this.scrollContent.setTag(null);
        this.setContainedBinding(this.firstSwitch);
        this.setContainedBinding(this.secondSwitch);
        this.setContainedBinding(this.thirdSwitch);
        this.setContainedBinding(this.fourthSwitch);
        this.setContainedBinding(this.fifthSwitch);
        this.setContainedBinding(this.sixthSwitch);
        this.setRootTag(root);
        // These ids pick the branch in onCheckedChanged. executeBindings attaches id 3 to
        // firstSlider, id 1 to secondSlider, id 4 to thirdSlider and id 2 to fourthSlider, and
        // each reaches the fragment's render-rate method of that slider.
        this.thirdSwitchListener = new CheckedChangeCallback(this, 3);
        this.firstSwitchListener = new CheckedChangeCallback(this, 1);
        this.fourthSwitchListener = new CheckedChangeCallback(this, 4);
        this.secondSwitchListener = new CheckedChangeCallback(this, 2);
        // Starts the first pass with bit 4096 set, so the static titles, separators and listeners
        // are applied.
        this.invalidateAll();
    }

    /**
     * Like every onItemNChanged handler here, this reacts only to a whole-object change (BR._all)
     * of its include and sets bit 1 << N, here 64 for local field 6. Any other field id returns
     * false and queues no rebind.
     */
    private boolean onItem6Changed(BasemapItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem7Changed(BasemapItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem4Changed(BasemapItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem5Changed(BasemapItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem3Changed(ConHubBaseBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem2Changed(SettingsItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem9Changed(SettingsItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem1Changed(SettingsItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem8Changed(SettingsItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem0Changed(SettingsItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onItem10Changed(SettingsItemBinding binding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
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

        // Any include with pending work also counts. The checks stop at the first one found and
        // follow the same order that invalidateAll and executeBindings use.
        if (this.sixthSwitch.hasPendingBindings()) {
            return true;
        } else if (this.thirdSwitch.hasPendingBindings()) {
            return true;
        } else if (this.secondSwitch.hasPendingBindings()) {
            return true;
        } else if (this.fourthSwitch.hasPendingBindings()) {
            return true;
        } else if (this.fifthSwitch.hasPendingBindings()) {
            return true;
        } else if (this.baseBinding.hasPendingBindings()) {
            return true;
        } else if (this.firstSwitch.hasPendingBindings()) {
            return true;
        } else if (this.secondSlider.hasPendingBindings()) {
            return true;
        } else if (this.fourthSlider.hasPendingBindings()) {
            return true;
        } else if (this.firstSlider.hasPendingBindings()) {
            return true;
        } else {
            return this.thirdSlider.hasPendingBindings();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // bit 4096 requests the one-time static bindings
            this.mDirtyFlags = 4096L;
        }

        // Assigning rather than ORing drops any pending bits 1 to 2048; each include is
        // invalidated as well, so its row rebinds in full.
        this.sixthSwitch.invalidateAll();
        this.thirdSwitch.invalidateAll();
        this.secondSwitch.invalidateAll();
        this.fourthSwitch.invalidateAll();
        this.fifthSwitch.invalidateAll();
        this.baseBinding.invalidateAll();
        this.firstSwitch.invalidateAll();
        this.secondSlider.invalidateAll();
        this.fourthSlider.invalidateAll();
        this.firstSlider.invalidateAll();
        this.thirdSlider.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so the fragment can be set only through setHudFragment.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result = false;
        // Case n handles local field n; an id outside 0 to 10 matches no case and leaves result
        // false.
        switch (localFieldId) {
            case 0:
                result = this.onItem0Changed((SettingsItemBinding) object, fieldId);
                break;
            case 1:
                result = this.onItem1Changed((SettingsItemBinding) object, fieldId);
                break;
            case 2:
                result = this.onItem2Changed((SettingsItemBinding) object, fieldId);
                break;
            case 3:
                result = this.onItem3Changed((ConHubBaseBinding) object, fieldId);
                break;
            case 4:
                result = this.onItem4Changed((BasemapItemBinding) object, fieldId);
                break;
            case 5:
                result = this.onItem5Changed((BasemapItemBinding) object, fieldId);
                break;
            case 6:
                result = this.onItem6Changed((BasemapItemBinding) object, fieldId);
                break;
            case 7:
                result = this.onItem7Changed((BasemapItemBinding) object, fieldId);
                break;
            case 8:
                result = this.onItem8Changed((SettingsItemBinding) object, fieldId);
                break;
            case 9:
                result = this.onItem9Changed((SettingsItemBinding) object, fieldId);
                break;
            case 10:
                result = this.onItem10Changed((SettingsItemBinding) object, fieldId);
        }

        return result;
    }

    // callback ids are the ones passed to CheckedChangeCallback in the constructor
    @Override
    public final void onCheckedChanged(int callbackId, CompoundButton button, boolean checked) {
        boolean hasFragment = false;
        ConHubHudSettingsFragment fragment;
        // Each case reads mHudFragment at call time and drops the toggle when it is null; an
        // unknown callback id does nothing. For example, checking firstSlider fires id 3, which
        // calls onAnimationRateSelected(checked).
        switch (callbackId) {
            case 1:
                fragment = this.mHudFragment;
                hasFragment = fragment != null;
                if (hasFragment) {
                    fragment.onEfficientRateSelected(checked);
                }
                break;
            case 2:
                fragment = this.mHudFragment;
                hasFragment = fragment != null;
                if (hasFragment) {
                    fragment.onNormalRateSelected(checked);
                }
                break;
            case 3:
                fragment = this.mHudFragment;
                hasFragment = fragment != null;
                if (hasFragment) {
                    fragment.onAnimationRateSelected(checked);
                }
                break;
            case 4:
                fragment = this.mHudFragment;
                hasFragment = fragment != null;
                if (hasFragment) {
                    fragment.onFastRateSelected(checked);
                }
        }

    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner to every include, so all eleven rows observe with the same lifecycle
        // owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.sixthSwitch.setLifecycleOwner(lifecycleOwner);
        this.thirdSwitch.setLifecycleOwner(lifecycleOwner);
        this.secondSwitch.setLifecycleOwner(lifecycleOwner);
        this.fourthSwitch.setLifecycleOwner(lifecycleOwner);
        this.fifthSwitch.setLifecycleOwner(lifecycleOwner);
        this.baseBinding.setLifecycleOwner(lifecycleOwner);
        this.firstSwitch.setLifecycleOwner(lifecycleOwner);
        this.secondSlider.setLifecycleOwner(lifecycleOwner);
        this.fourthSlider.setLifecycleOwner(lifecycleOwner);
        this.firstSlider.setLifecycleOwner(lifecycleOwner);
        this.thirdSlider.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setHudFragment(ConHubHudSettingsFragment fragment) {
        // Only onCheckedChanged reads the stored fragment, at toggle time, so a fragment set after
        // the first binding pass still receives the rate calls.
        this.mHudFragment = fragment;
        synchronized (this) {
            this.mDirtyFlags |= 2048L;
        }

        // Notifies observers of the hudFragment property, then queues a rebind through the
        // superclass.
        this.notifyPropertyChanged(BR.hudFragment);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so bits set while this pass runs wait
            // for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Only a full invalidation enters this block; bits 1 to 2048 on their own skip it and go
        // straight to running the includes.
        if ((dirtyFlags & 4096L) != 0L) {
            this.slidingBar.setBottomSeparator(true);
            this.firstSlider.setShowSeparator(true);
            // The four slider rows get the check listeners; the switch rows below get only titles
            // and separators here.
            this.firstSlider.setOnCheckedChangeListener(this.thirdSwitchListener);
            this.firstSlider.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_first_slider));
            this.secondSlider.setShowSeparator(true);
            this.secondSlider.setOnCheckedChangeListener(this.firstSwitchListener);
            this.secondSlider.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_second_slider));
            this.thirdSlider.setShowSeparator(true);
            this.thirdSlider.setOnCheckedChangeListener(this.fourthSwitchListener);
            this.thirdSlider.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_third_slider));
            this.fourthSlider.setShowSeparator(true);
            this.fourthSlider.setOnCheckedChangeListener(this.secondSwitchListener);
            this.fourthSlider.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_fourth_slider));
            this.firstSwitch.setShowSeparator(true);
            this.firstSwitch.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_first_switch));
            // secondSwitch is the only row drawn without a separator.
            this.secondSwitch.setShowSeparator(false);
            this.secondSwitch.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_second_switch));
            this.thirdSwitch.setShowSeparator(true);
            this.thirdSwitch.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_third_switch));
            this.fourthSwitch.setShowSeparator(true);
            this.fourthSwitch.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_fourth_switch));
            this.fifthSwitch.setShowSeparator(true);
            this.fifthSwitch.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_fifth_switch));
            this.sixthSwitch.setShowSeparator(true);
            this.sixthSwitch.setTitle(this.getRoot().getResources().getString(R.string.hud_settings_sixth_switch));
        }

        // Runs each include's pending bindings, in the same order as hasPendingBindings and
        // invalidateAll, whether or not this binding's own bits were set.
        ViewDataBinding.executeBindingsOn(this.sixthSwitch);
        ViewDataBinding.executeBindingsOn(this.thirdSwitch);
        ViewDataBinding.executeBindingsOn(this.secondSwitch);
        ViewDataBinding.executeBindingsOn(this.fourthSwitch);
        ViewDataBinding.executeBindingsOn(this.fifthSwitch);
        ViewDataBinding.executeBindingsOn(this.baseBinding);
        ViewDataBinding.executeBindingsOn(this.firstSwitch);
        ViewDataBinding.executeBindingsOn(this.secondSlider);
        ViewDataBinding.executeBindingsOn(this.fourthSlider);
        ViewDataBinding.executeBindingsOn(this.firstSlider);
        ViewDataBinding.executeBindingsOn(this.thirdSlider);
    }
}
