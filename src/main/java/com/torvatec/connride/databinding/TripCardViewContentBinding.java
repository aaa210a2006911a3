/*
 * Exposes the views of a trip card's content, looked up by id. TripCardViewBinding writes the
 * title, subtitle, their colours, the content's opacity, the visibility of the outline and
 * buttons, the star image and the selection box. Nothing in these bindings writes the picture or
 * the type icon. With no variables or observed fields, this binding's own pass only clears its
 * pending flag.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.TripOutlineView;

/**
 * The concrete trip_card_view_content binding that the app's mapper makes for trip_card_view_content.xml: the content of a trip card: its title and subtitle, its picture, the outline of the track, the type icon, the selection box and the favourite and action buttons.
 * Each setter keeps its value and requests a rebind; the layout binds no expressions (the card's binding, TripCardViewBinding, fills its views).
 */
public class TripCardViewContentBinding extends ViewDataBinding {
  /**
   * Null because the layout has no included layouts to map.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 8, which the private constructor reads back by the same numbers; slot 0 holds the
    // root, whose tag the constructor clears.
    sViewsWithIds.put(R.id.tripImage, 1);
    sViewsWithIds.put(R.id.tripOutline, 2);
    sViewsWithIds.put(R.id.tripTypeIcon, 3);
    sViewsWithIds.put(R.id.checkbox, 4);
    sViewsWithIds.put(R.id.favoriteButton, 5);
    sViewsWithIds.put(R.id.actionButton, 6);
    sViewsWithIds.put(R.id.tripTitle, 7);
    sViewsWithIds.put(R.id.tripSubtitle, 8);
  }

  @NonNull
  public final ImageView tripImage;

  @NonNull
  public final TripOutlineView tripOutline;

  @NonNull
  public final ImageView tripTypeIcon;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageButton favoriteButton;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView tripTitle;

  @NonNull
  public final TextView tripSubtitle;

  public TripCardViewContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: the root in slot 0 plus the eight mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private TripCardViewContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: nothing is observed, so onFieldChange returns false.
    super(bindingComponent, root, 0);
    this.tripImage = (ImageView) bindings[1];
    this.tripOutline = (TripOutlineView) bindings[2];
    this.tripTypeIcon = (ImageView) bindings[3];
    this.checkbox = (CheckBox) bindings[4];
    this.favoriteButton = (ImageButton) bindings[5];
    this.actionButton = (ImageButton) bindings[6];
    this.tripTitle = (TextView) bindings[7];
    this.tripSubtitle = (TextView) bindings[8];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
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
    // No variables: every id is refused with false and the value is dropped.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only clears the flag; the views keep whatever the card's binding last wrote.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Declared last, but still set before the constructor body runs, so invalidateAll's 0x1 replaces
   * the all-ones value.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  public static TripCardViewContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Returns the mapper's binding for trip_card_view_content; the type argument saves a cast.
    return ViewDataBinding.<TripCardViewContentBinding>inflateInternal(inflater, R.layout.trip_card_view_content, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
