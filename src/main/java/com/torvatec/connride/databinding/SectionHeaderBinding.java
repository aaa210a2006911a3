/*
 * Abstract binding for a trip list section label: it keeps the text passed to the concrete setText
 * and inflates the divider layout through the default binding component.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the trip_list_divider layout: the label between the groups of a trips list.
 */
public abstract class SectionHeaderBinding extends ViewDataBinding {
  /**
   * Null until the subclass's setText runs; getText returns it as stored.
   */
  @Nullable
  protected String mText;

  protected SectionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, for callers that add the view themselves, such as when
    // building list rows.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<SectionHeaderBinding>inflateInternal(inflater, R.layout.trip_list_divider, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
