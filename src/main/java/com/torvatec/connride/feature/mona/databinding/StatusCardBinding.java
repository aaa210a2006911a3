/*
 * Declares the status card's binding around a StartMonaCardViewModel. inflate returns the concrete
 * binding registered for mona_status_card, setViewModel is left to that subclass, and getViewModel
 * reads back the stored model.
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
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel;

/**
 * The abstract data-binding class for the mona_status_card layout: the status tab's card that
 * starts the projection to the bike display.
 */
public abstract class StatusCardBinding extends ViewDataBinding {
  /**
   * The subclass's connect-button listener reads this at click time, so replacing or clearing it
   * changes what later clicks do.
   */
  @Nullable
  protected StartMonaCardViewModel mViewModel;

  protected StatusCardBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable StartMonaCardViewModel viewModel);

  @Nullable
  public StartMonaCardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static StatusCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.mona_status_card, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
