/*
 * Wraps the inflated color_selection_popup view and exposes its single RecyclerView, so the popup
 * that inflates it can fill the list through an adapter without looking views up itself; inflate
 * is the only way to get one, and it builds the binding as soon as the layout is inflated.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the bike display's ConHub popup for the jacket's colours (the color_selection_popup layout), which
 * MonaJacketColorSelectionPopup inflates into itself.
 */
public final class ColorSelectionPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout must hold a view with the id recycler_view, or this field is null.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ColorSelectionPopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSelectionPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching still lets the parent supply the root's
    // layout params; when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.color_selection_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ColorSelectionPopupBinding((LinearLayout) root);
  }
}
