/*
 * Resolves the generated data binding class for each of this module's eleven layouts. A static
 * table turns a global layout id into a local number from 1 to 11. getDataBinder switches on that
 * number and builds the binding only when the root view's tag names the same layout; ids outside
 * the table yield null. collectDependencies lists two further mappers, the base adapters one and
 * the app package one, for ids this class does not know. The table entries and the switch cases
 * must stay in step.
 */
package com.torvatec.connride.feature.dirc;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.dirc.databinding.CustomerMarketPickerFragmentBinding;
import com.torvatec.connride.feature.dirc.databinding.CustomerPolicyConsentActivityBinding;
import com.torvatec.connride.feature.dirc.databinding.CustomerProfileFragmentBinding;
import com.torvatec.connride.feature.dirc.databinding.CustomerProfileLoginBinding;
import com.torvatec.connride.feature.dirc.databinding.CustomerProfileUserOverviewBinding;
import com.torvatec.connride.feature.dirc.databinding.CustomerWebviewFragmentBinding;
import com.torvatec.connride.feature.dirc.databinding.DealerCardContentBinding;
import com.torvatec.connride.feature.dirc.databinding.DealerCardViewBinding;
import com.torvatec.connride.feature.dirc.databinding.DealerListFragmentBinding;
import com.torvatec.connride.feature.dirc.databinding.DircDeveloperSettingsFragmentBinding;
import com.torvatec.connride.feature.dirc.databinding.FragmentEditUserProfileBinding;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "ConstantConditions" })
public class DataBinderMapperImpl extends DataBinderMapper {
    // Values are 1-based because SparseIntArray.get returns 0 for a missing key, and both
    // getDataBinder methods treat anything not above 0 as a foreign layout; capacity 11 matches
    // the entries.
    private static final SparseIntArray layoutIds = new SparseIntArray(11);

    static {
        // Adding a layout needs a new unique number here and a matching case in getDataBinder; a
        // number without a case falls through to null.
        layoutIds.put(DircLayoutIds.customerMarketPickerFragment, 1);
        layoutIds.put(DircLayoutIds.customerPolicyConsentActivity, 2);
        layoutIds.put(DircLayoutIds.customerProfileFragment, 3);
        layoutIds.put(DircLayoutIds.customerProfileLogin, 4);
        layoutIds.put(DircLayoutIds.customerProfileUserOverview, 5);
        layoutIds.put(DircLayoutIds.customerWebviewFragment, 6);
        layoutIds.put(DircLayoutIds.dealerCardContent, 7);
        layoutIds.put(DircLayoutIds.dealerCardView, 8);
        layoutIds.put(DircLayoutIds.dealerListFragment, 9);
        layoutIds.put(DircLayoutIds.dircDeveloperSettingsFragment, 10);
        layoutIds.put(DircLayoutIds.fragmentEditUserProfile, 11);
    }

    // Creates fresh mapper instances on every call: the androidx base adapters mapper and the
    // app-level mapper.
    @Override public List<DataBinderMapper> collectDependencies() {
        final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.torvatec.connride.DataBinderMapperImpl());
        return result;
    }

    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For a layout stored with 7, for example, this yields 7 and the switch reaches the
        // dealer_card_content case; an unknown id yields 0 and the method returns null without
        // touching the view.
        final int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A view of a known layout without a tag is an error, not a null result.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts one exact tag string; any other tag, including one of another
            // type, throws IllegalArgumentException quoting what was received.
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/customer_market_picker_fragment_0".equals(tag)) {
                        return new CustomerMarketPickerFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_market_picker_fragment is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/customer_policy_consent_activity_0".equals(tag)) {
                        return new CustomerPolicyConsentActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_policy_consent_activity is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/customer_profile_fragment_0".equals(tag)) {
                        return new CustomerProfileFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_profile_fragment is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/customer_profile_login_0".equals(tag)) {
                        return new CustomerProfileLoginBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_profile_login is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/customer_profile_user_overview_0".equals(tag)) {
                        return new CustomerProfileUserOverviewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_profile_user_overview is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/customer_webview_fragment_0".equals(tag)) {
                        return new CustomerWebviewFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_webview_fragment is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/dealer_card_content_0".equals(tag)) {
                        return new DealerCardContentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dealer_card_content is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/dealer_card_view_0".equals(tag)) {
                        return new DealerCardViewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dealer_card_view is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/dealer_list_fragment_0".equals(tag)) {
                        return new DealerListFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dealer_list_fragment is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/dirc_developer_settings_fragment_0".equals(tag)) {
                        return new DircDeveloperSettingsFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dirc_developer_settings_fragment is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/fragment_edit_user_profile_0".equals(tag)) {
                        return new FragmentEditUserProfileBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_edit_user_profile is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids outside the table, because every number from 1 to 11 has a case
        // that returns or throws.
        return null;
    }

    // Multi-root variant: it returns null for null or empty arrays and for every layout id. It
    // throws only when a known layout's first view has no tag, since no case here builds a binding
    // from several views.
    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        //noinspection ConstantConditions
        final int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked; the others are never looked at.
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
