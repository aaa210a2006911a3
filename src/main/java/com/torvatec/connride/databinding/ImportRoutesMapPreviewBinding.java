/*
 * Declares the binding for an importable route's map preview. It exposes the FrameLayout that
 * holds the map and an OnClickListener for closing, which a concrete subclass applies to its close
 * button. inflate resolves the subclass from import_routes_map_preview_fragment.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The map preview of an importable route: the container of its map.
 */
public abstract class ImportRoutesMapPreviewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout mapContainer;

  /**
   * Set through setOnCloseClick in the subclass; null until set.
   */
  @Nullable
  protected OnClickListener mOnCloseClick;

  protected ImportRoutesMapPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout mapContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapContainer = mapContainer;
  }

  public abstract void setOnCloseClick(@Nullable OnClickListener onCloseClick);

  @Nullable
  public OnClickListener getOnCloseClick() {
    return mOnCloseClick;
  }

  @NonNull
  public static ImportRoutesMapPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImportRoutesMapPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The explicit type argument types the result as this abstract class, whichever concrete
    // binding the mapper returns.
    return ViewDataBinding.<ImportRoutesMapPreviewBinding>inflateInternal(inflater, R.layout.import_routes_map_preview_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
