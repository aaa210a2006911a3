/*
 * Declares the public views and inflate methods of the trip_card_view layout and its
 * TripCardViewModel variable; subclasses supply setViewModel and the binding pass. The constructor
 * only stores the card, the overlay view and the two included bindings a subclass hands it.
 * inflate goes through the library, which creates the binding for that layout.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.databinding.LayoutStopRecordingBinding;
import com.torvatec.connride.databinding.TripCardViewContentBinding;
import com.torvatec.connride.ui.tripcards.TripCardViewModel;

/**
 * A trip card of the trips lists: the card with its content, the stop-recording bar and the overlay that takes clicks while selecting.
 */
public abstract class RecordedTripCardBinding extends ViewDataBinding {
  @NonNull
  public final CardView tripCardView;

  /**
   * The card content is an included layout with its own binding, so its views are reached through
   * this object rather than through fields here.
   */
  @NonNull
  public final TripCardViewContentBinding contentLayout;

  @NonNull
  public final LayoutStopRecordingBinding stopRecordingLayout;

  @NonNull
  public final View tripCardOverlay;

  /**
   * Written by a subclass's setViewModel; getViewModel returns it, and it is null until set.
   */
  @Nullable
  protected TripCardViewModel mViewModel;

  /**
   * The local field count comes from the subclass and gives how many observable slots the library
   * reserves for it.
   */
  protected RecordedTripCardBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView tripCardView, TripCardViewContentBinding contentLayout, LayoutStopRecordingBinding stopRecordingLayout, View tripCardOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tripCardView = tripCardView;
    this.contentLayout = contentLayout;
    this.stopRecordingLayout = stopRecordingLayout;
    this.tripCardOverlay = tripCardOverlay;
  }

  /**
   * A subclass must store the view model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable TripCardViewModel viewModel);

  @Nullable
  public TripCardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static RecordedTripCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller adds the card's root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordedTripCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates trip_card_view; the binding the library returns for it is used as this class.
    return ViewDataBinding.<RecordedTripCardBinding>inflateInternal(inflater, R.layout.trip_card_view, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
