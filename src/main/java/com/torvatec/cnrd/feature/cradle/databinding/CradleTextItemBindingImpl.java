/*
 * Binds a list item row, made of an icon, title, arrow, subtitle, distance and time text plus a
 * divider, from six settable values. Each setter stores its value, sets one dirty bit and requests
 * a rebind. executeBindings then takes and clears the bits and touches only the views whose bits
 * are set; 0x40, the invalidate-all bit, is in every mask, so the first pass sets everything. Two
 * Boolean inputs drive visibility and four strings drive text.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;

public class CradleTextItemBindingImpl extends CradleInfoTextBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        // There are neither includes nor ids, so all eight views are found through their binding
        // tags in the layout.
        sViewsWithIds = null;
    }


    public CradleTextItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CradleTextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight slots: 0 is the root LinearLayout, kept here, and 1 to 7 go to the superclass
        // fields in its parameter order.
        super(bindingComponent, root, 0
            , (View) bindings[7]
            , (ImageView) bindings[2]
            , (TextView) bindings[6]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // Every view carries a binding tag, so each one is cleared once mapped.
        this.divider.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        this.arrowImage.setTag(null);
        this.subtitleText.setTag(null);
        this.distanceText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask of executeBindings, so after this call all views are set
                // on the next pass.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Each setter follows one pattern: store the value, OR in one bit, notify property observers
     * and request a rebind. Several calls before the next pass are applied together.
     */
    @Override
    public void setPrimaryText(String PrimaryText) {
        this.secondaryText = PrimaryText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(CradleBindingIds.primaryText);
        super.requestRebind();
    }
    @Override
    public void setSecondaryText(String SecondaryText) {
        this.valueText = SecondaryText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(CradleBindingIds.secondaryText);
        super.requestRebind();
    }
    @Override
    public void setHighlighted(Boolean Highlighted) {
        this.highlighted = Highlighted;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(CradleBindingIds.highlighted);
        super.requestRebind();
    }
    @Override
    public void setVisible(Boolean Visible) {
        this.visible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(CradleBindingIds.visible);
        super.requestRebind();
    }
    @Override
    public void setUnitText(String UnitText) {
        this.primaryText = UnitText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(CradleBindingIds.unitText);
        super.requestRebind();
    }
    @Override
    public void setValueText(String ValueText) {
        this.unitText = ValueText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(CradleBindingIds.valueText);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals so each is read only once during this pass.
        java.lang.Boolean highlighted = this.highlighted;
        java.lang.String valueText = this.valueText;
        java.lang.String primaryText = this.primaryText;
        java.lang.String secondaryText = this.secondaryText;
        java.lang.String unitText = this.unitText;
        java.lang.Boolean visible = this.visible;

        int dividerViewVISIBLEViewGONE = 0;
        int iconImageViewGONEViewVISIBLE = 0;
        boolean highlightedMicroJavaLangBooleanTrue = false;
        int arrowImageViewVISIBLEViewGONE = 0;
        boolean visibleBooleanTrue = false;
        // 0x41 is highlighted 0x1 plus invalidate-all; only this group computes the divider
        // visibility.
        if ((dirtyFlags & 0x41L) != 0) {



                // read highlighted.true
                highlightedMicroJavaLangBooleanTrue = androidx.databinding.ViewDataBinding.safeUnbox(highlighted);
            // highlighted was unboxed with safeUnbox, so a null Boolean counts as false and hides
            // the divider, while TRUE shows it.
            if((dirtyFlags & 0x41L) != 0) {
                if(highlightedMicroJavaLangBooleanTrue) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // val highlighted.true
            boolean highlightedMicroJavaLangBooleanTrue1 = highlightedMicroJavaLangBooleanTrue;
            // val highlighted.true ? VISIBLE : GONE
            dividerViewVISIBLEViewGONE = ((highlightedMicroJavaLangBooleanTrue1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x60 is visible 0x20 plus invalidate-all, and it drives the icon, arrow and subtitle
        // visibility.
        if ((dirtyFlags & 0x60L) != 0) {



                // read visible.true
                visibleBooleanTrue = androidx.databinding.ViewDataBinding.safeUnbox(visible);
            if((dirtyFlags & 0x60L) != 0) {
                if(visibleBooleanTrue) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }

            // val visible.true
            boolean visibleBooleanTrue1 = visibleBooleanTrue;
            // val visible.true ? GONE : VISIBLE
            iconImageViewGONEViewVISIBLE = ((visibleBooleanTrue1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // val visible.true ? VISIBLE : GONE
            arrowImageViewVISIBLEViewGONE = ((visibleBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x41L) != 0) {

            this.divider.setVisibility(dividerViewVISIBLEViewGONE);
        }
        // The icon and the arrow-subtitle pair always take opposite states. For example, visible
        // TRUE gives icon GONE with arrow and subtitle VISIBLE, and visible null unboxes to false
        // and gives the reverse.
        if ((dirtyFlags & 0x60L) != 0) {

            this.iconImage.setVisibility(iconImageViewGONEViewVISIBLE);
            this.arrowImage.setVisibility(arrowImageViewVISIBLEViewGONE);
            // subtitleText reuses the arrow's computed value, so it hides and shows together with
            // the arrow.
            this.subtitleText.setVisibility((arrowImageViewVISIBLEViewGONE));
        }
        // Each text view is set only when its own bit or invalidate-all is in the snapshot: 0x2
        // titleText, 0x4 subtitleText, 0x8 distanceText, 0x10 timeText.
        if ((dirtyFlags & 0x42L) != 0) {

            // The adapter returns early when the new text equals the current text, so rebinding
            // the same string does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, valueText);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, primaryText);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceText, secondaryText);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, unitText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): highlighted
        flag 1 (0x2L): valueText
        flag 2 (0x4L): primaryText
        flag 3 (0x8L): secondaryText
        flag 4 (0x10L): unitText
        flag 5 (0x20L): visible
        flag 6 (0x40L): invalidateAll
        flag 7 (0x80L): !highlighted.true
        flag 8 (0x100L): highlighted.true
        flag 9 (0x200L): !visible.true
        flag 10 (0x400L): visible.true
        flag 11 (0x800L): !visible.true
        flag 12 (0x1000L): visible.true
    flag mapping end*/
}
