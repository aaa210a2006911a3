/*
 * Abstract ViewDataBinding base that adds no members; its constructor hands the component, root
 * and local field count to the superclass.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CradleBaseBinding extends ViewDataBinding {

    protected CradleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
