/*
 * Declares the typed surface of a search result row: the place name view, the distance text and an
 * icon resource id. A subclass implements the two setters, and inflate returns the binding the
 * mapper builds for the layout.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the map_search_result_content layout: one search result (its icon, name and distance).
 */
public abstract class ItemSearchResultBinding extends ViewDataBinding {
  @NonNull
  public final TextView placeName;

  /**
   * Text as given by the caller; it may be null.
   */
  @Nullable
  protected String mDistance;

  /**
   * Plain int, so it starts as 0 until setIconResId is called.
   */
  protected int mIconResId;

  /**
   * The place name view arrives already looked up, so this class never searches the view tree
   * itself.
   */
  protected ItemSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView placeName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.placeName = placeName;
  }

  /**
   * Abstract; the implementing subclass decides how the value is stored and when the row is
   * rebound.
   */
  public abstract void setDistance(@Nullable String distance);

  @Nullable
  public String getDistance() {
    return mDistance;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  /**
   * Uses the default component and the map_search_result_content layout, so a caller needs only an
   * inflater and an optional parent.
   */
  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ItemSearchResultBinding>inflateInternal(inflater, R.layout.map_search_result_content, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
