/*
 * Fills one row of the collections list from a ProfileCollectionsItemViewModel. The constructor
 * maps the row's views by id and hands them to the parent binding's constructor, passing null for
 * slots this layout does not provide. It keeps its own reference to the image and clears the
 * root's tag. setItemViewModel stores the item and requests a rebind. executeBindings then writes
 * the item's description and icon into the views, using a dirty flag guarded by a lock on the
 * binding.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.profile.ProfileCollectionsItemViewModel;
import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * The binding that the mapper makes for more_profile_collection_item.xml, a row of the profile collections list: the
 * ProfileCollectionsItemBinding that CollectionItemsAdapter inflates, showing its item's icon and description.
 */
public class MoreProfileCollectionItemBinding extends ProfileCollectionsItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps ids to slots 1 to 7; slot 0 is the root FrameLayout, which is read as mboundView0.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.collections_swipe_layout, 1);
    sViewsWithIds.put(R.id.collections_text_container, 2);
    sViewsWithIds.put(R.id.collection_image, 3);
    sViewsWithIds.put(R.id.collection_description, 4);
    sViewsWithIds.put(R.id.collections_navigate_image, 5);
    sViewsWithIds.put(R.id.delete_collection_button_container, 6);
    sViewsWithIds.put(R.id.swipe_layout_bottom_view, 7);
  }

  @NonNull
  private final FrameLayout mboundView0;
  @NonNull
  private final ImageView collectionImage;

  public MoreProfileCollectionItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 8 slots, one more than the highest mapped index (7); there are no included
    // layouts to resolve.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private MoreProfileCollectionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent constructor's order: the description, image, two nulls, the
    // navigate image, a null, the swipe layout, the text container, and the delete and bottom
    // FrameLayouts.
    super(bindingComponent, root, 0, (TextView) bindings[4], (ImageView) bindings[3], null, null,
        (ImageView) bindings[5], null, (SwipeLayout) bindings[1], (RelativeLayout) bindings[2],
        (FrameLayout) bindings[6], (FrameLayout) bindings[7]);
    this.collectionImage = (ImageView) bindings[3];
    this.mboundView0 = (FrameLayout) bindings[0];
    // The tag that the layout gives the root is cleared before setRootTag stores this binding on
    // the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the flag to 1; the -1 initializer at the end of the class has already run, because Java
    // runs field initializers right after the super call.
    invalidateAll();
  }

  @Override
  public void setItemViewModel(@Nullable ProfileCollectionsItemViewModel itemViewModel) {
    this.mItemViewModel = itemViewModel;
    synchronized (this) {
      // mItemViewModel is declared in the parent binding; this override stores the item there and
      // marks the row for a rebind.
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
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
    // No variable id is accepted, so the item can only be supplied through setItemViewModel.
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
    // A local copy is used so that every read in this pass sees the same item.
    final ProfileCollectionsItemViewModel itemViewModel = mItemViewModel;
    // With a null item the views keep whatever a previous pass wrote, which matters when a
    // recycled row gets no new item.
    if (itemViewModel != null) {
      collectionDescription.setText(itemViewModel.getDescription());
      // getIcon must return a drawable resource id, which setImageResource takes.
      collectionImage.setImageResource(itemViewModel.getIcon());
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
