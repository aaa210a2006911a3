package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding that the cradle's DataBinderMapperImpl makes for fragment_cradle_list: the list
 * screen's binding as the fragments use it.
 */
public class FragmentCradleListBinding extends CradleListBinding {
    public FragmentCradleListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
