package com.torvatec.connride.ui.more.downloadmaps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.connride.LayoutIds;
import com.torvatec.connride.StringResources;
import com.torvatec.connride.StyleRes;
import com.torvatec.connride.databinding.BasemapItemBinding;
import com.torvatec.connride.databinding.SelectBasemapFragmentBinding;
import com.torvatec.connride.navigation.NavigationManager;
import com.torvatec.connride.navigation.component.BaseMapsComponent;
import com.torvatec.connride.navigation.model.BaseMap;
import com.torvatec.connride.ui.more.FontAlertDialogBuilder;
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment;
import com.torvatec.connride.utils.BasemapFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import kotlin.Unit;

/**
 * Fragment for displaying and managing available basemaps.
 */
public class BasemapSelectFragment extends TabChildToolbarFragment {
    /**
     * The logger tag differs from the class name, so search the logs for this string.
     */
    private static final Logger logger = Logger.getLogger("SelectBasemapFragment");
    private SelectBasemapFragmentBinding binding;
    private BasemapAdapter adapter;
    /**
     * For loading the basemaps list, we need the NavigationManager to be initialized.
     * Depending on when the fragment is shown though, this might already be the case or not.
     * So we use a listener to load the basemaps, if necessary.
     */
    private NavigationManager.NavigationInitListener navigationInitListener = new NavigationManager.NavigationInitAdapter() {
        @Override
        public void onNavigationInitialized() {
            loadBaseMaps();
        }
    };

    private void activateMap(BaseMap map) {
        BaseMapsComponent baseMapsComponent = BaseMapsComponent.getInstance();
        // The callback gets a BaseMap, but onMapActivated only logs it and rebinds the rows. Each
        // row re-reads the active map when it is bound.
        baseMapsComponent.activate(map, activationResult -> onMapActivated(activationResult));
    }

    private void initMapList() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.getItemAnimator().setChangeDuration(0L);
        // If navigation is already initialized, the list loads at once. Otherwise the listener
        // loads it later. onDestroyView() removes that listener again.
        if (NavigationManager.isInitialized()) {
            loadBaseMaps();
        }
        else {
            NavigationManager.getInstance().addNavigationInitListener(navigationInitListener);
        }
    }

    private void onMapActivated(BaseMap map) {
        logger.fine("Activated map: " + map);
        // Update the state of the list items.
        adapter.notifyDataSetChanged();
    }

    private void setMaps(List<BaseMap> maps) {
        // Each load builds a new adapter rather than updating the old one. A refetch therefore
        // replaces the whole list and filters and sorts it again.
        adapter = new BasemapAdapter(maps);
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadBaseMaps() {
        NavigationManager.getInstance().getBaseMapsComponent().fetchBaseMaps(maps -> {
            setMaps(maps);
            return Unit.INSTANCE;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Apply the view style (via theme context wrapper) to the default inflater
        Context themedContext = new ContextThemeWrapper(requireContext(), StyleRes.themeRes);
        binding = SelectBasemapFragmentBinding.inflate(LayoutInflater.from(themedContext), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the listener from calling loadBaseMaps, and so touching
        // binding, after this point.
        NavigationManager.getInstance().removeNavigationInitListener(navigationInitListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMapList();
    }

    private final class BasemapAdapter extends RecyclerView.Adapter<BasemapAdapter.BasemapViewHolder> {
        private final List<BaseMap> items = new ArrayList<>();

        /**
         * The filtered and sorted result goes into the adapter's own list, and the list passed in
         * is only read. Duplicate entries are kept.
         */
        BasemapAdapter(List<BaseMap> items) {
            // Hide the 2018.06 version of a region if its 2018.03 version is present as well.
            for (BaseMap map : items) {
                // Each entry scans the whole input list, so n maps cost n² comparisons.
                if (isSuperseded(map, items)) {
                    continue;
                }
                this.items.add(map);
            }
            // The comparator orders by version only within one region when both versions are
            // non-null, and otherwise by region. Versions compare as strings, so "1.10" sorts
            // before "1.2". If one version in a region is null the result is 0, and the stable
            // sort keeps input order. getName() must not be null.
            Collections.sort(this.items, (lhs, rhs) -> {
                if (lhs.getName().equals(rhs.getName()) && lhs.getVersion() != null && rhs.getVersion() != null) {
                    return lhs.getVersion().compareTo(rhs.getVersion());
                }
                return lhs.getName().compareTo(rhs.getName());
            });
        }

        /**
         * Applies the filtering described in the constructor.
         *
         * @param basemap The {@link BaseMap} in question.
         * @param allBasemaps All actual {@link BaseMap} instances.
         *
         * @return True, if the given BaseMap object shall be hidden, false otherwise.
         */
        private boolean isSuperseded(BaseMap basemap, List<BaseMap> allBasemaps) {
            // The constant is on the left, so a null version returns false. Only entries with
            // exactly this version string can be hidden, and only by an entry of the same region
            // with the other version.
            if ("2018.06".equals(basemap.getVersion())) {
                for (BaseMap other : allBasemaps) {
                    if (other.getName().equals(basemap.getName()) && "2018.03".equals(other.getVersion())) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onBindViewHolder(BasemapViewHolder holder, int position) {
            BaseMap basemap = items.get(position);
            // Active state is worked out at bind time, so notifyDataSetChanged is enough to
            // refresh every row. Objects.equals makes two null versions count as a match.
            BaseMap activeMap = BaseMapsComponent.getInstance().getActiveMap();
            boolean isActive = activeMap != null
                    && basemap.getName().equals(activeMap.getName())
                    && Objects.equals(basemap.getVersion(), activeMap.getVersion());
            holder.bind(basemap);
            holder.binding.setSelected(isActive);
        }

        @Override
        public BasemapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BasemapItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), LayoutIds.basemapItem, parent, false);
            return new BasemapViewHolder(binding);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        final class BasemapViewHolder extends RecyclerView.ViewHolder {
            final BasemapItemBinding binding;
            private BaseMap basemap;

            // Ignoring IDE warning. We don't modify the events in the actionButton.
            @SuppressLint("ClickableViewAccessibility")
            BasemapViewHolder(BasemapItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                binding.button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only a down event opens the dialog, and only while the row is not busy.
                        // That event is consumed. Every other event, or any event while busy,
                        // returns false and gets default handling.
                        if ((event.getAction() == MotionEvent.ACTION_DOWN) && !BasemapViewHolder.this.binding.isBusy()) {
                            showActivateDialog();
                            return true;
                        }
                        return false;
                    }
                });
            }

            private void showActivateDialog() {
                AlertDialog.Builder builder = new FontAlertDialogBuilder(BasemapSelectFragment.this.requireContext());
                builder.setTitle(StringResources.activateMapTitle);
                builder.setPositiveButton(StringResources.activateMapConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rows are rebound before activation starts. onMapActivated rebinds
                        // them again when the result arrives.
                        BasemapAdapter.this.notifyDataSetChanged();
                        // Holders are reused, so this is the map bound to this row when the user
                        // confirms.
                        activateMap(BasemapViewHolder.this.basemap);
                    }
                });
                builder.setNegativeButton(StringResources.activateMapCancel, null);
                Dialog dialog = builder.create();
                // With both flags off, only the two buttons close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            void bind(BaseMap basemap) {
                this.basemap = basemap;

                if (binding != null) {
                    binding.setTitle(BasemapFormatter.format(basemap));
                }
            }
        }
    }
}
