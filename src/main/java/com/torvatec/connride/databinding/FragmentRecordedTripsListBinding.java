/*
 * Declares the recorded trips list binding's three views and its view model field; a concrete data
 * binding class fills them and implements setViewModel. Callers get an instance through inflate,
 * where inflateInternal builds the binding class tied to the recorded_trips_list_fragment layout.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.calendar.RecordedTripsListViewModel;
import com.torvatec.connride.ui.widget.loading.LoadingWidget;
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar;

/**
 * The recorded trips of one calendar day: the confirm toolbar, the list and the loading widget.
 */
public abstract class FragmentRecordedTripsListBinding extends ViewDataBinding {
  @NonNull
  public final ConfirmToolbar confirmToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LoadingWidget loadingView;

  @Nullable
  protected RecordedTripsListViewModel mViewModel;

  /**
   * The views arrive already found; the local field count tells the base class how many observable
   * slots the concrete binding uses.
   */
  protected FragmentRecordedTripsListBinding(Object _bindingComponent, View _root, int _localFieldCount, ConfirmToolbar confirmToolbar, RecyclerView recyclerView, LoadingWidget loadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToolbar = confirmToolbar;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
  }

  public abstract void setViewModel(@Nullable RecordedTripsListViewModel viewModel);

  @Nullable
  public RecordedTripsListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentRecordedTripsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller adds the root where it needs
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordedTripsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Returns the abstract type because inflateInternal picks the concrete class for the layout.
    return ViewDataBinding.<FragmentRecordedTripsListBinding>inflateInternal(inflater, R.layout.recorded_trips_list_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
