/*
 * Abstract binding for the home fragment layout. It keeps icons, top and bottom bars, a recycler
 * list, a pager and several containers as public fields for direct access. Both inflate forms
 * inflate fragment_cradle_home without a parent, and the shorter one supplies the library's
 * default component.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torvatec.cnrd.feature.cradle.R;

public abstract class CradleMainBinding2 extends ViewDataBinding {

  public final ImageView topIcon;
  public final RelativeLayout topBar;
  public final RecyclerView itemList;
  public final LinearLayout bottomBar;
  public final RelativeLayout contentContainer;
  public final ImageView startIcon;
  public final ImageView endIcon;
  public final RelativeLayout bottomContainer;
  public final ViewPager2 pager;
  public final RelativeLayout menuLeftIndicator;

  /**
   * Views arrive in layout order from the subclass's mapping; each field is set from the parameter
   * of the same name, except the one noted below.
   */
  protected CradleMainBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView topIcon, RelativeLayout topBar, RecyclerView itemList, LinearLayout bottomBar,
      RelativeLayout contentContainer, RelativeLayout contextMenu,
      FrameLayout frameLayout3, ImageView startIcon, ImageView endIcon,
      RelativeLayout bottomContainer, ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topIcon = topIcon;
    this.topBar = topBar;
    this.itemList = itemList;
    this.bottomBar = bottomBar;
    this.contentContainer = contentContainer;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.bottomContainer = bottomContainer;
    this.pager = pager;
    // The view passed as contextMenu is what callers reach as menuLeftIndicator.
    this.menuLeftIndicator = contextMenu;
  }

  public static CradleMainBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CradleMainBinding2 inflate(LayoutInflater inflater, Object component) {
    // Null parent and false for attach return a detached root that the caller must add to a view
    // hierarchy.
    return (CradleMainBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_cradle_home, null, false, component);
  }
}
