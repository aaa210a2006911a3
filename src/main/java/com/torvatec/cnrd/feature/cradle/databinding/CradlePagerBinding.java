/*
 * Base binding for a layout containing a ViewPager2. The pager is passed to the constructor but
 * not kept, so no field gives access to it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class CradlePagerBinding extends ViewDataBinding {
    protected CradlePagerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ViewPager2 pager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
