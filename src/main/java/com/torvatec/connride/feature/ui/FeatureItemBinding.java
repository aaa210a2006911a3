/*
 * Binds one row of the developer feature list: a FeatureItem fills the name, description and
 * switch, and a click listener receives row taps and switch toggles. setItem and setClickListener
 * each mark the row dirty and request a rebind. executeBindings then rewrites the views from the
 * current item. The views are mapped once from the id table into array slots 1 to 3.
 */
package com.torvatec.connride.feature.ui;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The binding that the mapper makes for feature_item.xml, a row of the developer feature list (FeatureListAdapter
 * names it ItemFeatureBinding): the feature's name and label, its switch on while it is enabled; the switch hands
 * a toggle, the row a tap, to the click listener.
 */
public class FeatureItemBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.feature_name, 1);
    sViewsWithIds.put(R.id.feature_description, 2);
    sViewsWithIds.put(R.id.feature_switch, 3);
  }

  @NonNull
  public final TextView featureName;
  @NonNull
  public final TextView featureDescription;
  @NonNull
  public final CompoundButton featureSwitch;
  @Nullable
  protected FeatureItem mItem;
  @Nullable
  protected FeatureListAdapter.FeatureItemClickListener mClickListener;

  public FeatureItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FeatureItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.featureName = (TextView) bindings[1];
    this.featureDescription = (TextView) bindings[2];
    this.featureSwitch = (CompoundButton) bindings[3];
    ((View) bindings[0]).setTag(null);
    // Set once, this listener reads both fields when tapped, so it follows later setItem and
    // setClickListener calls; a tap before both are set does nothing.
    root.setOnClickListener(view -> {
      if (mClickListener != null && mItem != null) {
        mClickListener.onItemClick(mItem);
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FeatureItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.feature_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setItem(@Nullable FeatureItem item) {
    this.mItem = item;
    invalidateAll();
  }

  @Nullable
  public FeatureItem getItem() {
    return mItem;
  }

  public void setClickListener(@Nullable FeatureListAdapter.FeatureItemClickListener clickListener) {
    this.mClickListener = clickListener;
    invalidateAll();
  }

  @Nullable
  public FeatureListAdapter.FeatureItemClickListener getClickListener() {
    return mClickListener;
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    FeatureItem item = mItem;
    // Detached before setChecked so that rebinding a recycled row does not report the new item's
    // state as a user toggle. It stays detached when there is no item.
    featureSwitch.setOnCheckedChangeListener(null);
    // With no item, the texts and the switch keep whatever the previous binding wrote.
    if (item == null) {
      return;
    }
    featureName.setText(item.getName());
    featureDescription.setText(item.getDescription());
    featureSwitch.setChecked(item.getEnabled());
    // The switch can be toggled only once the item is loaded.
    featureSwitch.setEnabled(item.getLoaded());
    // Captures this item, so a toggle reports the item bound in this pass, while the listener
    // itself is read at toggle time.
    featureSwitch.setOnCheckedChangeListener((button, isChecked) -> {
      if (mClickListener != null) {
        mClickListener.onFeatureToggled(item, isChecked);
      }
    });
  }

  /**
   * invalidateAll in the constructor replaces this value. Field initializers run right after the
   * superclass constructor, wherever they stand in the class.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
