/*
 * Holds the sliding bar layout's three labels and seek bar as public fields and declares the
 * separator setter that a concrete subclass fills in. inflate returns the binding that data
 * binding creates for sliding_bar.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import java.lang.Boolean;

/**
 * A recording setting's sliding bar: its minimum, current and maximum labels over the seek bar.
 */
public abstract class SlidingBarBinding extends ViewDataBinding {
  @NonNull
  public final TextView minText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView maxText;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Kept by the concrete setter and null until set, and the getter returns it unchanged.
   */
  @Nullable
  protected Boolean mBottomSeparatorVisible;

  /**
   * The views arrive already found by the subclass, in the order min, value, max, seek bar.
   */
  protected SlidingBarBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView minText, TextView valueText, TextView maxText, SeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.minText = minText;
    this.valueText = valueText;
    this.maxText = maxText;
    this.seekBar = seekBar;
  }

  public abstract void setBottomSeparatorVisible(@Nullable Boolean bottomSeparatorVisible);

  @Nullable
  public Boolean getBottomSeparatorVisible() {
    return mBottomSeparatorVisible;
  }

  @NonNull
  public static SlidingBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlidingBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<SlidingBarBinding>inflateInternal(inflater, R.layout.sliding_bar, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
