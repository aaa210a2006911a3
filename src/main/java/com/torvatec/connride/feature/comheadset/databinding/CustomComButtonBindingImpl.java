/*
 * The concrete binding for the custom button. Each setter stores its value, ORs in one dirty bit,
 * notifies property observers and requests a rebind. executeBindings later takes and clears the
 * bits under the object lock and updates only the views whose inputs changed. Visibility maps to
 * VISIBLE or GONE on the root ConstraintLayout. Enabled maps to alpha 1.0 or 0.5 and to the root's
 * enabled state. The icon and title go to the image and text views. Bit 0x10, set by
 * invalidateAll, is included in every mask, so it forces a full rebind.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvatec.connride.feature.comheadset.BR;

public class CustomComButtonBindingImpl extends CustomComButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public CustomComButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array. Slot 0 is the root layout, slot 1 the icon and
        // slot 2 the title. There are no included layouts and no id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CustomComButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.buttonIcon.setTag(null);
        this.buttonTitle.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Invalidating at construction makes the first binding pass write every view, including
        // default values such as a null title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is assignment, not OR: any pending bits are replaced by 0x10 alone, and
                // every mask in executeBindings already includes 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id leaves all state untouched and returns false. A null passed for isVisible
        // or enabled fails when unboxed to boolean.
        if (BR.icon == variableId) {
            setIcon((Drawable) variable);
        }
        else if (BR.isVisible == variableId) {
            setIsVisible((Boolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.enabled == variableId) {
            setEnabled((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIcon(@Nullable Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            // Bit 0x1 marks the icon. The other setters use 0x2 for visibility, 0x4 for title and
            // 0x8 for enabled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    @Override
    public void setIsVisible(boolean IsVisible) {
        this.mIsVisible = IsVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isVisible);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter called during this pass sets fresh
        // bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable icon = mIcon;
        boolean isVisible = mIsVisible;
        String title = mTitle;
        boolean enabled = mEnabled;

        int isVisibleViewGONE = 0;
        float mboundView0Alpha = 0.0f;
        // The mask 0x12 is the visibility bit or the full-rebind bit. Example: setIsVisible(false)
        // alone leaves dirty at 0x2; 0x2 & 0x12 is nonzero, so the root becomes GONE. Bits 0x100
        // and 0x80 are added to the local copy only and are not read later in this method.
        if ((dirtyFlags & 0x12L) != 0) {
                if(isVisible) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
                isVisibleViewGONE = isVisible ? View.VISIBLE : View.GONE;
        }
        // The mask 0x18 is the enabled bit or the full-rebind bit. Example: enabled false gives an
        // alpha of 0.5.
        if ((dirtyFlags & 0x18L) != 0) {
                if(enabled) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                mboundView0Alpha = enabled ? 1.0f : 0.5f;
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.mboundView0.setVisibility(isVisibleViewGONE);
        }
        // The mask 0x11 is the icon bit or the full-rebind bit, so a title change alone never
        // touches the image.
        if ((dirtyFlags & 0x11L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.buttonIcon, icon);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.buttonTitle, title);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // The alpha is applied only when the build SDK level is 11 or higher. The enabled
            // state below is set either way.
            if(getBuildSdkInt() >= 11) {
                this.mboundView0.setAlpha(mboundView0Alpha);
            }
            this.mboundView0.setEnabled(enabled);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icon
        flag 1 (0x2L): isVisible
        flag 2 (0x4L): title
        flag 3 (0x8L): enabled
        flag 4 (0x10L): null
        flag 5 (0x20L): enabled false, alpha 0.5f
        flag 6 (0x40L): enabled true, alpha 1.0f
        flag 7 (0x80L): isVisible false, View.GONE
        flag 8 (0x100L): isVisible true, View.VISIBLE
    flag mapping end*/
}
