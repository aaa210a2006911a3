/*
 * Abstract binding for the header row of a trips tab list, holding its title and click listener.
 * The setters are left abstract, and inflate returns whichever concrete binding the data binding
 * mapper builds for trip_list_button.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the trip_list_button layout: the button row at the top of a trips tab list, with its
 * title and click listener.
 */
public abstract class TabHeaderBinding extends ViewDataBinding {
  /**
   * Only read in this class: getTitle returns it as it is, null until a value has been stored.
   */
  @Nullable
  protected String mTitle;

  @Nullable
  protected OnClickListener mOnClickListener;

  protected TabHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setOnClickListener(@Nullable OnClickListener onClickListener);

  @Nullable
  public OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static TabHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The explicit type argument lets the mapper's result come back as this type without a cast.
    return ViewDataBinding.<TabHeaderBinding>inflateInternal(inflater, R.layout.trip_list_button, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
