/*
 * Copies a Place into the edit_favorite_fragment views. Setting the place marks dirty bit 0x1 and
 * schedules a rebind. The later executeBindings pass reads and clears the dirty bits under the
 * object's lock, then writes the place's title and address into the two text views.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.persistence.room.entity.Place;
import com.torvatec.connride.ui.more.profile.EditFavoriteFragment;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The concrete edit_favorite_fragment binding that the app's mapper makes: the place's title goes
 * to the name field and its address to the details; the fragment wires the buttons itself.
 */
public class EditFavoriteFragmentBinding extends EditFavoriteBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 of the bindings array is the root, and each tagged id gets the slot given here. The
    // constructor casts by these same slots, so this table and those casts must change together.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.editFavoriteDetails, 1);
    sViewsWithIds.put(R.id.editFavoriteHeader, 2);
    sViewsWithIds.put(R.id.editFavoriteRemove, 3);
    sViewsWithIds.put(R.id.editFavoriteTitle, 4);
    sViewsWithIds.put(R.id.editFavoriteTitleAct, 5);
    sViewsWithIds.put(R.id.editFavoriteTitleContainer, 6);
    sViewsWithIds.put(R.id.edittextFavoriteDelete, 7);
    sViewsWithIds.put(R.id.toolbar, 8);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public EditFavoriteFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: the root plus the eight ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private EditFavoriteFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2],
        (ImageButton) bindings[3], (EditText) bindings[4], (TextView) bindings[5],
        (RelativeLayout) bindings[6], (Button) bindings[7], (CenteredToolbar) bindings[8]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // setRootTag stores this binding on the root view so the binding can be found from that view
    // later.
    setRootTag(root);
    // The first invalidateAll schedules the pass that fills the views, so a new binding shows the
    // place, or empty text, before any setter is called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 stands for a full rebind and bit 0x1 for a place change; executeBindings tests
      // both at once with the mask 0x3.
      mDirtyFlags = 0x2L;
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
    if (com.torvatec.connride.BR.place == variableId) {
      setPlace((Place) variable);
    } else if (com.torvatec.connride.BR.fragment == variableId) {
      setFragment((EditFavoriteFragment) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setPlace(@Nullable Place place) {
    this.mPlace = place;
    synchronized (this) {
      // Or-ing keeps a pending full rebind: with 0x2 pending, the flags become 0x3.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setFragment(@Nullable EditFavoriteFragment fragment) {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // The flags are copied and cleared in one locked step, so a setter that runs after this
      // point sets a fresh bit and gets its own pass.
      mDirtyFlags = 0;
    }
    // Read once into a local so both text views take their values from the same place.
    Place place = mPlace;
    if ((dirtyFlags & 0x3L) != 0) {
      // A null place clears both fields instead of leaving the old text.
      this.editFavoriteTitle.setText(place != null ? place.getTitle() : null);
      this.editFavoriteDetails.setText(place != null ? place.getAddress() : null);
    }
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll, which runs after this initializer,
   * narrows it to 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
