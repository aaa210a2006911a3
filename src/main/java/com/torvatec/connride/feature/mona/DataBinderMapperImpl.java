/*
 * Turns an inflated mona layout into its binding. A static table maps each of the eight layout
 * resource ids to a local number from 1 to 8, and getDataBinder checks the root's tag against that
 * layout's name before constructing the matching binding class. collectDependencies hands the base
 * adapters' mapper and the app's own mapper to the data binding framework, which consults them for
 * layouts outside this table. The array variant, for layouts with several root views, builds
 * nothing.
 */
package com.torvatec.connride.feature.mona;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.mona.databinding.CoreFragmentBindingImpl;
import com.torvatec.connride.feature.mona.databinding.MonaActivityBindingImpl;
import com.torvatec.connride.feature.mona.databinding.MonaLauncherBindingImpl;
import com.torvatec.connride.feature.mona.databinding.MySpinLauncherActivityBindingImpl;
import com.torvatec.connride.feature.mona.databinding.MonaOverlayBindingImpl;
import com.torvatec.connride.feature.mona.databinding.MonaBaseFragmentBindingImpl;
import com.torvatec.connride.feature.mona.databinding.PresentationBindingImpl;
import com.torvatec.connride.feature.mona.databinding.StatusCardBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the mona feature's layout ids to their binding classes, as the app mappers list it among their
 * dependencies. Layouts not listed here return null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for an id that was never put here, which is why the local
     * numbers start at 1.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(8);

    static {
        layoutIds.put(R.layout.core_fragment, 1);
        layoutIds.put(R.layout.mona_base, 2);
        layoutIds.put(R.layout.mona_presentation, 3);
        layoutIds.put(R.layout.mona_status_card, 4);
        layoutIds.put(R.layout.mona_activity, 5);
        layoutIds.put(R.layout.mona_overlay, 6);
        layoutIds.put(R.layout.mona_launcher_activity, 7);
        layoutIds.put(R.layout.myspin_apps_activity, 8);
    }

    @Override public List<DataBinderMapper> collectDependencies() {
        // Builds a new list with the same two mappers on each call.
        final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.torvatec.connride.DataBinderMapperImpl());
        return result;
    }

    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        final int localizedLayoutId = layoutIds.get(layoutId);
        // A local number of zero means the layout is not one of mona's, so the method falls
        // through to null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // The data binding build writes this tag into the layout's root; a view inflated
                // without it cannot be bound, so the method fails at once rather than returning
                // null.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // The tag must be the layout name plus "_0". For example, a mona_status_card
                    // root tagged "layout/mona_status_card_0" reaches case 4 and yields
                    // StatusCardBindingImpl; any other tag throws.
                    if ("layout/core_fragment_0".equals(tag)) {
                        return new CoreFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for core_fragment is invalid. Received: " + tag);
                }
                case  2: {
                    // The binding class names do not all follow the layout names: mona_base gives
                    // MonaBaseFragmentBindingImpl, mona_launcher_activity gives
                    // MonaLauncherBindingImpl and myspin_apps_activity gives
                    // MySpinLauncherActivityBindingImpl.
                    if ("layout/mona_base_0".equals(tag)) {
                        return new MonaBaseFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mona_base is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/mona_presentation_0".equals(tag)) {
                        return new PresentationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mona_presentation is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/mona_status_card_0".equals(tag)) {
                        return new StatusCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mona_status_card is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/mona_activity_0".equals(tag)) {
                        return new MonaActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mona_activity is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/mona_overlay_0".equals(tag)) {
                        return new MonaOverlayBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mona_overlay is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/mona_launcher_activity_0".equals(tag)) {
                        return new MonaLauncherBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mona_launcher_activity is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/myspin_apps_activity_0".equals(tag)) {
                        return new MySpinLauncherActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for myspin_apps_activity is invalid. Received: " + tag);
                }
            }
        }
        // Reached for any layout id that is not in the table.
        return null;
    }

    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array gives nothing to bind.
        if(views == null || views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and only for layouts in the table.
        if(layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Even a tagged mona layout gets null here, so a mona layout with several roots gets no
        // binding from this mapper.
        return null;
    }
}
