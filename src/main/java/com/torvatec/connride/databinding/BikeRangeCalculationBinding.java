/*
 * Finds the range screen's views by id at construction, wraps each of the two notification rows in
 * its own SettingsItemBinding, and gives the rows their titles and press handling. The screen's
 * setters store the two click runnables and the two notification booleans. Only the boolean
 * setters call invalidateAll, and executeBindings turns those booleans into the text of the state
 * line.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding that the mapper makes for bike_range_calculation.xml (BikeRangeCalculationActivity): the bike's side
 * view, the end-time and remaining-time texts, and the two notification rows. A press on a row runs the screen's
 * click for it, which sets the row's switch itself (the switch takes no press of its own). The state line says
 * which notifications are on, from notificationsEnabled and alwaysNotificationsOff.
 */
public class BikeRangeCalculationBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final ImageView bikeImage;
  @NonNull
  public final TextView estimatedEndTimeText;
  @NonNull
  public final TextView remainingTimeText;
  @NonNull
  public final SettingsItemBinding notifyOnce;
  @NonNull
  public final SettingsItemBinding notifyAlways;
  @NonNull
  public final TextView notificationStateText;
  @Nullable
  protected Runnable mOnOnceClick;
  @Nullable
  protected Runnable mOnAlwaysClick;
  protected boolean mNotificationsEnabled;
  protected boolean mAlwaysNotificationsOff = true;

  public BikeRangeCalculationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.bikeImage = root.findViewById(R.id.bikeImage);
    this.estimatedEndTimeText = root.findViewById(R.id.estimatedEndTimeText);
    this.remainingTimeText = root.findViewById(R.id.remainingTimeText);
    // Each row view gets its own SettingsItemBinding, so its title and switch are reached through
    // that binding.
    this.notifyOnce = new SettingsItemBinding(bindingComponent, root.findViewById(R.id.notifyOnce));
    this.notifyAlways = new SettingsItemBinding(bindingComponent, root.findViewById(R.id.notifyAlways));
    this.notificationStateText = root.findViewById(R.id.notificationStateText);
    notifyOnce.setTitle(root.getContext().getString(R.string.bike_charging_notify_once));
    notifyAlways.setTitle(root.getContext().getString(R.string.bike_charging_notify_always));
    // The lambda reads the field at press time, so a runnable set later through setOnOnceClick
    // takes effect without a rebind.
    bindRow(notifyOnce, () -> mOnOnceClick);
    bindRow(notifyAlways, () -> mOnAlwaysClick);
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private interface ClickSource {
    Runnable get();
  }

  private static void bindRow(SettingsItemBinding row, ClickSource click) {
    row.switchView.setClickable(false);
    row.getRoot().setOnClickListener(view -> {
      final Runnable listener = click.get();
      // With a null runnable or a disabled switch, a press does nothing.
      if (listener != null && row.switchView.isEnabled()) {
        listener.run();
      }
    });
  }

  public void setOnOnceClick(@Nullable Runnable onOnceClick) {
    // No rebind is requested here, because the row listener reads this field only when the row is
    // pressed.
    this.mOnOnceClick = onOnceClick;
  }

  public void setOnAlwaysClick(@Nullable Runnable onAlwaysClick) {
    this.mOnAlwaysClick = onAlwaysClick;
  }

  public void setNotificationsEnabled(boolean notificationsEnabled) {
    this.mNotificationsEnabled = notificationsEnabled;
    invalidateAll();
  }

  public void setAlwaysNotificationsOff(boolean alwaysNotificationsOff) {
    this.mAlwaysNotificationsOff = alwaysNotificationsOff;
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable is bound by id; the screen uses the typed setters.
    return false;
  }

  /**
   * Field initializers run before the constructor body, so the constructor's invalidateAll still
   * leaves the bit set.
   */
  private long mDirtyFlags = 0L;

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // With enabled false, the text is notifications_off whatever the other flag says. With enabled
    // true and alwaysNotificationsOff at its default of true, it is notifications_once. With
    // enabled true and that flag false, it is notifications_always.
    final int state = !mNotificationsEnabled ? R.string.bike_charging_notifications_off
        : mAlwaysNotificationsOff ? R.string.bike_charging_notifications_once : R.string.bike_charging_notifications_always;
    notificationStateText.setText(state);
  }
}
