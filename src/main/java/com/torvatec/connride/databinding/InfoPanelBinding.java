package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.InfoPanelFragment;

/**
 * Binding of the map_panel_error layout: the map's error panel with its message (title), a close
 * button (the fragment's primary action) and a button labelled with the subtitle (its secondary
 * action), hidden while there is no subtitle.
 */
public abstract class InfoPanelBinding extends ViewDataBinding {
  @Nullable
  protected String mTitle;

  @Nullable
  protected String mSubtitle;

  @Nullable
  protected InfoPanelFragment mFragment;

  protected InfoPanelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubtitle(@Nullable String subtitle);

  @Nullable
  public String getSubtitle() {
    return mSubtitle;
  }

  public abstract void setFragment(@Nullable InfoPanelFragment fragment);

  @Nullable
  public InfoPanelFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<InfoPanelBinding>inflateInternal(inflater, R.layout.map_panel_error, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
