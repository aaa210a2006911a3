/*
 * Concrete binding for a settings row with an included divider. Each setter stores a value, sets
 * its dirty bit, notifies observers and requests a rebind. executeBindings snapshots and clears
 * the bits, derives the left icon and row background, and updates only the views whose inputs
 * changed before running the divider binding. The binding also acts as the click handler: a full
 * refresh installs the listener built around it on the clickable root, and onItemClick hands true
 * to the current click consumer.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.cradle.BR;
import com.torvatec.cnrd.feature.cradle.R;
import com.torvatec.cnrd.feature.cradle.click.IndexedClickListener;

public class CradleSettingsItemBindingImpl extends CradleSettingsItemBinding implements IndexedClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 root, 1 clickable root, 2 label, 3 left icon, 4 the divider included under
        // the root, and 5 the right image found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"cradle_settings_item_divider"}, new int[] {4}, new int[] {R.layout.cradle_settings_item_divider});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rightImage, 5);
    }
    // views
    private final LinearLayout rootLayout;
    private final ConstraintLayout clickableRoot;
    private final CradleBaseBinding dividerBinding;
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public CradleSettingsItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CradleSettingsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order is left icon (3), right image (5), label (2); there are no observed
        // fields.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[5]
            , (TextView) bindings[2]
            );
        // Tags are cleared on the mapped views that take bound values; the right image, looked up
        // by id only, is left untouched.
        this.leftIcon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerBinding = (CradleBaseBinding) bindings[4];
        setContainedBinding(this.dividerBinding);
        this.clickableRoot = (ConstraintLayout) bindings[1];
        this.clickableRoot.setTag(null);
        this.labelView.setTag(null);
        setRootTag(root);
        // Built once per binding, before invalidateAll schedules the full refresh that installs
        // it.
        mCallback1 = new IndexedClickListener(this, 1);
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
                // 0x40 belongs to every mask in executeBindings, and the click listener is
                // installed under 0x40 alone, so only a full refresh sets it.
                mDirtyFlags = 0x40L;
        }
        dividerBinding.invalidateAll();
        requestRebind();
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
    public final void onItemClick(int position, View item) {
        // localize variables for thread safety
        // clickConsumer
        Consumer<Boolean> clickConsumer = this.clickConsumer;
        // clickConsumer != null
        boolean clickConsumerJavaLangObjectNull = false;



        // With no consumer set, a click does nothing; position and item are not used, and the
        // consumer always receives true.
        clickConsumerJavaLangObjectNull = (clickConsumer) != (null);
        if (clickConsumerJavaLangObjectNull) {




            clickConsumer.accept(true);
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        dividerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setDisabled(boolean Disabled) {
        // Bit 0x4 affects only the left icon (mask 0x44).
        this.disabled = Disabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.Disabled);
        super.requestRebind();
    }
    @Override
    public void setActive(boolean Active) {
        // Bit 0x1 feeds the background mask 0x49: an inactive row gets no background.
        this.active = Active;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.Active);
        super.requestRebind();
    }
    @Override
    public void setIcon(Drawable Icon) {
        // Bit 0x2 updates only the label's start drawable (mask 0x42), so the icon is shown beside
        // the text rather than in leftIcon.
        this.icon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.Icon);
        super.requestRebind();
    }
    @Override
    public void setClickConsumer(Consumer<Boolean> ClickConsumer) {
        // Bit 0x20 is in none of the view masks; the consumer is read when a click happens, so no
        // view needs updating.
        this.clickConsumer = ClickConsumer;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.ClickConsumer);
        super.requestRebind();
    }
    @Override
    public void setHighlighted(boolean Highlighted) {
        // Bit 0x8 is in the background mask because highlighted picks which drawable an active row
        // shows.
        this.highlighted = Highlighted;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.Highlighted);
        super.requestRebind();
    }
    @Override
    public void setLabel(String Label) {
        // Bit 0x10 updates only the label text (mask 0x50).
        this.label = Label;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.Label);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock; a setter running after this sets fresh bits for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean active = this.active;
        Drawable icon = this.icon;
        boolean disabled = this.disabled;
        boolean highlighted = this.highlighted;
        String label = this.label;
        boolean active1 = false;
        Drawable leftIconDrawable = null;
        Drawable bindingValueColombiasHighlighted = null;
        Drawable activeBackground = null;

        // On a change to active or highlighted, or on a full refresh, active is recorded and bit
        // 0x1000 or 0x800 marks the branch; only 0x1000 is tested later.
        if ((dirtyFlags & 0x49L) != 0) {

                active1 = active;
                if(active) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
        }

        if ((dirtyFlags & 0x44L) != 0) {


                // Bits 0x400 and 0x200 record the disabled branch for this pass only.
                if(disabled) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            // the left icon is only shown while the item is not disabled
            leftIconDrawable = ((disabled) ? (null) : (AppCompatResources.getDrawable(this.leftIcon.getContext(), R.drawable.ic_cradle_settings_item)));
        }

        // Runs only for an active row. For example, active true with highlighted false picks
        // bg_cradle_item_default, and highlighted true picks bg_cradle_item_highlighted.
        if ((dirtyFlags & 0x1000L) != 0) {



                if(highlighted) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            bindingValueColombiasHighlighted = AppCompatResources.getDrawable(this.clickableRoot.getContext(), ((highlighted) ? (R.drawable.bg_cradle_item_highlighted) : (R.drawable.bg_cradle_item_default)));
        }

        if ((dirtyFlags & 0x49L) != 0) {

                // For an inactive row, activeBackground stays null, so setBackground removes any
                // earlier background.
                if(active1) {
                    activeBackground = bindingValueColombiasHighlighted;
                }
        }
        if ((dirtyFlags & 0x44L) != 0) {

                ImageViewBindingAdapter.setImageDrawable(this.leftIcon, leftIconDrawable);
        }
        if ((dirtyFlags & 0x49L) != 0) {

                ViewBindingAdapter.setBackground(this.clickableRoot, activeBackground);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Once set, the listener stays installed across later partial passes, which never
            // touch it.
            this.clickableRoot.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x42L) != 0) {

                TextViewBindingAdapter.setDrawableStart(this.labelView, icon);
        }
        if ((dirtyFlags & 0x50L) != 0) {

                TextViewBindingAdapter.setText(this.labelView, label);
        }
        // The divider runs last, after this row's own views are updated.
        executeBindingsOn(dividerBinding);
    }
}
