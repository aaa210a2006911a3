/*
 * Typed view holder for the navigation info screen. Public final fields expose its plain views and
 * five nested bindings for included overlay layouts, and one navigation view model is its only
 * bindable variable. CradleNavigationInfoBindingImpl maps the inflated view tree into the
 * constructor's arguments and implements setViewModel, which feeds the model to the screen and to
 * most of its overlays. Callers create an instance through inflate, which does not attach the
 * result to any parent.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.connride.feature.cradle.ui.view.VerticalProgressBar;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class CradleNavigationInfoBinding extends ViewDataBinding {

  /**
   * Nested binding for an included overlay; its views are reached through its own fields and its
   * root.
   */
  public final CradleNavigationBinding rightOverlay;

  public final CradleImageBinding speedLimitOverlay;

  public final ImageView arrowImage;

  public final RelativeLayout routeInfoLayout;

  public final TextView distanceText;

  public final ConstraintLayout speedLimitContainer;

  public final VerticalProgressBar progressBar;

  public final FrameLayout warningFrame;

  public final ConstraintLayout scaleContainer;

  public final RecyclerView routeList;

  public final RelativeLayout rightLayout;

  public final ImageView maneuverIcon;

  public final ImageView turnIcon;

  public final RelativeLayout calcLayout;

  public final ConstraintLayout compassContainer;

  public final RelativeLayout scaleLayout;

  public final TextView speedText;

  public final ConstraintLayout rightContainer;

  public final CompassOverlay compassOverlay;

  /**
   * Nested binding for the route-calculation overlay. CradleNavigationInfoBindingImpl runs its
   * bindings together with its own but does not hand it the view model.
   */
  public final CradleProgressBinding routeCalculationOverlay;

  public final ImageView rightIcon;

  public final RelativeLayout routeLayout;

  public final RouteWarningBinding permissionsWarning;

  protected CradleNavigationInfoViewModel viewModel;
  /**
   * Returns the last model passed to setViewModel, or null if none has been set.
   */
  public CradleNavigationInfoViewModel getViewModel() { return viewModel; }

  /**
   * Arguments are positional and must follow the order the subclass uses. rightContainer is taken
   * from the rightOverlay2 parameter, not from rightOverlay, which is the nested right-hand
   * binding.
   */
  protected CradleNavigationInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CradleNavigationBinding rightOverlay, CradleImageBinding speedLimitOverlay,
      ImageView arrowImage, RelativeLayout routeInfoLayout, TextView distanceText,
      ConstraintLayout speedLimitContainer, VerticalProgressBar progressBar,
      FrameLayout warningFrame, ConstraintLayout scaleContainer, RecyclerView routeList,
      RelativeLayout rightLayout, RelativeLayout routeOverlay, ImageView maneuverIcon,
      ImageView turnIcon, ImageView speedLimitIcon, RelativeLayout calcLayout,
      ConstraintLayout compassContainer, ImageView laneImage, RelativeLayout scaleLayout,
      TextView speedText, ConstraintLayout rightOverlay2, CompassOverlay compassOverlay,
      FrameLayout calcOverlay, CradleProgressBinding routeCalculationOverlay, ImageView rightIcon,
      RelativeLayout routeLayout, RouteWarningBinding permissionsWarning) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rightOverlay = rightOverlay;
    this.speedLimitOverlay = speedLimitOverlay;
    this.arrowImage = arrowImage;
    this.routeInfoLayout = routeInfoLayout;
    this.distanceText = distanceText;
    this.speedLimitContainer = speedLimitContainer;
    this.progressBar = progressBar;
    this.warningFrame = warningFrame;
    this.scaleContainer = scaleContainer;
    this.routeList = routeList;
    this.rightLayout = rightLayout;
    this.maneuverIcon = maneuverIcon;
    this.turnIcon = turnIcon;
    this.calcLayout = calcLayout;
    this.compassContainer = compassContainer;
    this.scaleLayout = scaleLayout;
    this.speedText = speedText;
    this.rightContainer = rightOverlay2;
    this.compassOverlay = compassOverlay;
    this.routeCalculationOverlay = routeCalculationOverlay;
    this.rightIcon = rightIcon;
    this.routeLayout = routeLayout;
    this.permissionsWarning = permissionsWarning;
  }

  public abstract void setViewModel(
      CradleNavigationInfoViewModel viewModel);

  /**
   * Inflates with no parent and without attaching, so no parent layout params are applied and the
   * caller must add getRoot() to its view hierarchy.
   */
  public static CradleNavigationInfoBinding inflate(LayoutInflater inflater) {
    return CradleNavigationInfoBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CradleNavigationInfoBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates the layout by its resource id and returns the binding class registered for that
    // layout, cast to this type.
    return ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.cradle_navigation_info, null, false, component);
  }
}
