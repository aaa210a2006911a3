/*
 * Abstract binding for a navigation info layout with three text views and a bindable
 * CradleNavigationInfoViewModel. Concrete subclasses implement setViewModel.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class CradleNavigationBinding2 extends ViewDataBinding {
    @Bindable
    protected CradleNavigationInfoViewModel viewModel;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;

    /**
     * The parameters map in order: dist goes to firstText, distUnits to secondText and destName to
     * thirdText.
     */
    protected CradleNavigationBinding2(Object bindingComponent, View root, int localFieldCount
        , TextView dist, TextView distUnits, TextView destName
    ) {
        super(bindingComponent, root, localFieldCount);
        this.firstText = dist;
        this.secondText = distUnits;
        this.thirdText = destName;
    }

    public abstract void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel);

}
