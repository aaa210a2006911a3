/*
 * Declares the route import screen's binding. It holds the trips RecyclerView, the import Button
 * and the ImportRoutesViewModel that a concrete subclass wires to the button. The two inflate
 * overloads resolve the subclass from import_routes_fragment.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trackimport.ImportRoutesViewModel;

/**
 * The route import screen: the list of importable trips and the import button.
 */
public abstract class ImportRoutesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView tripsList;

  @NonNull
  public final Button importButton;

  /**
   * Set by the subclass's setViewModel; null until set.
   */
  @Nullable
  protected ImportRoutesViewModel mViewModel;

  /**
   * The views are passed in by the concrete subclass, which takes them from its mapBindings array.
   */
  protected ImportRoutesBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView tripsList, Button importButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tripsList = tripsList;
    this.importButton = importButton;
  }

  public abstract void setViewModel(@Nullable ImportRoutesViewModel viewModel);

  @Nullable
  public ImportRoutesViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ImportRoutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImportRoutesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With no root and attachToRoot false, as in the one-argument overload, the view is returned
    // detached.
    return ViewDataBinding.<ImportRoutesBinding>inflateInternal(inflater, R.layout.import_routes_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
