/*
 * Concrete binding for a ConstraintLayout with an icon ImageView and a TextView, driven by the
 * selected, iconResId and subtitle fields of CradleItemBinding2. executeBindings takes a snapshot
 * of the dirty mask under the lock and clears it. It then updates only the views whose bits are
 * set: the icon's horizontal scale for selected, its image for iconResId, and the text for
 * subtitle.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.ui.binding.ImageViewBindingsKt;

public class CradleImageTextBinding extends CradleItemBinding2 {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public CradleImageTextBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is part of all three masks tested in executeBindings (9, 10 and 12), so a full
            // invalidation refreshes the scale, the icon and the text together.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        boolean selected = this.selected;
        Integer num = this.iconResId;
        String str = this.subtitle;
        int i = 0;
        // Mask 9 is bit 1 plus the full-invalidate bit 8. For example, a dirty value of 8 gives 8
        // & 9 = 8, so this branch runs, while a dirty value of 4 gives 0, and i stays 0 without
        // the view ever being touched.
        long selectedBits = 9 & dirtyFlags;
        if (selectedBits != 0) {
            if (selectedBits != 0) {
                dirtyFlags |= selected ? 32L : 16L;
            }
            // mirror the icon horizontally when selected
            i = selected ? -1 : 1;
        }
        // Masks 10 and 12 pair bit 2 (icon) and bit 4 (subtitle) with bit 8, so a dirty value of 2
        // updates only the icon.
        long iconBits = 10 & dirtyFlags;
        long subtitleBits = 12 & dirtyFlags;
        // Retesting mask 9 keeps setScaleX from being called with the default 0. The SDK check
        // limits the call to API 11 and later, where View.setScaleX exists.
        if ((9 & dirtyFlags) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.iconView.setScaleX(i);
        }
        if (iconBits != 0) {
            ImageViewBindingsKt.setImageResId(this.iconView, num);
        }
        if (subtitleBits != 0) {
            // The subtitle value reaches titleView through the data binding TextView adapter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, str);
        }
    }

    private CradleImageTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] is the icon and bindings[2] the text view. Their tags are cleared once they
        // are mapped, since viewsWithIds is null and the views are located through their binding
        // tags alone.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
