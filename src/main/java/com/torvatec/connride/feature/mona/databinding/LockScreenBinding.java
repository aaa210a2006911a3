/*
 * Binds an already inflated lock_screen root, wrapping its included controller_keys row in a
 * nested binding that holds the four key views. There is no inflate factory, so the caller must
 * inflate the layout and pass its root, which must be a FrameLayout.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the lock screen (the lock_screen layout) over the projected map.
 */
public final class LockScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ControllerKeys controllerKeys;

  private LockScreenBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // The included row is found by id and must be a LinearLayout, since the nested constructor
    // takes that type.
    this.controllerKeys = new ControllerKeys(rootView.findViewById(R.id.controller_keys));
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

  /** The bike's four controller keys that the lock screen shows. */
  public static final class ControllerKeys implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View upKey;

    @NonNull
    public final View downKey;

    @NonNull
    public final View leftKey;

    @NonNull
    public final View rightKey;

    ControllerKeys(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
      // The key views are searched only within the row, not in the whole lock screen.
      this.upKey = rootView.findViewById(R.id.up_key);
      this.downKey = rootView.findViewById(R.id.down_key);
      this.leftKey = rootView.findViewById(R.id.left_key);
      this.rightKey = rootView.findViewById(R.id.right_key);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }
  }
}
