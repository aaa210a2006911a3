/*
 * Binds the status tab's weather card to one WeatherCardViewModel. Setting it, or a change in one
 * of its three observed values, sets dirty bit 1 and requests a rebind. executeBindings then
 * clears the bits and rewrites four things: the card's click, the temperature from the forecast's
 * first hour and the unit, the state icon through an image binding adapter, and the place line
 * from the weather result.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.data.weather.WeatherResult;
import com.torvatec.connride.foundation.format.TemperatureFormatter;
import com.torvatec.connride.units.TemperatureUnit;
import com.torvatec.connride.model.WeatherForecast;
import com.torvatec.connride.ui.binding.ImageViewBindingsKt;
import com.torvatec.connride.ui.weather.WeatherDetailsViewModel;
import com.torvatec.connride.ui.status.cards.weather.WeatherCardViewModel;

/**
 * Binding of the weather_status_card layout (the status tab's weather card), written by hand as the
 * generated ones: its views found by id, and the variables the screen sets.
 */
public class WeatherCardBinding extends ViewDataBinding {
  /**
   * Gives the slot index for each view id; slot 0 is the root, which the class does not keep.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card, 1);
    sViewsWithIds.put(R.id.view_card_layout2, 2);
    sViewsWithIds.put(R.id.weather_temperature, 3);
    sViewsWithIds.put(R.id.weather_icon, 4);
    sViewsWithIds.put(R.id.weather_place, 5);
  }

  @NonNull
  public final LinearLayout card;
  @NonNull
  public final View viewCardLayout2;
  @NonNull
  public final TextView weatherTemperature;
  @NonNull
  public final ImageView weatherIcon;
  @NonNull
  public final TextView weatherPlace;
  @Nullable
  protected WeatherCardViewModel mLifecycleVM;

  /**
   * All bits are set until the constructor's invalidateAll sets the value to 1, so a binding is
   * pending from its creation.
   */
  private long mDirtyFlags = -1L;

  public WeatherCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private WeatherCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 local fields, one for each observed index used in executeBindings: the forecast (0), the
    // temperature unit (1) and the result (2).
    super(bindingComponent, root, 3);
    this.card = (LinearLayout) bindings[1];
    this.viewCardLayout2 = (View) bindings[2];
    this.weatherTemperature = (TextView) bindings[3];
    this.weatherIcon = (ImageView) bindings[4];
    this.weatherPlace = (TextView) bindings[5];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static WeatherCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.weather_status_card, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WeatherCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setLifecycleVM(@Nullable WeatherCardViewModel lifecycleVM) {
    this.mLifecycleVM = lifecycleVM;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public WeatherCardViewModel getLifecycleVM() {
    return mLifecycleVM;
  }

  /**
   * No variable id is accepted, so the view model has to be set through setLifecycleVM; generic
   * callers get false.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // A change in any of the three slots sets the same bit, since executeBindings recomputes
      // every view.
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // The card shows the forecast's first hour in the rider's temperature unit and its place (else the weather's
    // state) under the state's icon; a tap tells the weather's state.
    WeatherCardViewModel vm = mLifecycleVM;
    // The listener captures the view model read in this pass; with none, the card's click is
    // cleared.
    card.setOnClickListener(vm == null ? null : v -> vm.dispatchResult());
    WeatherForecast forecast = observed(0, vm != null ? vm.getForecast() : null);
    TemperatureUnit unit = observed(1, vm != null ? vm.getTemperatureUnit() : null);
    // The text is empty when there is no forecast or it has no hour items; otherwise only item 0
    // is shown. The unit is passed on as read and may be null.
    weatherTemperature.setText(forecast == null || forecast.getHourItems().isEmpty() ? null
        : new TemperatureFormatter(getRoot().getResources()).format(forecast.getHourItems().get(0).getTemperature(), unit, null, true, false));
    WeatherResult result = observed(2, vm != null ? vm.getResult() : null);
    // The adapter gets the result as it is, null included, and chooses the icon from it.
    ImageViewBindingsKt.setWeatherStateIcon(weatherIcon, result);
    // The checks run in order and the first match wins. A Success shows the city from
    // toCurrentWeather. A null result fails the Success test and shows weather_loading. A Failure
    // shows weather_failure. A result of none of the listed kinds leaves the text empty.
    weatherPlace.setText(result instanceof WeatherResult.Success ? WeatherDetailsViewModel.Companion.toCurrentWeather(result).getCity()
        : result == null || result instanceof WeatherResult.Loading ? getRoot().getResources().getString(R.string.weather_loading)
        : result instanceof WeatherResult.Failure ? getRoot().getResources().getString(R.string.weather_failure)
        : result instanceof WeatherResult.Unavailable ? getRoot().getResources().getString(R.string.weather_unavailable)
        : result instanceof WeatherResult.Empty ? getRoot().getResources().getString(R.string.weather_empty)
        : result instanceof WeatherResult.Idle ? getRoot().getResources().getString(R.string.noLocationAvailable) : null);
  }
}
