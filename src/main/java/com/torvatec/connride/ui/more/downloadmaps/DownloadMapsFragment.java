/*
 * Shows the map regions stored on the device in a list with swipe actions, the free space of the
 * map storage location, and entries that open the online region list, base map selection and map
 * updates. The online region list is fetched from the map loader, and mapRegionInfoState tracks
 * that fetch from NOT_AVAILABLE to REQUESTED to AVAILABLE. Until it is AVAILABLE, a rotating
 * waiting icon is shown and swipe actions stay off. onResume and onAppMessagesReady register the
 * loader, navigation and base map listeners, and onDestroyView removes them. Those listeners feed
 * region changes into the adapter and can recreate this page. Every change to the waiting
 * animation is posted to the main looper through mainHandler, because the callbacks may arrive on
 * other threads.
 */
package com.torvatec.connride.ui.more.downloadmaps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torvatec.connride.WelviTixApplication;
import com.torvatec.connride.DircFeatureLog;
import com.torvatec.connride.DrawableRes;
import com.torvatec.connride.LayoutIds;
import com.torvatec.connride.StyleRes;
import com.torvatec.connride.databinding.FragmentDownloadMapsBinding;
import com.torvatec.connride.databinding.ItemInstalledRegionBinding;
import com.torvatec.connride.event.events.AppInfo;
import com.torvatec.connride.foundation.resources.StringResources;
import com.torvatec.connride.navigation.NavigationInitException;
import com.torvatec.connride.navigation.NavigationManager;
import com.torvatec.connride.navigation.component.BaseMapsComponent;
import com.torvatec.connride.navigation.component.MapLoader;
import com.torvatec.connride.navigation.model.BaseMap;
import com.torvatec.connride.navigation.model.MapRegion;
import com.torvatec.connride.navigation.model.MapRegionState;
import com.torvatec.connride.persistence.StorageLocationController;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.service.MapLoaderService;
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsFragment;
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsViewModel;
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer;
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment;
import com.torvatec.connride.ui.widget.AutoCloseOnSwipeListener;
import com.torvatec.connride.ui.widget.StateCallback;
import com.torvatec.connride.utils.CoordinateFormatter;
import com.torvatec.connride.utils.ViewHelper;
import com.torvatec.connride.utils.extensions.KoinExtensionsKt;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.jvm.internal.Reflection;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class DownloadMapsFragment extends TabChildToolbarFragment implements View.OnClickListener {

    static final private Logger LOG = Logger.getLogger("DownloadMapsFragment");

    // Main thread handler for posting UI updates
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in onCreateView; every method that touches the UI depends on it, so none of them may
     * run before the view exists.
     */
    private FragmentDownloadMapsBinding binding;

    /**
     * True once the listeners have been registered and the region request has been tried.
     * onDestroyView clears it so the next onResume or onAppMessagesReady registers them again.
     */
    private boolean initialized;
    /**
     * Only retrieveMapRegionInfos moves this out of NOT_AVAILABLE. A failed retrieval or a reload
     * in onResume puts it back, and the row binding reads it to decide whether swiping is allowed.
     */
    private MapRegionInfoState mapRegionInfoState = MapRegionInfoState.NOT_AVAILABLE;
    /**
     * Set by the navigation listener when navigation pauses; the next onResume then rebuilds this
     * page instead of reusing its state.
     */
    private boolean reloadMapRegionsOnResume;

    /**
     * Final, so it outlives view recreation: onViewCreated can read regions that were loaded for
     * an earlier view.
     */
    private final InstalledRegionsAdapter installedRegionsAdapter = new InstalledRegionsAdapter();

    private final MapLoader.MapRegionListener mapRegionListener = new MapRegionListener();
    private final MapLoader.MapLoaderListener regionsRetrievalListener = new MapRegionsRetrievalListener();
    private final NavigationManager.NavigationStateListener navigationStateListener = new NavigationStateListener();
    private final BaseMapsComponent.ActiveMapListener activeBaseMapListener = new ActiveBaseMapListener();
    /**
     * Created once in onViewCreated and reused, so the online regions handed to it in onMapRegions
     * are still there when the user opens it.
     */
    private DownloadMapsFragment2 regionsFragment;
    /**
     * Null while no animation exists; cancelWaitingAnimation sets it back to null so the next
     * start builds a fresh animator.
     */
    private ValueAnimator waitingAnimator;

    /**
     * Only showMapDownloadReady assigns this, to true, so once the download is ready for this
     * instance the waiting animation is never paused or resumed again.
     */
    private boolean mapDownloadReady;
    /**
     * One listener instance is shared by all row swipe layouts and attached again on every bind.
     */
    private final SwipeLayout.OnSwipeListener swipeListener = new AutoCloseOnSwipeListener();
    private UpdateMapsViewModel viewModel;

    /**
     * Thread safe schedule a cancelation of the waiting animation.
     */
    private void scheduleCancelWaitingAnimation() {
        // Posting lets callers on any thread use it, because cancelWaitingAnimation must run on
        // the main thread.
        mainHandler.post(this::cancelWaitingAnimation);
    }

    /**
     * Sets up the installed regions list: vertical layout, themed divider, the shared adapter, and
     * an animator with no change animations.
     */
    private void initInstalledRegions() {
        LOG.finest("initInstalledRegions");
        RecyclerView rv = binding.regionsList;
        Context ctx = rv.getContext();
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ctx, LinearLayoutManager.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(ctx, DrawableRes.DIVIDER);
        itemDecoration.setDrawable(divider);
        rv.addItemDecoration(itemDecoration);
        rv.setAdapter(installedRegionsAdapter);
        rv.setHasFixedSize(false);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place with no crossfade,
        // which matters when progress updates arrive often.
        itemAnimator.setSupportsChangeAnimations(false);
        rv.setItemAnimator(itemAnimator);
        // Do not keep recycled views of view type 0
        rv.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    //Needs to run on the main thread!
    private void cancelWaitingAnimation() {
        // Calling this repeatedly is harmless: after the first cancel the field is null and later
        // calls do nothing.
        if (waitingAnimator != null) {
            LOG.finest("Cancelling waiting animation");
            waitingAnimator.cancel();
            waitingAnimator = null;
        }
    }

    //Needs to run on the main thread!
    private void resumeWaitingAnimation() {
        // If the map download is ready, the animation should not be started/resumed
        if (!mapDownloadReady) {
            // resume() only affects a paused animator, so this does nothing when onPause never
            // paused it.
            if (waitingAnimator != null) {
                LOG.fine("Resuming waiting animation");
                waitingAnimator.resume();
            }
        }
    }

    /**
     * Covers three cases: no animator yet (create and start), paused (resume), or built but not
     * running (start again). An animator that is already running is left alone.
     */
    private void startWaitingAnimation() {
        if (waitingAnimator == null) {
            LOG.finest("Creating new ObjectAnimator");
            waitingAnimator = ViewHelper.INSTANCE.createRotationAnimator(binding.waitingContainer.waitingIcon);
            LOG.finest("Starting waiting animation");
            waitingAnimator.start();
            return;
        }
        if (waitingAnimator.isPaused()) {
            LOG.finest("Resuming waiting animation");
            waitingAnimator.resume();
            return;
        }
        if (!waitingAnimator.isStarted()) {
            LOG.finest("Restarting waiting animation");
            waitingAnimator.start();
        }
    }

    /**
     * Pushes the same instance every time, so the regions set in onMapRegions are shown without a
     * new fetch.
     */
    private void showOnlineMapRegions() {
        pushChild(regionsFragment);
    }

    private void showSecondaryPage() {
        pushChild(new BasemapSelectFragment());
    }

    /**
     * Gets the map regions from the MapLoader and updates the adapter.
     */
    private void refreshInstalledRegions() {
        LOG.finest("refreshInstalledRegions");
        // When navigation is not resumed, the call returns without touching the list; the
        // navigation listener calls it again on resume.
        if (NavigationManager.isResumed()) {
            MapLoader mapLoader = NavigationManager.getInstance().getMapLoader();
            if (mapLoader != null) {
                // The state filter keeps regions that are downloading, installing, installed,
                // updatable, being removed or failed; regions in any other state, such as
                // NOT_INSTALLED, are left out of the list.
                mapLoader.getFilteredMapRegions(EnumSet.of(MapRegionState.FETCHING, MapRegionState.FETCHED, MapRegionState.INSTALLING, MapRegionState.INSTALLED, MapRegionState.INSTALLATION_FAILED, MapRegionState.UNINSTALLING, MapRegionState.UNINSTALLATION_FAILED, MapRegionState.UPDATABLE), new MapLoader.MapLoaderListener() {
                    @Override
                    public void onMapRegionsFailed(MapLoader.Error reason) {
                        LOG.finest("getFilteredMapRegions onMapRegionsFailed: " + reason);
                        // On failure the current list is kept and only redrawn.
                        installedRegionsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onMapRegions(List<? extends MapRegion> mapRegions) {
                        LOG.finest("getFilteredMapRegions onMapRegions: " + mapRegions);
                        // Copied into a mutable List of MapRegion, because updateRegions needs
                        // that type and sorts a copy.
                        installedRegionsAdapter.updateRegions(new ArrayList<>(mapRegions));
                    }
                });
            }
        }
    }

    /**
     * Requests the MapRegionsList from the MapLoader.
     * Does nothing if either the map loader is not resumed or the state is not {@link MapRegionInfoState#NOT_AVAILABLE}
     */
    private synchronized void retrieveMapRegionInfos() {
        LOG.finest("retrieveMapRegionInfos. mMapRegionInfoState: " + mapRegionInfoState + ", resumed=" + MapLoader.getInstance().isResumed());
        // This guard is what prevents duplicate requests. While REQUESTED it waits for the
        // callback, and after AVAILABLE the data is already held. Only a failure or a reload
        // resets the state to allow another call.
        if (mapRegionInfoState != MapRegionInfoState.NOT_AVAILABLE) {
            return;
        }
        if (MapLoader.getInstance().isResumed()) {
            // The state is set before the request is sent, so a second call made before the
            // callback arrives returns at the guard.
            mapRegionInfoState = MapRegionInfoState.REQUESTED;
            showPrepareMapDownload();
            MapLoader.getInstance().requestMapRegions(regionsRetrievalListener);
        }
    }

    /**
     * Hides the preparing UI, stops the waiting icon and marks the download as ready; called when
     * the online regions arrive and again on view recreation if they are already AVAILABLE.
     */
    private void showMapDownloadReady() {
        LOG.fine("showMapDownloadReady");
        binding.setPreparing(false);
        scheduleCancelWaitingAnimation();
        mapDownloadReady = true;
    }

    private void showPrepareMapDownload() {
        // Skipped when the fragment is detached, because retrieval callbacks can still arrive
        // after the fragment leaves its container.
        if (isAdded()) {
            LOG.fine("showPrepareMapDownload");
            binding.setPreparing(true);
            scheduleStartWaitingAnimation();
        }
    }

    private void scheduleStartWaitingAnimation() {
        mainHandler.post(this::startWaitingAnimation);
    }

    /**
     * Stages of the online region fetch; see the mapRegionInfoState field for the allowed moves.
     */
    private enum MapRegionInfoState {
        NOT_AVAILABLE, REQUESTED, AVAILABLE
    }

    /**
     * Sets the downloading flag to true if any listed region is FETCHING or FETCHED. For example,
     * regions INSTALLED, FETCHING and INSTALLED give true, found on the second entry.
     */
    private void updateDownloadingState() {
        boolean isDownloading = false;
        // create a shallow copy of the source list to avoid concurrent modification
        List<MapRegion> localList = new ArrayList<>(installedRegionsAdapter.regions);
        for (MapRegion mapRegion : localList) {
            switch (mapRegion.getState()) {
                case FETCHING:
                case FETCHED:
                    isDownloading = true;
                    break;
                default:
            }
            // Stops at the first match, because one downloading region is enough.
            if (isDownloading) {
                break;
            }
        }
        binding.setDownloading(isDownloading);
    }

    /**
     * Updates the memory view: Shows the used storage location
     */
    private void updateMemoryView() {
        LOG.finest("updateMemoryView");
        // Starts with the external storage label and switches to the internal label only when the
        // setting is INTERNAL.
        int storageMediumName = DircFeatureLog.EXTERNAL_STORAGE_LABEL;
        if (StorageLocationController.getInstance().getStorageLocation().equals(AppSettings.StorageLocation.INTERNAL)) {
            storageMediumName = DircFeatureLog.INTERNAL_STORAGE_LABEL;
        }
        binding.storageLocationText.setText(storageMediumName);
        File resolvedTtnDataDir = StorageLocationController.getInstance().resolveTtnDataDir();
        String state = EnvironmentCompat.getStorageState(resolvedTtnDataDir);
        // The directory counts as usable when its storage is mounted or shared. A directory under
        // the app's own files dir also counts, whatever its reported state.
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(state);
        boolean isSharedMount = Environment.MEDIA_SHARED.equals(state);
        boolean isTelematicsServiceDirectory = resolvedTtnDataDir.getAbsolutePath().startsWith(WelviTixApplication.requireInstance().getApplicationContext().getFilesDir().getAbsolutePath());
        // When no condition holds, the size views are left as they were and no StatFs query is
        // made.
        boolean displayError = !(isMounted || isSharedMount || isTelematicsServiceDirectory);
        if (!displayError) {
            try {
                StatFs stats = new StatFs(resolvedTtnDataDir.getPath());
                long recordSize = stats.getBlockSizeLong();
                long freeBlocks = stats.getAvailableBlocksLong();
                long totalBlocks = stats.getBlockCountLong();
                // The bar uses blocks as units: max is the total block count and progress is the
                // used blocks. For example, 1000 total and 250 free blocks give 750. With
                // 4096-byte blocks, the free text shows 250 × 4096 = 1,024,000 bytes formatted.
                binding.storageProgress.setMax((int) totalBlocks);
                binding.storageProgress.setProgress((int) (totalBlocks - freeBlocks));
                long freeMemory = freeBlocks * recordSize;
                String sizeText = CoordinateFormatter.formatFileSize(freeMemory, WelviTixApplication.requireInstance().getApplicationContext());
                String text = StringResources.getFormattedString(DircFeatureLog.FREE_SPACE_FORMAT, sizeText);
                binding.storageSizeText.setText(text);
                binding.storageProgress.setVisibility(View.VISIBLE);
                binding.storageInfo.setVisibility(View.VISIBLE);
            } catch (IllegalArgumentException e) {
                // the path is invalid, e.g. because it's not mounted
                binding.storageProgress.setVisibility(View.GONE);
                binding.storageInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A shared view model, so the update page pushed from here can use the same
        // UpdateMapsViewModel instance.
        viewModel = (UpdateMapsViewModel) KoinExtensionsKt.javaSharedViewModel(this, Reflection.createKotlinClass(UpdateMapsViewModel.class));
        // Inflates with the app theme wrapped around the context, so the layout gets the theme's
        // attributes whatever the host context is.
        LayoutInflater themeInflater = LayoutInflater.from(new ContextThemeWrapper(requireContext(), StyleRes.THEME));
        binding = DataBindingUtil.inflate(themeInflater, LayoutIds.FRAGMENT_DOWNLOAD_MAPS, container, false);
        //noinspection ConstantConditions
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        binding.setClickListener(this);
        // The included update row needs its own lifecycle owner to observe the view model.
        binding.updateItem.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        LOG.fine("onDestroy");
        // Make sure the waiting animation is cancelled
        scheduleCancelWaitingAnimation();
        // Remove all listeners
        if (NavigationManager.isInitialized()) {
            MapLoader.getInstance().removeListener(mapRegionListener);
            NavigationManager.getInstance().removeNavigationStateListener(navigationStateListener);
            BaseMapsComponent.getInstance().removeActiveMapListener(activeBaseMapListener);
        }
        initialized = false;
        super.onDestroyView();
    }

    /**
     * Delegates to the map loader service; no fragment state is changed.
     */
    public void restartMapLoaderService() {
        MapLoaderService.restart();
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.fine("onPause");
        // If the map download is ready, there is no waiting animation to be paused
        if (!mapDownloadReady) {
            if (waitingAnimator != null) {
                LOG.fine("Pausing waiting animation");
                waitingAnimator.pause();
            }
        }
    }

    @Override
    public void onResume() {
        LOG.fine("onResume, mReloadMapRegionsOnResume=" + reloadMapRegionsOnResume);
        super.onResume();
        if (reloadMapRegionsOnResume) {
            initialized = false;
            reloadMapRegionsOnResume = false;
            mapRegionInfoState = MapRegionInfoState.NOT_AVAILABLE;
            // A fresh page is needed only when the ready UI is shown; when still preparing, the
            // reset state lets the next request go through.
            if (mapDownloadReady) {
                // reopen the page once the lifecycle is resumed
                getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    void onResume() {
                        // Removes itself first, so the swap happens only once.
                        getLifecycle().removeObserver(this);
                        LOG.fine("onLifecycleResume");
                        // Posted so the tab replacement runs after the current lifecycle dispatch
                        // finishes.
                        mainHandler.post(this::openMoreTab);
                    }

                    // getTabContainer can return null, in which case nothing is replaced.
                    private void openMoreTab() {
                        TabFragmentContainer tf = getTabContainer();
                        if (tf != null) {
                            tf.setTabFragment(TabFragmentContainer.TabPage.TAB_PAGE_MORE, new DownloadMapsFragment());
                        }
                    }
                });
            }
            return;
        }
        // If retrieveMapRegionInfos throws NavigationInitException, initialized stays false.
        // onAppMessagesReady then registers the listeners later.
        try {
            retrieveMapRegionInfos();
            initialized = true;
        } catch (NavigationInitException e) {
            LOG.warning("Navigation not initialized");
            initialized = false;
        }
        if (initialized) {
            MapLoader.getInstance().addListener(mapRegionListener);
            NavigationManager.getInstance().addNavigationStateListener(navigationStateListener);
            BaseMapsComponent.getInstance().addActiveMapListener(activeBaseMapListener);
            refreshInstalledRegions();
        }
        // Runs even when navigation is not initialized, because it depends only on the storage
        // controller.
        updateMemoryView();
    }

    @Override
    public void onClick(final View v) {
        if (v.equals(binding.onlineMaps.button)) {
            showOnlineMapRegions();
        } else if (v.equals(binding.basemapItem.button)) {
            showSecondaryPage();
        } else if (v.equals(binding.updateItem.button)) {
            pushChild(new UpdateMapsFragment());
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        LOG.fine("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        //noinspection ConstantConditions
        if (installedRegionsAdapter.regions != null) {
            LOG.fine("setMapRegionsInstalled " + !installedRegionsAdapter.regions.isEmpty());
            binding.setHasRegions(!installedRegionsAdapter.regions.isEmpty());
        }
        initInstalledRegions();
        // Created only on the first view, so later views keep the same region list page and its
        // data.
        if (regionsFragment == null) {
            regionsFragment = new DownloadMapsFragment2();
        }
        if (mapRegionInfoState == MapRegionInfoState.AVAILABLE) {
            showMapDownloadReady();
        } else {
            showPrepareMapDownload();
        }
    }

    @Override
    public void onTabShown() {
        LOG.fine("onChildFragmentAppear, isInit=" + initialized);
        mainHandler.post(this::resumeWaitingAnimation);
        super.onTabShown();
    }

    @Override
    public void onAppMessagesReady() {
        LOG.fine("onMapEngineInitialized");
        super.onAppMessagesReady();
        if (!initialized) {
            refreshInstalledRegions();
            retrieveMapRegionInfos();
            MapLoader.getInstance().addListener(mapRegionListener);
            NavigationManager.getInstance().addNavigationStateListener(navigationStateListener);
            BaseMapsComponent.getInstance().addActiveMapListener(activeBaseMapListener);
        }
        initialized = true;
    }

    /**
     * Reopens this page when the active base map changes.
     */
    private class ActiveBaseMapListener implements BaseMapsComponent.ActiveMapListener {
        /**
         * Posts the tab swap to the main looper because the callback's thread is not fixed here.
         */
        @Override
        public void onActiveMap(BaseMap activeMap) {
            LOG.finest("InnerActiveBaseMapListener onActiveMap");
            mainHandler.post(this::openMoreTab);
        }

        private void openMoreTab() {
            TabFragmentContainer tf = getTabContainer();
            // Nothing happens when getTabContainer returns null.
            if (tf != null) {
                tf.setTabFragment(TabFragmentContainer.TabPage.TAB_PAGE_MORE, new DownloadMapsFragment());
            }
        }
    }

    /**
     * Reloads the map regions when the navigation is resumed and marks them for reload when it is paused.
     */
    private final class NavigationStateListener implements NavigationManager.NavigationStateListener {
        @Override
        public void onNavigationResumed() {
            LOG.finest("InnerNavigationStateListener onNavigationResumed");
            refreshInstalledRegions();
            retrieveMapRegionInfos();
        }

        @Override
        public void onNavigationPaused() {
            LOG.finest("InnerNavigationStateListener onNavigationPaused");
            reloadMapRegionsOnResume = true;
        }

        @Override
        public void onLanguageChanged(Locale locale) {
            // Nothing to do
        }
    }

    /**
     * This handles the state changes of the individual {@link MapRegion}.
     * In case of additions or removals from the tree, the map regions need to be reloaded completely.
     */
    private final class MapRegionListener extends MapLoader.SimpleMapRegionListener {

        @Override
        public void onMapRegionChanged(MapRegion mapRegion) {
            int index = installedRegionsAdapter.regions.indexOf(mapRegion);
            LOG.finest("onMapRegionChanged. Index: " + index + ", MapRegion: " + mapRegion);
            if (index < 0) {
                if (mapRegion.getSubRegions().isEmpty()) {
                    if (mapRegion.getState() != MapRegionState.NOT_INSTALLED) {
                        refreshInstalledRegions();
                    }
                }
            } else {
                boolean needsFreshViewHolder = false;
                MapRegion knownMapRegion = installedRegionsAdapter.regions.get(index);
                MapRegionState oldState = knownMapRegion.getState();
                if (mapRegion.getState() == MapRegionState.FETCHING && oldState == MapRegionState.FETCHING || mapRegion.getState() == MapRegionState.INSTALLING && oldState == MapRegionState.INSTALLING) {
                    // this just advances the state of an item: no need to refresh the list
                    needsFreshViewHolder = true;
                }
                if (needsFreshViewHolder) {
                    // Returns null for rows that are off screen. instanceof then fails and nothing
                    // is redrawn, and the row binds afresh when scrolled back into view.
                    RecyclerView.ViewHolder holder = binding.regionsList.findViewHolderForAdapterPosition(index);
                    if (holder instanceof InstalledRegionViewHolder) {
                        ((InstalledRegionViewHolder) holder).binding.invalidateAll();
                    }
                } else {
                    if (mapRegion.getState() != MapRegionState.NOT_INSTALLED) {
                        installedRegionsAdapter.notifyItemChanged(index);
                    } else {
                        // Completely remove item when it is no longer installed
                        installedRegionsAdapter.regions.remove(index);
                        installedRegionsAdapter.notifyItemRemoved(index);
                        // Kept in step after each removal, so removing the last region switches
                        // the layout to its empty state.
                        binding.setHasRegions(!installedRegionsAdapter.regions.isEmpty());
                    }
                }
            }
            // Runs on every change, so the downloading flag follows each FETCHING or FETCHED
            // transition.
            updateDownloadingState();
        }

        @Override
        public void onMapRegionAdded(MapRegion mapRegion) {
            onMapRegionChanged(mapRegion);
        }

        @Override
        public void onMapRegionFailed(MapRegion mapRegion, MapLoader.Error reason) {
            int index = installedRegionsAdapter.regions.indexOf(mapRegion);
            LOG.finest("onMapRegionFailed. Index: " + index + ", MapRegion: " + mapRegion + ", Error: " + reason);
            if (index >= 0) {
                installedRegionsAdapter.notifyItemChanged(index);
            }
            updateDownloadingState();
        }

        @Override
        public void onMapRegionsChanged() {
            LOG.info("onMapRegionsChanged");
            refreshInstalledRegions();
            updateDownloadingState();
            updateMemoryView();
        }
    }

    /**
     * Receives the online map regions and retries the retrieval on failure.
     */
    private final class MapRegionsRetrievalListener implements MapLoader.MapLoaderListener {

        @Override
        public void onMapRegionsFailed(MapLoader.Error reason) {
            LOG.warning("Map regions retrieval failed: " + reason);
            if (AppInfo.isForeground()) {
                mapRegionInfoState = MapRegionInfoState.NOT_AVAILABLE;
                showPrepareMapDownload();
                if (isResumed()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LOG.warning("Retrying map region retrieval");
                            retrieveMapRegionInfos();
                        }
                    }, 5000);
                }
            }
        }

        @Override
        public void onMapRegions(List<? extends MapRegion> mapRegions) {
            LOG.fine("Retrieved " + mapRegions.size() + " online map regions");
            regionsFragment.setRegions(mapRegions);
            mapRegionInfoState = MapRegionInfoState.AVAILABLE;
            installedRegionsAdapter.notifyDataSetChanged();
            showMapDownloadReady();
            updateDownloadingState();
        }
    }

    /**
     * The Class InstalledRegionViewHolder.
     * presents the view for one local map region.
     */
    public final class InstalledRegionViewHolder extends RecyclerView.ViewHolder implements StateCallback {

        /**
         * Shadows the fragment's binding; inside this class, binding means the row binding.
         */
        private final ItemInstalledRegionBinding binding;
        private MapRegion mapRegion;

        private InstalledRegionViewHolder(ItemInstalledRegionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setCallback(this);
        }

        public void bindRegion(MapRegion mapRegion) {
            LOG.finest("InstalledRegionViewHolder setMapRegion. mapRegion: " + mapRegion);
            this.mapRegion = mapRegion;
            binding.setMapRegion(mapRegion);
            EnumSet<MapRegionState> knownStates = EnumSet.of(MapRegionState.INSTALLED, MapRegionState.FETCHING, MapRegionState.UPDATABLE, MapRegionState.INSTALLATION_FAILED, MapRegionState.UNINSTALLATION_FAILED);
            // Swiping is off until the online regions are AVAILABLE, and also for any state
            // outside INSTALLED, FETCHING, UPDATABLE and the two failure states. For example, an
            // INSTALLING row is never swipeable.
            if (mapRegionInfoState != MapRegionInfoState.AVAILABLE || !knownStates.contains(mapRegion.getState())) {
                // short cut: this option must not be displayed
                binding.swipeLayout.animateReset();
                binding.swipeLayout.setSwipeEnabled(false);
                binding.actionIcon.setVisibility(View.INVISIBLE);
            } else {
                binding.swipeLayout.setSwipeEnabled(true);
                binding.actionIcon.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind. It reads the holder's current mapRegion, so
            // after rebinding it acts on the new region.
            binding.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.equals(binding.deleteButton)) {
                        // A tap while the row is swiped open only closes it. A tap while closed
                        // retries only a failed install; other states do nothing.
                        if (binding.swipeLayout.getOffset() != 0) {
                            binding.swipeLayout.animateReset();
                        } else if (InstalledRegionViewHolder.this.mapRegion.getState() == MapRegionState.INSTALLATION_FAILED) {
                            MapLoaderService.retry(InstalledRegionViewHolder.this.mapRegion);
                        }
                    }
                }
            });
            // Applies the bindings right away, so the row shows the new region before RecyclerView
            // measures it.
            binding.executePendingBindings();
        }

        @Override
        public void onOpen() {
            // not required
        }

        @Override
        public void onClose() {
            binding.swipeLayout.animateReset();
            switch (mapRegion.getState()) {
                case FETCHING:
                    MapLoaderService.cancel(mapRegion);
                    break;
                case INSTALLATION_FAILED:
                    MapLoaderService.retry(mapRegion);
                    break;
                case INSTALLED:
                case UNINSTALLATION_FAILED:
                case UPDATABLE:
                    MapLoaderService.uninstall(mapRegion);
                    break;
                default:
            }
        }
    }

    /**
     * Adapter for the installed map regions, sorted by state and name.
     */
    private final class InstalledRegionsAdapter extends RecyclerView.Adapter<InstalledRegionViewHolder> {

        private final List<MapRegion> regions = new ArrayList<>();

        /**
         * In-progress and failed regions get 10 and all others 1, so the first group sorts to the
         * top.
         */
        private int priorityOf(MapRegion mapRegion) {
            switch (mapRegion.getState()) {
                case FETCHING:
                case FETCHED:
                case INSTALLING:
                case UNINSTALLING:
                case INSTALLATION_FAILED:
                case UNINSTALLATION_FAILED:
                    return 10;
                default:
                    return 1;
            }
        }

        /**
         * Higher priority comes first. For example, m1 FETCHING (10) and m2 INSTALLED (1) give 1 -
         * 10 = -9, so m1 goes first. Equal priorities fall back to a locale-aware name comparison.
         */
        private int compareRegions(Collator collator, MapRegion m1, MapRegion m2) {
            int p1 = priorityOf(m1);
            int p2 = priorityOf(m2);
            if (p1 == p2) {
                return collator.compare(m1.getName(), m2.getName());
            }
            return p2 - p1;
        }

        /**
         * Sorts a copy, so the caller's list is never reordered.
         */
        private List<MapRegion> sortRegions(List<MapRegion> rawList) {
            List<MapRegion> regionsList = new ArrayList<>(rawList);
            final Collator collator = Collator.getInstance();
            try {
                // If the sort throws IllegalArgumentException, the error is logged with the input
                // and the copy is returned in whatever order it then holds, instead of failing the
                // update.
                regionsList.sort((m1, m2) -> {
                    return compareRegions(collator, m1, m2);
                });
            } catch (IllegalArgumentException ex) {
                LOG.log(Level.SEVERE, "Error occurred from sorting map regions: " + rawList, ex);
            }
            return regionsList;
        }

        @Override
        public int getItemCount() {
            return regions.size();
        }

        @Override
        public void onBindViewHolder(InstalledRegionViewHolder vh, int position) {
            // The swipe is reset after binding, so a recycled row that was open for another region
            // starts closed. The shared listener is attached again each time.
            vh.bindRegion(regions.get(position));
            vh.binding.swipeLayout.reset();
            vh.binding.swipeLayout.setOnSwipeListener(swipeListener);
        }

        @Override
        public InstalledRegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemInstalledRegionBinding binding = ItemInstalledRegionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new InstalledRegionViewHolder(binding);
        }

        /**
         * Replaces the whole list with a sorted copy and rebinds every row. The has-regions flag
         * comes from the incoming list, so an empty result shows the empty layout.
         */
        void updateRegions(List<MapRegion> newRegions) {
            regions.clear();
            regions.addAll(sortRegions(newRegions));
            notifyDataSetChanged();
            binding.setHasRegions(!newRegions.isEmpty());
        }
    }
}
