/*
 * Holds the inflated disconnect_device_popup root and the four child views that the popup's code
 * drives: the disconnect and cancel buttons and the ok and x icons. The views are looked up once
 * when inflate builds the binding, so callers set listeners and visibility on these fields rather
 * than searching the tree.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the bike display's ConHub popup for the confirmation to disconnect a device (the disconnect_device_popup layout), which
 * DisconnectDevicePopup inflates into itself.
 */
public final class DisconnectDevicePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonDisconnect;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final ImageView okIcon;

  @NonNull
  public final ImageView xIcon;

  private DisconnectDevicePopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Each id must exist in the layout; a missing one leaves its field null.
    this.buttonDisconnect = rootView.findViewById(R.id.button_disconnect);
    this.buttonCancel = rootView.findViewById(R.id.button_cancel);
    this.okIcon = rootView.findViewById(R.id.ok_icon);
    this.xIcon = rootView.findViewById(R.id.x_icon);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisconnectDevicePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params;
    // when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.disconnect_device_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DisconnectDevicePopupBinding((LinearLayout) root);
  }
}
