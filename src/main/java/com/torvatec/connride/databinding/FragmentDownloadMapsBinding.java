/*
 * Binds the map downloads screen. The constructor casts the plain views from their slots and wraps
 * the three included rows and the preparing panel in their own bindings. Each setter stores its
 * value, sets the single dirty bit and schedules a rebind. The pass then gives each row its title,
 * the shared click listener and its open label, and shows the preparing panel only while preparing
 * is true. Every setter shares bit 0x1, so a rebind cannot tell which value changed and always
 * rewrites all of these views.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsViewModel;

/**
 * Binding of the fragment_download_maps layout (the map downloads: base map, updates, online maps,
 * installed regions and the storage they take), written by hand as the generated ones: its views found
 * by id, the included layouts bound by their own binding classes, and the variables the screen sets.
 */
public class FragmentDownloadMapsBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 5 hold plain views and slots 6 to 9 the roots of included layouts; slot 0 stays
    // the root.
    sViewsWithIds.put(R.id.regions_list, 1);
    sViewsWithIds.put(R.id.storage_info, 2);
    sViewsWithIds.put(R.id.storage_location_text, 3);
    sViewsWithIds.put(R.id.storage_size_text, 4);
    sViewsWithIds.put(R.id.storage_progress, 5);
    sViewsWithIds.put(R.id.basemap_item, 6);
    sViewsWithIds.put(R.id.update_item, 7);
    sViewsWithIds.put(R.id.online_maps, 8);
    sViewsWithIds.put(R.id.waiting_container, 9);
  }

  @NonNull
  public final RecyclerView regionsList;
  @NonNull
  public final LinearLayout storageInfo;
  @NonNull
  public final TextView storageLocationText;
  @NonNull
  public final TextView storageSizeText;
  @NonNull
  public final ProgressBar storageProgress;
  @NonNull
  public final BasemapItemBinding basemapItem;
  @NonNull
  public final BasemapItemBinding updateItem;
  @NonNull
  public final BasemapItemBinding onlineMaps;
  @NonNull
  public final DownloadMapsItemPreparingBinding waitingContainer;
  @Nullable
  protected UpdateMapsViewModel mViewModel;
  @Nullable
  protected OnClickListener mClickListener;
  @Nullable
  protected Boolean mPreparing;
  @Nullable
  protected Boolean mDownloading;
  @Nullable
  protected Boolean mHasRegions;

  /**
   * One bit serves all setters; -1 keeps the binding pending until the constructor's invalidateAll
   * sets it to 1.
   */
  private long mDirtyFlags = -1L;

  public FragmentDownloadMapsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root plus the nine ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private FragmentDownloadMapsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local fields, as no variable is observed; changes arrive only through the setters.
    super(bindingComponent, root, 0);
    this.regionsList = (RecyclerView) bindings[1];
    this.storageInfo = (LinearLayout) bindings[2];
    this.storageLocationText = (TextView) bindings[3];
    this.storageSizeText = (TextView) bindings[4];
    this.storageProgress = (ProgressBar) bindings[5];
    // Each included row root gets its own BasemapItemBinding over the row's views, built with the
    // same component. The three rows share the class but keep separate instances.
    this.basemapItem = new BasemapItemBinding(bindingComponent, (View) bindings[6]);
    this.updateItem = new BasemapItemBinding(bindingComponent, (View) bindings[7]);
    this.onlineMaps = new BasemapItemBinding(bindingComponent, (View) bindings[8]);
    // The preparing panel is wrapped the same way, and executeBindings switches the visibility of
    // its root.
    this.waitingContainer = new DownloadMapsItemPreparingBinding(bindingComponent, (View) bindings[9]);
    setRootTag(root);
    // Schedules the first pass, so titles and labels appear even if no setter is ever called.
    invalidateAll();
  }

  @NonNull
  public static FragmentDownloadMapsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_download_maps, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDownloadMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable UpdateMapsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // All setters set this same bit, so any one of them schedules a full pass.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public UpdateMapsViewModel getViewModel() {
    return mViewModel;
  }

  public void setClickListener(@Nullable OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public void setPreparing(@Nullable Boolean preparing) {
    this.mPreparing = preparing;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getPreparing() {
    return mPreparing;
  }

  public void setDownloading(@Nullable Boolean downloading) {
    this.mDownloading = downloading;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getDownloading() {
    return mDownloading;
  }

  public void setHasRegions(@Nullable Boolean hasRegions) {
    this.mHasRegions = hasRegions;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getHasRegions() {
    return mHasRegions;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the view model goes through the generic setter; the listener and the three flags must
    // be set through their own methods.
    if (BR.viewModel == variableId) {
      setViewModel((UpdateMapsViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Set rather than or-ed, as 1 is the only bit in use.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields, so no field change asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared first without checking which bits were set, as every pass rewrites the same views.
      mDirtyFlags = 0L;
    }
    // Titles are read from resources through the root's context, so they follow that context's
    // locale and configuration.
    android.content.Context context = getRoot().getContext();
    basemapItem.setTitle(context.getString(R.string.download_maps_basemap));
    updateItem.setTitle(context.getString(R.string.download_maps_updates));
    onlineMaps.setTitle(context.getString(R.string.download_maps_online_maps));
    // One listener serves all three buttons and receives the clicked button to tell which row was
    // pressed; a null listener removes click handling from all three.
    basemapItem.button.setOnClickListener(mClickListener);
    updateItem.button.setOnClickListener(mClickListener);
    onlineMaps.button.setOnClickListener(mClickListener);
    // Each row's button opens the row's page.
    basemapItem.button.setText(R.string.download_maps_open);
    updateItem.button.setText(R.string.download_maps_open);
    onlineMaps.button.setText(R.string.download_maps_open);
    // safeUnbox maps a null preparing value to false, so the panel stays GONE until
    // setPreparing(true). GONE rather than INVISIBLE frees the panel's space in the layout.
    waitingContainer.getRoot().setVisibility(ViewDataBinding.safeUnbox(mPreparing) ? View.VISIBLE : View.GONE);
  }
}
