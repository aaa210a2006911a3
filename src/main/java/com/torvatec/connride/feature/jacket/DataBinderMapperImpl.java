/*
 * Maps layout resource ids to the generated binding classes for five jacket layouts. A static
 * table turns each JacketLayout id into a small local code. getDataBinder switches on that code,
 * checks the root view's tag against the layout's expected tag and constructs the matching
 * binding; ids not in the table yield null. collectDependencies lists the other mappers this one
 * relies on, so layouts it does not own can be resolved by them.
 */
package com.torvatec.connride.feature.jacket;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.jacket.databinding.FragmentJacketCommandCharacteristicsBindingImpl;
import com.torvatec.connride.feature.jacket.databinding.JacketCommandFragmentBindingImpl;
import com.torvatec.connride.feature.jacket.databinding.JacketDeveloperSettingsFragmentBindingImpl;
import com.torvatec.connride.feature.jacket.databinding.JacketInfoFragmentBindingImpl;
import com.torvatec.connride.feature.jacket.databinding.JacketInfoRowBindingImpl;

import java.util.ArrayList;
import java.util.List;

import resources.JacketLayout;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and both
     * lookups treat 0 as "not one of these layouts".
     */
    private static final int LAYOUT_FRAGMENTJACKETCOMMANDCHARACTERISTICS = 1;
    private static final int LAYOUT_JACKETCOMMANDFRAGMENT = 2;
    private static final int LAYOUT_JACKETDEVELOPERSETTINGSFRAGMENT = 3;
    private static final int LAYOUT_JACKETINFOFRAGMENT = 4;
    private static final int LAYOUT_JACKETINFOROW = 5;
    private static final SparseIntArray layoutIds;

    static {
        // Filled once when the class loads; the initial capacity 5 matches the number of entries
        // put below.
        layoutIds = new SparseIntArray(5);
        layoutIds.put(JacketLayout.fragment_jacket_command_characteristics, LAYOUT_FRAGMENTJACKETCOMMANDCHARACTERISTICS);
        layoutIds.put(JacketLayout.jacket_command_fragment, LAYOUT_JACKETCOMMANDFRAGMENT);
        layoutIds.put(JacketLayout.jacket_developer_settings_fragment, LAYOUT_JACKETDEVELOPERSETTINGSFRAGMENT);
        layoutIds.put(JacketLayout.jacket_info_fragment, LAYOUT_JACKETINFOFRAGMENT);
        layoutIds.put(JacketLayout.jacket_info_row, LAYOUT_JACKETINFOROW);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: JacketLayout.jacket_info_row maps to 5. Any id not put in the static block
        // comes back as 0, skips the whole block and returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is checked before the switch, so a registered layout whose root view has no
            // tag fails with a RuntimeException rather than returning null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTJACKETCOMMANDCHARACTERISTICS: {
                    // equals is called on the literal, so a tag that is not this exact String
                    // fails the match and reaches the throw instead of falling through to another
                    // case.
                    if ("layout/fragment_jacket_command_characteristics_0".equals(tag)) {
                        return new FragmentJacketCommandCharacteristicsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_jacket_command_characteristics is invalid. Received: " + tag);
                }
                case LAYOUT_JACKETCOMMANDFRAGMENT: {
                    if ("layout/jacket_command_fragment_0".equals(tag)) {
                        return new JacketCommandFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jacket_command_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_JACKETDEVELOPERSETTINGSFRAGMENT: {
                    if ("layout/jacket_developer_settings_fragment_0".equals(tag)) {
                        return new JacketDeveloperSettingsFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jacket_developer_settings_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_JACKETINFOFRAGMENT: {
                    if ("layout/jacket_info_fragment_0".equals(tag)) {
                        return new JacketInfoFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jacket_info_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_JACKETINFOROW: {
                    // Example: a jacket_info_row view tagged "layout/jacket_info_row_1" does not
                    // match the "_0" form and throws IllegalArgumentException.
                    if ("layout/jacket_info_row_0".equals(tag)) {
                        return new JacketInfoRowBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jacket_info_row is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This overload constructs no binding. A null or empty array returns null before the
        // lookup, and for registered layouts only the first view's tag is checked before null is
        // returned.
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
    public int getLayoutId(String tag) {
        // Returns 0 for a null or unknown tag.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/fragment_jacket_command_characteristics_0":
                return JacketLayout.fragment_jacket_command_characteristics;
            case "layout/jacket_command_fragment_0":
                return JacketLayout.jacket_command_fragment;
            case "layout/jacket_developer_settings_fragment_0":
                return JacketLayout.jacket_developer_settings_fragment;
            case "layout/jacket_info_fragment_0":
                return JacketLayout.jacket_info_fragment;
            case "layout/jacket_info_row_0":
                return JacketLayout.jacket_info_row;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No binding-id name table is held here; null leaves the lookup to the other mappers.
        return null;
    }

    @Override
    public List collectDependencies() {
        // New mapper instances are created on every call: the base-adapters mapper and the
        // app-level mapper. The capacity 2 matches the two entries.
        ArrayList result = new ArrayList(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.torvatec.connride.DataBinderMapperImpl());
        return result;
    }
}
