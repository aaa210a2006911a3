package com.torvatec.connride.feature.mona.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The binding of the lock screen (the lock_screen layout) over the projected map.
 */
public final class LockScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LockScreenBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockScreenBinding bind(@NonNull View rootView) {
    return new LockScreenBinding((FrameLayout) rootView);
  }
}
