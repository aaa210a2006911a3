/*
 * Gives typed access to a search result category header: its title text, expand icon, info icon
 * and show-more button, plus seven variables. Each setter is abstract, so a concrete subclass
 * stores the value in the protected field and handles rebinding. The getters here just return
 * those fields. Callers obtain an instance through inflate, which resolves the subclass for the
 * map_search_result_header layout.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the map_search_result_header layout: the header of a search result category (its title, the expand arrow, the info and show-more buttons).
 */
public abstract class CategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ImageView info;

  @NonNull
  public final TextView showMoreButton;

  /**
   * Backing field for the title variable: the subclass writes it in setTitle and getTitle reads
   * it.
   */
  @Nullable
  protected String mTitle;

  /**
   * Java initialises these six flags to false, so each getter reports false until its setter has
   * stored a value.
   */
  protected boolean mEditable;

  protected boolean mExpanded;

  protected boolean mExpandable;

  protected boolean mEdit;

  protected boolean mShowArrow;

  protected boolean mSelected;

  protected CategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView category, ImageView expandIcon, ImageView info, TextView showMoreButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.category = category;
    this.expandIcon = expandIcon;
    this.info = info;
    this.showMoreButton = showMoreButton;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setEditable(boolean editable);

  public boolean getEditable() {
    return mEditable;
  }

  public abstract void setExpanded(boolean expanded);

  public boolean getExpanded() {
    return mExpanded;
  }

  public abstract void setExpandable(boolean expandable);

  public boolean getExpandable() {
    return mExpandable;
  }

  public abstract void setEdit(boolean edit);

  public boolean getEdit() {
    return mEdit;
  }

  public abstract void setShowArrow(boolean showArrow);

  public boolean getShowArrow() {
    return mShowArrow;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passing attachToRoot true with a non-null root adds the header to that parent. Otherwise the
    // caller attaches the returned root.
    return ViewDataBinding.<CategoryItemBinding>inflateInternal(inflater, R.layout.map_search_result_header, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
