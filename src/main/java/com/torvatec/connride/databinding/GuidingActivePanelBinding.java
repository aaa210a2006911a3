/*
 * Declares the guiding panel binding's cradle status views and its two variables, a
 * GuidingActivePanelViewModel and a GuidingActivePanelFragment; a concrete data binding class
 * implements their setters and applies them. Callers get that class through inflate for the
 * map_panel_guiding_active layout.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.GuidingActivePanelFragment;
import com.torvatec.connride.ui.map.panel.GuidingActivePanelViewModel;

/**
 * Binding of the map_panel_guiding_active layout: the panel shown while guiding, with the cradle's connection status (its icon and mode text).
 */
public abstract class GuidingActivePanelBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cradleConnectionStatus;

  @NonNull
  public final ImageView cradleIcon;

  @NonNull
  public final TextView cradleConnectionMode;

  @Nullable
  protected GuidingActivePanelViewModel mViewModel;

  @Nullable
  protected GuidingActivePanelFragment mFragment;

  /**
   * The three views arrive already found; the local field count is the number of observable slots
   * the concrete binding declares.
   */
  protected GuidingActivePanelBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout cradleConnectionStatus, ImageView cradleIcon, TextView cradleConnectionMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cradleConnectionStatus = cradleConnectionStatus;
    this.cradleIcon = cradleIcon;
    this.cradleConnectionMode = cradleConnectionMode;
  }

  public abstract void setViewModel(@Nullable GuidingActivePanelViewModel viewModel);

  /**
   * Returns whatever the concrete binding stored in mViewModel; it is null until a view model is
   * stored.
   */
  @Nullable
  public GuidingActivePanelViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setFragment(@Nullable GuidingActivePanelFragment fragment);

  /**
   * Returns the stored fragment, or null until setFragment has stored one.
   */
  @Nullable
  public GuidingActivePanelFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static GuidingActivePanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // inflateInternal builds the binding class tied to this layout, which is why the abstract type
    // can be returned.
    return ViewDataBinding.<GuidingActivePanelBinding>inflateInternal(inflater, R.layout.map_panel_guiding_active, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
