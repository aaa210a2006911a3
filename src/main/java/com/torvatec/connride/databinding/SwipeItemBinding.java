/*
 * Holds the views of a swipeable row: an icon, a left swipe container, the swipe layout, a text
 * container and a title. A subclass binds the bike, title, subtitle, state callback and icon
 * resource through abstract setters, and the static inflate methods create the binding from
 * swipe_item.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.ui.widget.StateCallback;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class SwipeItemBinding extends ViewDataBinding {
  public final ImageView icon;

  public final FrameLayout leftSwipe;

  public final SwipeLayout swipeLayout;

  public final LinearLayout textContainer;

  public final TextView textTitle;

  protected Bike mBike;

  /**
   * Returns mBike, which starts null. Of the five variables, it is the only one with a getter.
   */
  public Bike getBike() {
    return mBike;
  }

  protected String mTitle;

  protected String mSubtitle;

  protected StateCallback mStateCallback;

  /**
   * Defaults to 0, which is never a valid Android resource id, until a value is set.
   */
  protected int mIconResId;

  /**
   * Both swipe action icons are received but neither is kept. The other five views are stored
   * under their names without the trailing 1.
   */
  protected SwipeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon1, ImageView swipeLayoutActionIconLeft, FrameLayout leftSwipe1,
      SwipeLayout swipeLayout1, ImageView swipeLayoutActionIconRight, LinearLayout textContainer1,
      TextView textTitle1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon1;
    this.leftSwipe = leftSwipe1;
    this.swipeLayout = swipeLayout1;
    this.textContainer = textContainer1;
    this.textTitle = textTitle1;
  }

  public abstract void setBike(Bike bike);

  public abstract void setTitle(String title);

  public abstract void setSubtitle(String subtitle);

  public abstract void setStateCallback(StateCallback stateCallback);

  public abstract void setIconResId(int iconResId);

  @Deprecated
  public static SwipeItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Inflates R.layout.swipe_item with the given component. With attachToRoot true the new view
    // is added to root.
    return ViewDataBinding.<SwipeItemBinding>inflateInternal(inflater, R.layout.swipe_item, root, attachToRoot, component);
  }

  public static SwipeItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passes the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
