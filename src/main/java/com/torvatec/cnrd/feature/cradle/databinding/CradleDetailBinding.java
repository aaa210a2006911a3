/*
 * Holds direct references to the views of a card-style detail layout as public final fields, each
 * assigned once in the constructor from views a subclass passes in by position. It declares no
 * bindable variables, setters or inflate helpers, so it only gives typed access to the views and
 * to one nested binding.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class CradleDetailBinding extends ViewDataBinding {

  public final RelativeLayout contentLayout;

  public final ConstraintLayout overlayContainer;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView valueText;

  public final RelativeLayout footerLayout;

  /**
   * Binding object for an included layout, not a plain view; the views inside it are reached
   * through its own fields.
   */
  public final CradleIconsBinding routeOverlay;

  public final Guideline guideline;

  public final FrameLayout frameLayout;

  public final ImageView iconImage;

  public final FrameLayout badgeFrame;

  public final ImageView badgeIcon;

  /**
   * Arguments are matched by position, not by name: frameLayout is taken from selectedFrame,
   * badgeFrame from edge and badgeIcon from selectedIcon.
   */
  protected CradleDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contentLayout, FrameLayout edge2, ConstraintLayout overlayContainer,
      RelativeLayout contentContainer, TextView titleText, TextView subtitleText,
      TextView valueText, RelativeLayout footerLayout, CardView badgeContainer,
      CradleIconsBinding routeOverlay, Guideline guideline2, Guideline guideline,
      FrameLayout selectedFrame, ImageView iconImage, FrameLayout edge, ImageView selectedIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.overlayContainer = overlayContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.footerLayout = footerLayout;
    this.routeOverlay = routeOverlay;
    this.guideline = guideline;
    this.frameLayout = selectedFrame;
    this.iconImage = iconImage;
    this.badgeFrame = edge;
    this.badgeIcon = selectedIcon;
  }
}
