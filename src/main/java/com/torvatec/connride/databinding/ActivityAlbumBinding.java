/*
 * Data binding for the album screen's layout. mapBindings fills a three-slot array with the root
 * at 0, the included button-container binding at 1 and the photo pager at 2, and the constructor
 * takes its fields from those slots. The single dirty bit only records that a pass is pending,
 * because executeBindings binds no expression of its own and just runs the included binding.
 * invalidateAll and hasPendingBindings also reach into the include, so a pending change in either
 * binding counts.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trip.details.album.ActivityAlbumViewPager;

/**
 * Binding of the activity_album_fragment layout (the trip album: the photo pager and the bottom bar).
 */
public class ActivityAlbumBinding extends ViewDataBinding {
  /**
   * The three slots match the count passed to mapBindings. The include declared on root index 0 is
   * placed in slot 1.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);

  static {
    sIncludes.setIncludes(0, new String[] {"activity_album_button_container"}, new int[] {1},
        new int[] {R.layout.activity_album_button_container});
  }

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The pager has no binding expression, so it is found by its id and placed in slot 2.
    sViewsWithIds.put(R.id.activityAlbumPhotoViewpager, 2);
  }

  @NonNull
  public final ActivityAlbumButtonContainerBinding activityAlbumButtonContainer;
  @NonNull
  public final ActivityAlbumViewPager activityAlbumPhotoViewpager;
  /**
   * Kept for getEmpty. Setting it marks the binding dirty, but executeBindings does not read it.
   */
  @Nullable
  protected Boolean mEmpty;

  /**
   * Minus one sets every bit, so a new binding reports pending bindings from the start.
   */
  private long mDirtyFlags = -1L;

  public ActivityAlbumBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityAlbumBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.activityAlbumButtonContainer = (ActivityAlbumButtonContainerBinding) bindings[1];
    setContainedBinding(this.activityAlbumButtonContainer);
    this.activityAlbumPhotoViewpager = (ActivityAlbumViewPager) bindings[2];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_album_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setEmpty(@Nullable Boolean empty) {
    this.mEmpty = empty;
    synchronized (this) {
      // A plain assignment is enough, since there is only one bit to keep.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public Boolean getEmpty() {
    return mEmpty;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    if (activityAlbumButtonContainer != null) {
      activityAlbumButtonContainer.invalidateAll();
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0 || (activityAlbumButtonContainer != null && activityAlbumButtonContainer.hasPendingBindings());
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable can be set through this generic path, so setEmpty is the only way to give the
    // binding a value.
    return false;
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
    if (activityAlbumButtonContainer != null) {
      executeBindingsOn(activityAlbumButtonContainer);
    }
  }
}
