/*
 * Reads four values from the view model on each pass and writes them to the current-weather views
 * and three forecast rows. Setting the view model sets bit 0x1, invalidateAll sets 0x2, and any
 * observed field change sets 0x4. executeBindings clears the flags and, when a current weather
 * exists, rewrites every view from the values read together.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DateFormat;
import com.torvatec.connride.ui.binding.TextBindingAdaptersKt;
import com.torvatec.connride.units.SpeedUnit;
import com.torvatec.connride.units.TemperatureUnit;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.weather.WeatherDetailsViewModel;

/**
 * The concrete weather_details_fragment binding that the app's mapper makes for weather_details_fragment.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views: the current weather in the rider's
 * units and the first three days of the forecast, each with its date and temperature range.
 */
public class WeatherDetailsFragmentBinding extends WeatherDetailsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 and 2 go to the base class as the toolbar and the refresh layout, 3 to 6 to the
    // current weather, and 7 to 9 to the forecast rows in that order.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.swipe_refresh, 2);
    sViewsWithIds.put(R.id.weather_city, 3);
    sViewsWithIds.put(R.id.weather_temperature, 4);
    sViewsWithIds.put(R.id.weather_wind, 5);
    sViewsWithIds.put(R.id.weather_temperature_range, 6);
    sViewsWithIds.put(R.id.weather_forecast_0, 7);
    sViewsWithIds.put(R.id.weather_forecast_1, 8);
    sViewsWithIds.put(R.id.weather_forecast_2, 9);
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView city;
  @NonNull
  private final TextView temperature;
  @NonNull
  private final TextView wind;
  @NonNull
  private final TextView temperatureRange;
  @NonNull
  private final TextView[] forecasts;

  public WeatherDetailsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 slots: the root plus the nine ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private WeatherDetailsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 local fields, matching the observed indexes 0 to 3 in executeBindings.
    super(bindingComponent, root, 4, (Toolbar) bindings[1], (SwipeRefreshLayout) bindings[2]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.city = (TextView) bindings[3];
    this.temperature = (TextView) bindings[4];
    this.wind = (TextView) bindings[5];
    this.temperatureRange = (TextView) bindings[6];
    // The array fixes the order of the rows: forecasts[i] shows the forecast at index i.
    this.forecasts = new TextView[] {(TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9]};
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void setViewModel(@Nullable WeatherDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Fields 0-3: the current weather, the forecasts, the temperature and the speed unit.
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    WeatherDetailsViewModel viewModel = mViewModel;
    WeatherDetailsViewModel.CurrentWeather current = observed(0, viewModel != null ? viewModel.getCurrentWeather() : null);
    WeatherDetailsViewModel.ForecastList forecastList = observed(1, viewModel != null ? viewModel.getForecasts() : null);
    TemperatureUnit temperatureUnit = observed(2, viewModel != null ? viewModel.getTemperatureUnit() : null);
    SpeedUnit speedUnit = observed(3, viewModel != null ? viewModel.getSpeedUnit() : null);
    // Without a current weather nothing is written, and the views keep the text of the last pass.
    // The four values above are read first, so each is still read even when this returns.
    if (current == null) {
      return;
    }
    city.setText(current.getCity());
    // The temperature and speed adapters get the units as read; a unit is null when the view model
    // is null.
    TextBindingAdaptersKt.setTemperature(temperature, current.getTemperature(), temperatureUnit, null, null, true);
    TextBindingAdaptersKt.setSpeed(wind, current.getWindSpeed(), speedUnit, null, null, true, false);
    TextBindingAdaptersKt.setTemperatureRange(temperatureRange, current.getTempMin(), current.getTempMax(), temperatureUnit, true);
    // Each of the three rows is cleared before use, so a day the list lacks shows empty text
    // instead of the previous day's.
    for (int index = 0; index < forecasts.length; index++) {
      WeatherDetailsViewModel.WeatherForecast day = forecastList == null ? null : forecastList.getForecastAt(index);
      forecasts[index].setText(null);
      if (day != null) {
        TextBindingAdaptersKt.setTemperatureRange(forecasts[index], day.getTempMin(), day.getTempMax(), temperatureUnit, false);
        // The range adapter wrote the row's text, which is read back and prefixed with the date in
        // the default locale's short form and two spaces. The row ends up as the short date, two
        // spaces, then the range, so the adapter call has to come first.
        forecasts[index].setText(DateFormat.getDateInstance(DateFormat.SHORT).format(day.getDate()) + "  " + forecasts[index].getText());
      }
    }
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2 once the field
   * initializers have run.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
