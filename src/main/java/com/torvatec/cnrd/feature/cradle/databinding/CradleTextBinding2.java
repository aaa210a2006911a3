/*
 * Base binding holding two nullable strings that subclasses set and display; CradleTextPairBinding
 * shows them in two text views.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class CradleTextBinding2 extends ViewDataBinding {
    @Nullable
    protected String firstText;
    @Nullable
    protected String secondText;

    protected CradleTextBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setFirstText(@Nullable String storeData);

    public abstract void setSecondText(@Nullable String productData);
}
