/*
 * A binding for the photo_share layout. It exposes the included social and toolbar bindings and
 * carries a PhotoShareViewModel supplied through an abstract setter.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;
import com.torvatec.connride.ui.share.PhotoShareViewModel;

public abstract class PhotoShareBinding extends ViewDataBinding {
  public final PhotoShareSocialBinding social;

  public final PhotoShareToolbarBinding toolbarWrapper;

  protected PhotoShareViewModel mViewModel;

  /**
   * The photoShareImage view is received but not stored. The toolbar binding arrives as
   * toolbarWrapper1 and is kept as toolbarWrapper.
   */
  protected PhotoShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PhotoShareSocialBinding social, PhotoShareToolbarBinding toolbarWrapper1, View photoShareImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.social = social;
    this.toolbarWrapper = toolbarWrapper1;
  }

  public abstract void setViewModel(PhotoShareViewModel viewModel);

  /**
   * Returns mViewModel as stored. The field starts null.
   */
  public PhotoShareViewModel getViewModel() {
    return mViewModel;
  }

  public static PhotoShareBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoShareBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates R.layout.photo_share; when attachToRoot is true the new view is added to root.
    return ViewDataBinding.<PhotoShareBinding>inflateInternal(inflater, R.layout.photo_share, root, attachToRoot, component);
  }
}
