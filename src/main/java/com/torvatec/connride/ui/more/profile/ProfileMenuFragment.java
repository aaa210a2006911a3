/*
 * Shows a profile menu whose rows each open a collection screen. onCreateView inflates the themed
 * binding and hands it this fragment as its click listener; onClick matches the clicked view
 * against the binding's rows, maps the match to a CollectionType and pushes a new
 * ProfileCollectionsFragment as a child screen.
 */
package com.torvatec.connride.ui.more.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvatec.connride.StyleRes;
import com.torvatec.connride.databinding.ProfileMenuBinding;
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment;

/**
 * Profile menu whose entries open the {@link ProfileCollectionsFragment} collections.
 */
public class ProfileMenuFragment extends TabChildToolbarFragment implements View.OnClickListener {
    /**
     * Set in onCreateView; onClick reads its rows, so clicks rely on the view having been created.
     */
    private ProfileMenuBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Apply the view style (via theme context wrapper) to the default inflater
        Context context = new androidx.appcompat.view.ContextThemeWrapper(requireContext(), StyleRes.themeRes);
        binding = ProfileMenuBinding.inflate(LayoutInflater.from(context), container, false);
        binding.setClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Stays null when the view matches no row, which skips the push below.
        ProfileCollectionsFragment.CollectionType collectionType = null;

        if (v.equals(binding.favorites.row)) {
            collectionType = ProfileCollectionsFragment.CollectionType.FAVORITES;
        }
        else if (v.equals(binding.lastDestinations.row)) {
            collectionType = ProfileCollectionsFragment.CollectionType.LAST_DESTINATIONS;
        }
        else if (v.equals(binding.history.row)) {
            collectionType = ProfileCollectionsFragment.CollectionType.HISTORY;
        }
        else if (v.equals(binding.importedTrips.row)) {
            collectionType = ProfileCollectionsFragment.CollectionType.IMPORTED_TRIPS;
        }
        else if (v.equals(binding.plannedTrips.row)) {
            collectionType = ProfileCollectionsFragment.CollectionType.PLANNED_TRIPS;
        }
        else if (v.equals(binding.recordedTrips.row)) {
            collectionType = ProfileCollectionsFragment.CollectionType.RECORDED_TRIPS;
        }

        if (collectionType != null) {
            // The inherited push is ignored while an earlier push through the tab container has
            // not yet been followed by onTabShown, so a quick second tap opens nothing more.
            pushChild(ProfileCollectionsFragment.Factory.create(collectionType));
        }
    }
}
