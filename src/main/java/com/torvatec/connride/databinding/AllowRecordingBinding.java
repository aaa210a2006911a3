/*
 * Abstract base for the allow-recording screen's binding. It holds the view model that the
 * concrete subclass's setViewModel stores, and it inflates allow_recording_activity through the
 * default component.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.settings.AllowRecordingViewModel;

/**
 * The screen that asks to allow trip recording.
 */
public abstract class AllowRecordingBinding extends ViewDataBinding {
  /**
   * Protected so that the subclass's setViewModel can write it; getViewModel returns it as it was
   * stored.
   */
  @Nullable
  protected AllowRecordingViewModel mViewModel;

  protected AllowRecordingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable AllowRecordingViewModel viewModel);

  @Nullable
  public AllowRecordingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AllowRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllowRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<AllowRecordingBinding>inflateInternal(inflater, R.layout.allow_recording_activity, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
