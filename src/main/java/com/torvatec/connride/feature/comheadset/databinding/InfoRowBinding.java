/*
 * The abstract data-binding class for the info_row layout: one row that shows a left and a right
 * string, with a divider view exposed. The static inflate and bind overloads all pass the fixed
 * info_row layout id to ViewDataBinding and cast the result to this type. The setters are abstract
 * so that the subclass can track changes, and the getters return the last stored strings.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

@SuppressWarnings("unused")
public abstract class InfoRowBinding extends ViewDataBinding {

  /**
   * These hold the last strings given to the setters, which may be null. They reach the text views
   * only once a binding pass runs.
   */
  protected String mLeft;

  protected String mRight;

  /**
   * The only view kept as a public field. The two text views it separates are held privately by
   * the subclass.
   */
  public final View dividerView;

  public static InfoRowBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is passed on as the component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root view to
    // a layout.
    return (InfoRowBinding) ViewDataBinding.inflateInternal(
      inflater,
        ComHeadsetResourceIds.layout.info_row,
      null,
      false,
      component
    );
  }

  public static InfoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InfoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (InfoRowBinding) ViewDataBinding.inflateInternal(
      inflater,
        ComHeadsetResourceIds.layout.info_row,
      root,
      attachToRoot,
      component
    );
  }

  public static InfoRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InfoRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (InfoRowBinding) ViewDataBinding.bind(component, view, ComHeadsetResourceIds.layout.info_row);
  }

  /**
   * The divider view arrives already found in the layout and is fixed for the life of the binding.
   */
  protected InfoRowBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
  }

  public abstract void setLeft(String left);

  public abstract void setRight(String right);

  public String getLeft() {
    return mLeft;
  }

  public String getRight() {
    return mRight;
  }
}
