/*
 * Shows a speed-limit text and a unit-dependent image background from a
 * CradleNavigationInfoViewModel. Two LiveData values are observed, in slot 0 (unit type) and slot
 * 1 (speed-limit text); their changes set dirty bits 0x1 and 0x2, setViewModel sets 0x4 and
 * invalidateAll sets 0x8. executeBindings copies and clears the bits, re-reads only the LiveData
 * whose masks match, and then writes the text and the image background.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.DrawableRes;
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.UnitBackgroundKt;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;
import com.torvatec.connride.units.UnitType;

public class NavigationInfoBinding extends CradleImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No ids or includes: mapBindings finds the three bound views by their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final TextView valueText;

    /**
     * Starts with every bit set; the constructor's invalidateAll then sets it to 0x8.
     */
    private long dirtyFlags = -1L;

    public NavigationInfoBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3,
            NavigationInfoBinding.sIncludes, NavigationInfoBinding.sViewsWithIds));
    }

    private NavigationInfoBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view,
                                     @NonNull final Object[] bindings) {
        // The field count 2 provides the two observer slots. In the mapped array, slot 0 is the
        // root, slot 1 the image and slot 2 the text.
        super(bindingComponent, view, 2, (ImageView) bindings[1]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.valueText = (TextView) bindings[2];
        this.valueText.setTag(null);

        this.imageView.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsCopy;
        synchronized(this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        CradleNavigationInfoViewModel viewModelCopy = this.viewModel;
        UnitType unitType = null;
        String subtitle = null;

        // 0xf covers all four bits; with none set, nothing is read or written.
        if ((dirtyFlagsCopy & 0xfL) != 0) {

            // 0xd is invalidateAll, new model or unit changed. Slot 0 is registered again so it
            // follows the current model's LiveData; with no model it is cleared and unitType stays
            // null.
            if ((dirtyFlagsCopy & 0xdL) != 0) {

                LiveData<UnitType> unit = null;
                if (viewModelCopy != null) {
                    unit = viewModelCopy.getUnitType();
                }
                updateLiveDataRegistration(0, unit);

                if (unit != null) {
                    unitType = unit.getValue();
                }
            }
            // 0xe is invalidateAll, new model or text changed; subtitle stays null when either the
            // model or its value is absent.
            if ((dirtyFlagsCopy & 0xeL) != 0) {

                LiveData<String> subTitle = null;
                if (viewModelCopy != null) {
                    subTitle = viewModelCopy.getSpeedLimitText();
                }
                updateLiveDataRegistration(1, subTitle);

                if (subTitle != null) {
                    subtitle = subTitle.getValue();
                }
            }
        }

        // For example, a text change alone leaves 0x2, which matches 0xe but not 0xd, so only the
        // text is set and no drawables are loaded.
        if ((dirtyFlagsCopy & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.valueText, subtitle);
        }
        if ((dirtyFlagsCopy & 0xdL) != 0) {
            // Three drawables are loaded from the image's context on every unit update and passed,
            // with the possibly null unit type, to setUnitBackground.
            UnitBackgroundKt.setUnitBackground(this.imageView, unitType,
                AppCompatResources.getDrawable(this.imageView.getContext(), DrawableRes.unit_background_primary),
                AppCompatResources.getDrawable(this.imageView.getContext(), DrawableRes.unit_background_secondary),
                AppCompatResources.getDrawable(this.imageView.getContext(), DrawableRes.unit_background_secondary));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 alone satisfies both masks, so the next pass refreshes both outputs.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int bindingIndex, final Object viewModelObject, final int bindingIdentifier) {
        // Slot 0 is the unit LiveData and slot 1 the text; other slots return false.
        switch (bindingIndex) {
            case 0 :
                return onUnitChanged((LiveData<UnitType>) viewModelObject, bindingIdentifier);
            case 1 :
                return onSubtitleChanged((LiveData<String>) viewModelObject, bindingIdentifier);
        }
        return false;
    }

    private boolean onUnitChanged(LiveData<UnitType> viewModel, int bindingIdentifier) {
        if (bindingIdentifier == CradleBindingIds._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(LiveData<String> viewModel, int bindingIdentifier) {
        if (bindingIdentifier == CradleBindingIds._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(CradleBindingIds.viewModel);
        super.requestRebind();
    }
}
