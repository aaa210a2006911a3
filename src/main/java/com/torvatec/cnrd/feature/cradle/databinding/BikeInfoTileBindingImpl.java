/*
 * Binds one tile: an image, a primary text and a secondary text under a ConstraintLayout root, fed
 * by four setters for a number, a flag, a title and a subtitle. Each setter stores its value, sets
 * its own bit in dirtyFlags and requests a rebind. executeBindings later copies and clears the
 * bits under the lock and pushes only the changed values to the views. The 0x10 bit set by
 * invalidateAll is part of every mask, so after invalidation every view is refreshed, nulls
 * included.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.connride.ui.binding.ImageViewBindingsKt;

public class BikeInfoTileBindingImpl extends CradleTextBinding  {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = null;

    private final ConstraintLayout rootLayout;
    /**
     * Bits are 0x1 number, 0x2 subtitle, 0x4 flag, 0x8 title and 0x10 full refresh. The initial -1
     * sets every bit, but the constructor's invalidateAll replaces it with 0x10.
     */
    private long dirtyFlags = -1L;

    public BikeInfoTileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four tagged views are located: index 0 is the root layout, 1 the image, 2 the primary
        // text and 3 the secondary text. There are no included layouts and no lookups by view id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
    }
    private BikeInfoTileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
        );
        // The tags were only needed to find the views, so they are cleared once the views are held
        // in fields.
        this.image.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Runs last, after every view field is assigned, so the first pass binds all four values
        // even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment, not OR: earlier pending bits are dropped because 0x10 already
            // makes every view refresh.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is reachable by id, so this returns false for any id; values arrive only
        // through the typed setters below.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered (local field count 0), so no field change can mark bits
        // here.
        return false;
    }

    @Override
    public void setNumber(Integer Number) {
        this.number = Number;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(CradleBindingIds.numberBindingId);
        super.requestRebind();
    }
    @Override
    public void setFlag(Boolean Flag) {
        this.flag = Flag;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(CradleBindingIds.flagBindingId);
        super.requestRebind();
    }
    @Override
    public void setTitle(String Title) {
        this.title = Title;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(CradleBindingIds.titleBindingId);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(String Subtitle) {
        this.subtitle = Subtitle;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(CradleBindingIds.subtitleBindingId);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and zeroed under the lock, so a setter running during this pass queues
        // its bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        Integer number = null;
        String subtitle = null;
        Boolean flag = null;
        String title = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        number = this.number;
        subtitle = this.subtitle;
        flag = this.flag;
        title = this.title;
        boolean flag1 = false;
        int flagBoolean = 0;
        // A set flag hides the primary text
        if ((dirtyFlags & 0x14L) != 0) {
            flag1 = ViewDataBinding.safeUnbox(flag);
            if ((dirtyFlags & 0x14L) != 0) {
                if (flag1) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // A null flag unboxes to false and leaves 0 (View.VISIBLE). For example, flag = true
            // with dirty bits 0x4 gives 8 (View.GONE) and hides the primary text.
            if (flag1) {
                flagBoolean = 8;
            }
        }
        // The mask 0x11 means the number changed or everything was invalidated; the number,
        // possibly null, is handed unchanged to setImageResId.
        if ((dirtyFlags & 0x11L) != 0) {
            ImageViewBindingsKt.setImageResId(this.image, number);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.primaryText.setVisibility(flagBoolean);
        }
        // Title and subtitle likewise refresh on their own bit (0x8 or 0x2) or on 0x10, each
        // through the TextView adapter.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, title);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryText, subtitle);
        }
    }
}
