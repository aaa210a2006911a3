/*
 * Concrete binding for a radio-button row with an included divider. Each setter stores a value in
 * a superclass field, sets its dirty bit, notifies observers and requests a rebind.
 * executeBindings snapshots and clears the bits, updates only the radio button properties whose
 * inputs changed, then runs the divider binding. Bits: 0x1 enabled, 0x2 selected, 0x4 visible, 0x8
 * label, 0x20 tested with 0x40 for the dimmed alpha, and 0x40 full refresh. Bits 0x80 and above
 * are set only within a pass, to record which branch a condition took.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.cradle.BR;
import com.torvatec.cnrd.feature.cradle.R;

public class CradleRadioItemBindingImpl extends CradleRadioBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 the root, 1 the radio button, 2 the divider binding included directly
        // under the root; no views are looked up by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"cradle_settings_item_divider"}, new int[] {2}, new int[] {R.layout.cradle_settings_item_divider});
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout rootLayout;
    private final CradleBaseBinding dividerBinding;
    private long mDirtyFlags = -1L;

    public CradleRadioItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CradleRadioItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The button reaches the superclass as radioButton; zero observed fields.
        super(bindingComponent, root, 0
            , (RadioButton) bindings[1]
            );
        this.radioButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerBinding = (CradleBaseBinding) bindings[2];
        setContainedBinding(this.dividerBinding);
        setRootTag(root);
        // Comes after dividerBinding is assigned, since invalidateAll also calls into it.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (dividerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings, so a full refresh updates
                // background, alpha, checked state and text together.
                mDirtyFlags = 0x40L;
        }
        dividerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        dividerBinding.setLifecycleOwner(owner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }
    @Override
    public void setSelected(boolean Selected) {
        // Sets only bit 0x2, so the next pass touches just the checked state (mask 0x42).
        this.highlighted = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.Selected);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        // Bit 0x1 feeds the background mask 0x45: enabled decides whether the row gets a
        // background at all.
        this.enabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.Active);
        super.requestRebind();
    }
    @Override
    public void setVisible(boolean Visible) {
        // Bit 0x4 also maps to the background mask 0x45, because visible chooses which drawable an
        // enabled row uses.
        this.visible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.Highlighted);
        super.requestRebind();
    }
    @Override
    public void setLabel(String Label) {
        // Bit 0x8 drives only the text update (mask 0x48); the label is passed to setText
        // unchanged.
        this.label = Label;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.Label);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock; changes arriving after this point set fresh bits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass works from the same values.
        boolean enabled = this.enabled;
        boolean selected = this.highlighted;
        boolean visible = this.visible;
        String label = this.label;
        boolean dimmed = this.dimmed;
        float bindingValueColombiadSelected = 0.0f;
        Drawable enabledX = null;
        Drawable bindingValueColombiadEnabled = null;
        boolean bindingValueColombiadEnabled1 = false;

        // On a change to enabled or visible, or on a full refresh, enabled is recorded and bit
        // 0x1000 or 0x800 marks the branch. Of these two, only 0x1000 is tested later, to decide
        // whether a drawable is needed.
        if ((dirtyFlags & 0x45L) != 0) {

                bindingValueColombiadEnabled1 = enabled;
                if(enabled) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
        }

        if ((dirtyFlags & 0x60L) != 0) {


                // Bits 0x400 and 0x200 record the dimmed branch for this pass only.
                if(dimmed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }

            // a dimmed item is drawn half transparent
            bindingValueColombiadSelected = ((dimmed) ? (0.5f) : (1f));
        }

        // Runs only for an enabled row. For example, enabled true with visible false picks
        // bg_cradle_item_default, and visible true picks bg_cradle_item_highlighted.
        if ((dirtyFlags & 0x1000L) != 0) {


                if(visible) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            enabledX = AppCompatResources.getDrawable(this.radioButton.getContext(), ((visible) ? (R.drawable.bg_cradle_item_highlighted) : (R.drawable.bg_cradle_item_default)));
        }

        // A disabled row leaves the drawable null, so the background is removed rather than kept.
        if ((dirtyFlags & 0x45L) != 0) {

                if(bindingValueColombiadEnabled1) {
                    bindingValueColombiadEnabled = enabledX;
                }
        }
        if ((dirtyFlags & 0x60L) != 0) {

                // View.setAlpha exists from API level 11, hence the check on the build SDK.
                if (ViewDataBinding.getBuildSdkInt() >= 11) {
                    this.radioButton.setAlpha(bindingValueColombiadSelected);
                }
        }
        if ((dirtyFlags & 0x45L) != 0) {

                ViewBindingAdapter.setBackground(this.radioButton, bindingValueColombiadEnabled);
        }
        if ((dirtyFlags & 0x42L) != 0) {

                CompoundButtonBindingAdapter.setChecked(this.radioButton, selected);
        }
        if ((dirtyFlags & 0x48L) != 0) {

                TextViewBindingAdapter.setText(this.radioButton, label);
        }
        // The divider's pending bindings run last, after this row's own views are updated.
        executeBindingsOn(dividerBinding);
    }
}
