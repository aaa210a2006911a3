/*
 * Holds the views of an audio guidance chooser: three radio buttons and a radio group. It also
 * holds the enabled flag, listener and guidance amount that a concrete subclass applies through
 * the three abstract setters.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.widget.AudioGuidanceListener;

public abstract class AudioGuidanceBinding extends ViewDataBinding {
  public final RadioButton audioGuidanceImportantOnly;

  public final RadioButton audioGuidanceNormal;

  public final RadioButton audioGuidanceVerbose;

  public final RadioGroup formatLabelNavigationCenterContainer;

  /**
   * mEnabled starts false, and mListener and mAmount start null, until a value is stored through
   * the setters.
   */
  protected boolean mEnabled;

  protected AudioGuidanceListener mListener;

  protected AppSettings.AudioGuidanceAmount mAmount;

  /**
   * Views are matched to fields by position, and the three RadioButton parameters share a type. A
   * swapped pair would still compile but would bind the wrong button.
   */
  protected AudioGuidanceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton audioGuidanceImportantOnly, RadioButton audioGuidanceNormal,
      RadioButton audioGuidanceVerbose, RadioGroup formatLabelNavigationCenterContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioGuidanceImportantOnly = audioGuidanceImportantOnly;
    this.audioGuidanceNormal = audioGuidanceNormal;
    this.audioGuidanceVerbose = audioGuidanceVerbose;
    this.formatLabelNavigationCenterContainer = formatLabelNavigationCenterContainer;
  }

  public abstract void setEnabled(boolean enabled);

  public abstract void setListener(AudioGuidanceListener listener);

  public abstract void setAmount(AppSettings.AudioGuidanceAmount amount);
}
