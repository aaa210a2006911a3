/*
 * Wraps the firmware update sheet's inflated LinearLayout and looks up its title, message and
 * progress bar once. The caller can then update them without repeated findViewById calls. As a
 * plain ViewBinding it holds nothing beyond these references and does no rebinding.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The binding of the com headset's firmware update sheet (the comheadset_ota_update_progress layout):
 * its title, the upload's message and its progress bar.
 */
public final class ComheadsetOtaUpdateProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progressBar;

  private ComheadsetOtaUpdateProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.title = rootView.findViewById(R.id.ota_title);
    this.messageText = rootView.findViewById(R.id.ota_message_text);
    this.progressBar = rootView.findViewById(R.id.ota_progress_bar);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComheadsetOtaUpdateProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still takes layout params from the parent. The root is then
    // added by hand only when asked and a parent exists, so a null parent with attachToParent true
    // gives a detached view.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.comheadset_ota_update_progress, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new ComheadsetOtaUpdateProgressBinding(root);
  }
}
