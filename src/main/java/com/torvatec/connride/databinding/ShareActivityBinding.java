/*
 * Binds the photo share screen's pager, arrow buttons, photo grid, crop and share buttons and
 * photo view, and wires them to a PhotoShareViewModel. setViewModel stores the model, marks the
 * binding dirty and asks for a rebind. Each pass then sets the four click listeners from the
 * current model, registers the model's selected-image LiveData as observed field 0, and loads that
 * image's URI into the photo view with Picasso. When the LiveData changes, onFieldChange marks the
 * binding dirty again, so the next pass reloads the photo.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.squareup.picasso.Picasso;
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.share.PhotoShareViewModel;

/**
 * Binding of the share_activity layout (the photo share screen: the overlay pager, its page buttons and the photo grid;
 * the selected photo behind the overlay; its crop button asks the view model for the crop of the selected photo, its
 * share button to share it, its arrow buttons for the previous and the next frame).
 */
public class ShareActivityBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.pager, 1);
    sViewsWithIds.put(R.id.prevButton, 2);
    sViewsWithIds.put(R.id.nextButton, 3);
    sViewsWithIds.put(R.id.photoGrid, 4);
    sViewsWithIds.put(R.id.cropButton, 5);
    sViewsWithIds.put(R.id.shareButton, 6);
    // The id views take slots 1 to 7; slot 0 is left for the root.
    sViewsWithIds.put(R.id.photo, 7);
  }

  @NonNull
  public final ViewPager pager;
  @NonNull
  public final ImageView prevButton;
  @NonNull
  public final ImageView nextButton;
  @NonNull
  public final RecyclerView photoGrid;
  @NonNull
  public final View cropButton;
  @NonNull
  public final View shareButton;
  @NonNull
  public final ImageView photo;
  @Nullable
  protected PhotoShareViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public ShareActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root at index 0 and the seven id views after it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ShareActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable local field, index 0, which executeBindings fills with the selected-image
    // LiveData.
    super(bindingComponent, root, 1);
    this.pager = (ViewPager) bindings[1];
    this.prevButton = (ImageView) bindings[2];
    this.nextButton = (ImageView) bindings[3];
    this.photoGrid = (RecyclerView) bindings[4];
    this.cropButton = (View) bindings[5];
    this.shareButton = (View) bindings[6];
    this.photo = (ImageView) bindings[7];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static ShareActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable PhotoShareViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Any non-zero value leads to the full pass below, which reads everything again from the
      // model.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public PhotoShareViewModel getViewModel() {
    return mViewModel;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Bit 2 only keeps hasPendingBindings true; returning true tells the base class that a
      // rebind is needed.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared first and never read, so every pass rebinds all the views whatever
      // changed.
      mDirtyFlags = 0L;
    }
    // Copied to a local so the lambdas keep this pass's model even if setViewModel replaces the
    // field later.
    PhotoShareViewModel viewModel = mViewModel;
    // With no model, all four listeners are removed; otherwise the crop button calls
    // emitImageAndTrip, the share button notifyNavigateUp, and the previous and next arrows
    // notifyShareFailed and notifyShareStarted.
    cropButton.setOnClickListener(viewModel == null ? null : v -> viewModel.emitImageAndTrip());
    shareButton.setOnClickListener(viewModel == null ? null : v -> viewModel.notifyNavigateUp());
    prevButton.setOnClickListener(viewModel == null ? null : v -> viewModel.notifyShareFailed());
    nextButton.setOnClickListener(viewModel == null ? null : v -> viewModel.notifyShareStarted());
    LiveData<RecordedTrackImage> selectedImage = viewModel == null ? null : viewModel.getSelectedImage();
    // Passing null drops the observer from any earlier LiveData, and a new LiveData moves the
    // observer to it; the LiveData is observed only once a lifecycle owner is set on the binding.
    updateLiveDataRegistration(0, selectedImage);
    // getValue is null until the LiveData holds a value, and in that case the photo is cleared.
    RecordedTrackImage image = selectedImage == null ? null : selectedImage.getValue();
    if (image != null && image.getUri() != null) {
      // Picasso loads the image asynchronously, so the view shows the new photo only after the
      // load finishes.
      Picasso.get().load(image.getUri()).into(photo);
    } else {
      // Removes the photo of an earlier selection, so an old image does not stay shown when there
      // is no model, value or URI.
      photo.setImageDrawable(null);
    }
  }
}
