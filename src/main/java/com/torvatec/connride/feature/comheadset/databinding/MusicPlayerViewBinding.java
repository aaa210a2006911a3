/*
 * Declares the view handles and the two bindable strings for the music player card layout, plus
 * the static entry points that inflate or attach it. inflate and bind pass the music_player_view
 * layout id to the data binding library and cast the result to this type. The concrete subclass
 * supplies the constructor arguments and the setter bodies. left and right are kept in protected
 * fields, and the getters return them as stored.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

public abstract class MusicPlayerViewBinding extends ViewDataBinding {
  /**
   * These view references are final, so a binding keeps the views it was constructed with for its
   * whole lifetime.
   */
  @NonNull
  public final ImageView icMpChannelNext;

  @NonNull
  public final ImageView icMpChannelPrevious;

  @NonNull
  public final ImageView icMpPower;

  @NonNull
  public final LinearLayout layoutContentChannelDetails;

  /**
   * These are the backing fields for the left and right variables, and they stay null until a
   * setter stores a value.
   */
  protected String mLeft;

  protected String mRight;

  /**
   * _localFieldCount is the number of observable fields the subclass will register.
   */
  protected MusicPlayerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icMpChannelNext, ImageView icMpChannelPrevious, ImageView icMpPower,
      LinearLayout layoutContentChannelDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icMpChannelNext = icMpChannelNext;
    this.icMpChannelPrevious = icMpChannelPrevious;
    this.icMpPower = icMpPower;
    this.layoutContentChannelDetails = layoutContentChannelDetails;
  }

  public abstract void setLeft(String left);

  public String getLeft() {
    return mLeft;
  }

  public abstract void setRight(String right);

  public String getRight() {
    return mRight;
  }

  @NonNull
  public static MusicPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is queried and passed to the binding
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MusicPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated card is added to root. With false, root, if given, only
    // supplies layout params.
    return ViewDataBinding.<MusicPlayerViewBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.music_player_view, root, attachToRoot, component);
  }

  @NonNull
  public static MusicPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MusicPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the inflated view is detached and gets no parent layout params.
    return ViewDataBinding.<MusicPlayerViewBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.music_player_view, null, false, component);
  }

  public static MusicPlayerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MusicPlayerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from music_player_view.
    return (MusicPlayerViewBinding)bind(component, view, ComHeadsetResourceIds.layout.music_player_view);
  }
}
