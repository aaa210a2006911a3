package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.bike.info.BikeInfoPageViewModel;

/**
 * Binding of the bike_info_page layout (one bike of the bike info pager), written by hand as the
 * generated ones: its views found by id, the included layouts bound by their own binding classes, and
 * the variables the screen sets.
 */
public class BikeInfoPageBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bike_side_image, 1);
    sViewsWithIds.put(R.id.bike_image_loader, 2);
    sViewsWithIds.put(R.id.bike_info_info_button, 3);
  }

  @NonNull
  public final ImageView bikeSideImage;
  @NonNull
  public final ProgressBar bikeImageLoader;
  @NonNull
  public final BikeInfoInstructionButtonBinding bikeInfoInfoButton;
  @Nullable
  protected BikeInfoPageViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public BikeInfoPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private BikeInfoPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.bikeSideImage = (ImageView) bindings[1];
    this.bikeImageLoader = (ProgressBar) bindings[2];
    this.bikeInfoInfoButton = new BikeInfoInstructionButtonBinding(bindingComponent, (View) bindings[3]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static BikeInfoPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.bike_info_page, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BikeInfoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable BikeInfoPageViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public BikeInfoPageViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((BikeInfoPageViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
