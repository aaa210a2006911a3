/*
 * Resolves the two k06 layouts to their generated binding classes. A static table maps K06Layout
 * ids to local codes 1 and 2. The root view's tag must match the layout's "_0" tag, and ids not in
 * the table give null. collectDependencies names three further mappers, including the cradle
 * feature's, for layouts this one does not own.
 */
package com.torvatec.connride.feature.k06;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.k06.databinding.K06InfoRowBindingImpl;
import com.torvatec.connride.feature.k06.ui.developer.K06DeveloperSettingsFragmentBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int LAYOUT_K06DEVELOPERSETTINGSFRAGMENT = 1;
    private static final int LAYOUT_K06INFOROW = 2;
    private static final android.util.SparseIntArray layoutIds;

    static {
        // Codes start at 1 because SparseIntArray reads back 0 for a missing key, which both
        // getDataBinder overloads treat as unknown.
        layoutIds = new android.util.SparseIntArray(2);
        layoutIds.put(K06Layout.k06_developer_settings_fragment, LAYOUT_K06DEVELOPERSETTINGSFRAGMENT);
        layoutIds.put(K06Layout.k06_info_row, LAYOUT_K06INFOROW);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_K06DEVELOPERSETTINGSFRAGMENT: {
                    if ("layout/k06_developer_settings_fragment_0".equals(tag)) {
                        // This binding class is imported from the ui.developer package rather than
                        // databinding, but it is built the same way from the component and root
                        // view.
                        return new K06DeveloperSettingsFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for k06_developer_settings_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_K06INFOROW: {
                    if ("layout/k06_info_row_0".equals(tag)) {
                        return new K06InfoRowBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for k06_info_row is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Builds no binding. Null or empty arrays return null at once, and for registered layouts
        // only the first view's tag is checked before null is returned.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List collectDependencies() {
        // Three entries, so the initial capacity is 3; the cradle mapper sits between the
        // base-adapters mapper and the app-level mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.torvatec.cnrd.feature.cradle.DataBinderMapperImpl());
        result.add(new com.torvatec.connride.DataBinderMapperImpl());
        return result;
    }
}
