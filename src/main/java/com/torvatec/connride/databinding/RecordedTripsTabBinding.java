/*
 * Abstract base binding of recorded_trips_tab_fragment: it holds the recycler view and the
 * RecordedTripsTabViewModel variable, and leaves setViewModel and the binding pass to a subclass
 * such as RecordedTripsTabFragmentBinding. inflate goes through the library with the default
 * component.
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
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabViewModel;

/**
 * The recorded trips tab: the list of recorded trips.
 */
public abstract class RecordedTripsTabBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @Nullable
  protected RecordedTripsTabViewModel mViewModel;

  /**
   * Only stores the list; the local field count comes from the subclass, which uses three.
   */
  protected RecordedTripsTabBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * The subclass stores the value in mViewModel, sets a dirty bit and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable RecordedTripsTabViewModel viewModel);

  @Nullable
  public RecordedTripsTabViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static RecordedTripsTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller adds the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordedTripsTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<RecordedTripsTabBinding>inflateInternal(inflater, R.layout.recorded_trips_tab_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
