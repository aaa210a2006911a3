/*
 * Binds the developer feature list screen. The view model's items LiveData is observed in slot 0,
 * and each value is pushed into the RecyclerView's adapter. setViewModel marks the binding dirty
 * and a LiveData change sets another bit; both lead to executeBindings, which registers the
 * LiveData again and hands the current list to the adapter.
 */
package com.torvatec.connride.feature.ui;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.binding.ValueConsumer;
import java.util.Collection;
import java.util.List;

/**
 * The binding that the mapper makes for features_fragment.xml, the developer feature list (FeatureListFragment
 * names it FragmentFeatureListBinding): the list shows the view model's items through its adapter.
 */
public class FeaturesFragmentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.recyclerView, 1);
  }

  @NonNull
  public final RecyclerView recyclerView;
  @Nullable
  protected FeatureListViewModel mViewModel;

  public FeaturesFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FeaturesFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed field: the items LiveData registered in slot 0.
    super(bindingComponent, root, 1);
    this.recyclerView = (RecyclerView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FeaturesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.features_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable FeatureListViewModel viewModel) {
    this.mViewModel = viewModel;
    invalidateAll();
  }

  @Nullable
  public FeatureListViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Any change of the observed LiveData sets bit 2; returning true schedules the rebind.
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    // Without a view model no LiveData is newly registered and nothing is pushed, so the adapter
    // keeps its previous items.
    if (mViewModel == null) {
      return;
    }
    updateLiveDataRegistration(0, mViewModel.getItems());
    List<FeatureItem> items = mViewModel.getItems().getValue();
    // Items reach the adapter only if it implements ValueConsumer and is already set on the
    // RecyclerView; an adapter set later gets the list at the next rebind. A null list value is
    // skipped.
    if (items != null && recyclerView.getAdapter() instanceof ValueConsumer) {
      ((ValueConsumer<Collection<FeatureItem>>) recyclerView.getAdapter()).accept(items);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
