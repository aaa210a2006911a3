/*
 * Holds the eight views of the jacket command layout as final fields.
 * JacketCommandFragmentBindingImpl passes them in from its mapBindings slots, and inflate builds a
 * binding from the layout resource.
 */
package com.torvatec.connride.feature.jacket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The abstract data-binding class for the jacket_command_fragment layout: the jacket's developer
 * page, a button a command and the last sync and status lines.
 */
public abstract class JacketCommandFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button heatButton;

  @NonNull
  public final Button ventButton;

  @NonNull
  public final Button pumpButton;

  @NonNull
  public final Button capacitiveFavouriteButton;

  @NonNull
  public final Button mechanicalFavouriteButton;

  @NonNull
  public final Button chargingStrategyButton;

  @NonNull
  public final TextView lastSyncText;

  @NonNull
  public final TextView statusText;

  /**
   * The parameter order matches the subclass call, which passes slots 1 to 8 in its id table's
   * order, so each field receives the view with its own id.
   */
  protected JacketCommandFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button heatButton, Button ventButton, Button pumpButton, Button capacitiveFavouriteButton,
      Button mechanicalFavouriteButton, Button chargingStrategyButton, TextView lastSyncText, TextView statusText) {
    // _localFieldCount is the number of observable fields the binding watches; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.heatButton = heatButton;
    this.ventButton = ventButton;
    this.pumpButton = pumpButton;
    this.capacitiveFavouriteButton = capacitiveFavouriteButton;
    this.mechanicalFavouriteButton = mechanicalFavouriteButton;
    this.chargingStrategyButton = chargingStrategyButton;
    this.lastSyncText = lastSyncText;
    this.statusText = statusText;
  }

  @NonNull
  public static JacketCommandFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil looks up the binding class for this layout through the app's mapper; with
    // attachToRoot false, the parent only supplies layout params.
    return DataBindingUtil.inflate(inflater, R.layout.jacket_command_fragment, root, attachToRoot);
  }
}
