/*
 * Holds the inflated root FrameLayout of the subscribed-devices list and its Compose view, which
 * is found by id once when the binding is built.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The binding of the push notifications' subscribed-devices list (the
 * fragment_subscribed_devices_notifications_list layout): the Compose view that
 * SubscribedDevicesNotificationsListFragment fills with its screen.
 */
public final class FragmentSubscribedDevicesNotificationsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  private FragmentSubscribedDevicesNotificationsListBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.composeView = rootView.findViewById(R.id.compose_view);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribedDevicesNotificationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which the
    // cast below needs, while the parent still supplies the layout params; the root is then added
    // by hand when asked.
    View root = inflater.inflate(R.layout.fragment_subscribed_devices_notifications_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast relies on the layout's root element being a FrameLayout.
    return new FragmentSubscribedDevicesNotificationsListBinding((FrameLayout) root);
  }
}
