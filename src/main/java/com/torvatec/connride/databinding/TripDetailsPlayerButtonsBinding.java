/*
 * Binds the replay player's play/pause button to a RaceStatsViewModel. The click listener is set
 * once in the constructor and reads the current view model at click time. It pauses while the
 * playing LiveData is true and plays otherwise. Setting the view model invalidates the binding.
 * executeBindings then observes playing as local field 0, so each change of playing reaches
 * onFieldChange, triggers a rebind and switches the icon between pause_button and play_button.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.DrawableRes;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel;

/**
 * Binding of the trip_details_player_buttons layout (the replay player's buttons under the trip map): the play button
 * starts the race stats replay and, while it plays, shows pause and pauses it.
 */
public class TripDetailsPlayerButtonsBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

  static {
    sViewsWithIds.put(R.id.play_pause_button, 1);
  }

  @NonNull
  public final ImageButton playPauseButton;
  @Nullable
  protected RaceStatsViewModel mRaceStatsViewModel;


  private long mDirtyFlags = -1L;

  public TripDetailsPlayerButtonsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 is the size of the bindings array: the root and the play/pause button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private TripDetailsPlayerButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed local field, which holds the playing LiveData.
    super(bindingComponent, root, 1);
    ((View) bindings[0]).setTag(null);
    this.playPauseButton = (ImageButton) bindings[1];
    // The lambda reads mRaceStatsViewModel on every click, so a view model set later is used
    // without adding the listener again; with no view model set, a click does nothing.
    this.playPauseButton.setOnClickListener(view -> {
      RaceStatsViewModel viewModel = mRaceStatsViewModel;
      // A click while playing pauses; any other click starts playing.
      if (viewModel != null && viewModel.getPlaying().getValue()) {
        viewModel.pause();
      } else if (viewModel != null) {
        viewModel.play();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripDetailsPlayerButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_details_player_buttons, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setRaceStatsViewModel(@Nullable RaceStatsViewModel raceStatsViewModel) {
    this.mRaceStatsViewModel = raceStatsViewModel;
    // Invalidating everything also replaces any pending field-change bit with the full-rebind bit.
    invalidateAll();
  }

  @Nullable
  public RaceStatsViewModel getRaceStatsViewModel() {
    return mRaceStatsViewModel;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Each change of the observed playing value sets bit 2, and returning true makes the
      // framework schedule a rebind.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Without a view model, the button keeps its last icon.
    if (mRaceStatsViewModel == null) {
      return;
    }
    // Registers playing on every pass, so the observer follows the view model that is current at
    // this pass.
    updateLiveDataRegistration(0, mRaceStatsViewModel.getPlaying());
    // The icon shows the action a click will take: for example, when playing is true the button
    // shows pause_button, and when it is false it shows play_button.
    playPauseButton.setImageResource(mRaceStatsViewModel.getPlaying().getValue() ? DrawableRes.pause_button : DrawableRes.play_button);
  }
}
