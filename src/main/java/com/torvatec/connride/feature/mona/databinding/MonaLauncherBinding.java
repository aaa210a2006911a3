/*
 * Declares the data-binding type for the launcher layout. Callers get an instance from inflate,
 * hand it a MonaLauncherViewModel through setViewModel, and read it back with getViewModel. The
 * subclass in this package implements setViewModel and keeps the rebind bookkeeping.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.mona.R;
import com.torvatec.connride.mona.ui.launcher.MonaLauncherViewModel;

/**
 * The abstract data-binding class for the mona_launcher_activity layout: the screen that starts
 * and stops the projection to the bike display.
 */
public abstract class MonaLauncherBinding extends ViewDataBinding {
  /**
   * Holds the model last passed to setViewModel. It is null until one is set, and setting null
   * clears it.
   */
  @Nullable
  protected MonaLauncherViewModel mViewModel;

  protected MonaLauncherBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable MonaLauncherViewModel viewModel);

  @Nullable
  public MonaLauncherViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflation goes through the library with the default binding component, so the concrete binding
   * returned is the one the data-binding mapper registers for this layout id.
   */
  @NonNull
  public static MonaLauncherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.mona_launcher_activity, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
