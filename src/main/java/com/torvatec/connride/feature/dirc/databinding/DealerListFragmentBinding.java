/*
 * Wraps the dealer list layout so the fragment reaches its two toolbars, the empty-state container
 * and the list as fields. Only setViewModel does any work, and that work is attaching a toolbar
 * listener. No values are observed or rebound, so nothing here changes the list or the empty
 * state.
 */
package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar;

/**
 * The binding that the mapper makes for dealer_list_fragment.xml: the views that its screen looks up, and the variables it sets.
 * The screen sets the values on its views itself, so the bindings run no expressions.
 */
public class DealerListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final ConfirmToolbar confirmToolbar;
  @NonNull
  public final LinearLayout emptyContainer;
  @NonNull
  public final RecyclerView recyclerView;
  @Nullable
  protected DealerListViewModel mViewModel;

  public DealerListFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observed-field slots, so nothing is tracked.
    super(bindingComponent, root, 0);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.confirmToolbar = root.findViewById(R.id.confirmToolbar);
    this.emptyContainer = root.findViewById(R.id.emptyContainer);
    this.recyclerView = root.findViewById(R.id.recyclerView);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static DealerListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.dealer_list_fragment, parent, attachToParent);
  }

  public void setViewModel(@Nullable DealerListViewModel viewModel) {
    // The field is written before the listener is attached, and the listener reads the field at
    // click time, so it always uses the latest model rather than the one passed in here.
    this.mViewModel = viewModel;
    // The toolbar's more button: the view model's event that opens the screen's more menu.
    toolbar.setToolbarListener(item -> {
      // Any toolbar item posts the view model's navigate-back event when a model is set. With no
      // model the tap does nothing more, and true reports the item as handled either way.
      if (mViewModel != null) mViewModel.postNavigateBack();
      return true;
    });
  }

  @Nullable
  public DealerListViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, so executePendingBindings does nothing for this binding.
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
