/*
 * Typed view holder for a maneuver layout that exposes a distance bar, a container, a distance
 * text and two images. It takes one navigation view model through an abstract setter, which a
 * subclass implements to drive those views.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.ui.view.ManeuverDistanceBar;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class CradleManeuverBinding extends ViewDataBinding {

  public final ManeuverDistanceBar maneuverDistanceBar;

  public final LinearLayout containerLayout;

  public final TextView distanceText;

  public final ImageView arrowImage;

  public final ImageView turnImage;

  /**
   * Last model handed to setViewModel; it starts as null.
   */
  protected CradleNavigationInfoViewModel viewModel;

  /**
   * Arguments are positional: arrowImage comes from manuveurImage and turnImage from
   * directionImage, so reordering the parameters would swap the two images.
   */
  protected CradleManeuverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ManeuverDistanceBar maneuverDistanceBar, Guideline guideline,
      Guideline guideline2, LinearLayout containerLayout, TextView distanceText,
      ImageView manuveurImage, ConstraintLayout edges, ImageView directionImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.maneuverDistanceBar = maneuverDistanceBar;
    this.containerLayout = containerLayout;
    this.distanceText = distanceText;
    this.arrowImage = manuveurImage;
    this.turnImage = directionImage;
  }

  public abstract void setViewModel(
      CradleNavigationInfoViewModel viewModel);
}
