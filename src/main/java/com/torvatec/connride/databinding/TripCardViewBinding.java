/*
 * Fills a trips-list card from a TripCardViewModel. setViewModel stores the model and requests a
 * rebind. executeBindings copies the model's texts, colours and flags onto the content binding's
 * views and the stop-recording bar. Title and subtitle are LiveData registered in slots 0 and 1,
 * so a change to either comes back through onFieldChange and schedules a full pass. The card,
 * content, stop bar and overlay views come from mapped slots 1 to 4 and go to the superclass
 * constructor.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.databinding.LayoutStopRecordingBinding;
import com.torvatec.connride.databinding.TripCardViewContentBinding;
import com.torvatec.connride.ui.tripcards.TripCardViewModel;

/**
 * The concrete trip_card_view binding that the app's mapper makes for trip_card_view.xml: a trip card of the trips lists: the card with its content, the stop-recording bar and the overlay that takes clicks while selecting.
 * The view model's title and subtitle (observed), title colour, outline, favourite star, stop button, selection box and
 * stop-recording bar are bound to the card's views.
 */
public class TripCardViewBinding extends RecordedTripCardBinding {
  /**
   * Null because no included layout is mapped by the library; the content and stop-recording
   * sections are wrapped by hand in the constructor.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tripCardView, 1);
    sViewsWithIds.put(R.id.contentLayout, 2);
    sViewsWithIds.put(R.id.stopRecordingLayout, 3);
    sViewsWithIds.put(R.id.tripCardOverlay, 4);
  }

  public TripCardViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private TripCardViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields for the title and subtitle registrations. The root's tag is cleared after
    // the super call, and setRootTag then tags it with this binding.
    super(bindingComponent, root, 2,
        (CardView) bindings[1],
        new TripCardViewContentBinding(bindingComponent, (View) bindings[2]),
        new LayoutStopRecordingBinding(bindingComponent, (View) bindings[3]),
        (View) bindings[4]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The bits are 0x1 for a new model, 0x2 for a full invalidation and 0x4 for an observed
      // change. executeBindings rebinds everything whichever are set, so only a non-zero value
      // matters.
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
  public void setViewModel(@Nullable TripCardViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    TripCardViewModel viewModel = mViewModel;
    // With no model the pass stops right after clearing the flags, and the card keeps what it last
    // showed.
    if (viewModel == null) {
      return;
    }
    updateLiveDataRegistration(0, viewModel.getTitle());
    updateLiveDataRegistration(1, viewModel.getSubtitle());
    // A null LiveData value leaves the title empty; the title and subtitle colours are resource
    // ids resolved against the root's context.
    contentLayout.tripTitle.setText(viewModel.getTitle().getValue());
    contentLayout.tripTitle.setTextColor(ContextCompat.getColor(getRoot().getContext(), viewModel.getTitleColor()));
    contentLayout.tripSubtitle.setText(viewModel.getSubtitle().getValue());
    contentLayout.tripSubtitle.setTextColor(ContextCompat.getColor(getRoot().getContext(), viewModel.getSubtitleColor()));
    // A disabled card keeps its content visible, but at 0.4 opacity instead of 1.
    contentLayout.getRoot().setAlpha(viewModel.isEnabled() ? 1f : 0.4f);
    contentLayout.tripOutline.setVisibility(viewModel.isTripOutlineVisible() ? View.VISIBLE : View.GONE);
    contentLayout.favoriteButton.setVisibility(viewModel.isFavoriteButtonVisible() ? View.VISIBLE : View.GONE);
    // The star uses the platform's big star drawables: on for a favourite, off otherwise.
    contentLayout.favoriteButton.setImageResource(viewModel.isFavorite() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    contentLayout.actionButton.setVisibility(viewModel.isCancelButtonVisible() ? View.VISIBLE : View.GONE);
    contentLayout.checkbox.setVisibility(viewModel.isSelectionModeActive() ? View.VISIBLE : View.GONE);
    contentLayout.checkbox.setChecked(viewModel.isSelected());
    stopRecordingLayout.getRoot().setVisibility(viewModel.isStopRecordingViewVisible() ? View.VISIBLE : View.GONE);
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll replaces that with 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
