/*
 * Binds the onboarding screen to its view model. Slots 0 to 3 hold the root layout, the header
 * text, the progress bar and the continue button, and the fragment container in slot 4 goes to the
 * superclass. Each LiveData is passed to observed with an index that matches the bit onFieldChange
 * sets for that field. setViewModel and invalidateAll each set their own bit. executeBindings
 * takes the flags out under the lock and then applies every value, whichever bit was set.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.onboarding.OnboardingActivityViewModel;

/**
 * Binding of activity_onboarding. Fields 0 to 7 are the view model's LiveData (header visible and
 * text, progress visible, total and current progress, button visible, enabled and text), each with
 * its own dirty bit; bit 256 is the view model, bit 512 a full rebind. Texts are string resource
 * ids; a missing one shows nothing.
 */
public class ActivityOnboardingBinding extends OnboardingBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.fragmentContainer, 4);
  }

  private final LinearLayout mboundView0;

  private final TextView mboundView1;

  private final ProgressBar mboundView2;

  private final Button mboundView3;

  private long mDirtyFlags = -1L;

  public ActivityOnboardingBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityOnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 8 is the number of local fields, the LiveData slots 0 to 7 that onFieldChange accepts.
    super(bindingComponent, root, 8, (FrameLayout) bindings[4]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (ProgressBar) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (Button) bindings[3];
    this.mboundView3.setTag(null);
    // The listener reads mViewModel at click time, so a tap before any view model is set does
    // nothing.
    this.mboundView3.setOnClickListener(v -> {
      OnboardingActivityViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.continueOnboarding();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only bit 512 is set and none of the per-field bits. That is still enough, because
      // executeBindings applies all values whenever any bit is set.
      mDirtyFlags = 512L;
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
  public boolean setVariable(int variableId, Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((OnboardingActivityViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(OnboardingActivityViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 256L;
    }
    // setVariable for BR.viewModel also lands here. The property notification lets observers of
    // this binding hear of the change, and requestRebind then schedules the pass.
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only whole-value changes (BR._all) on fields 0 to 7 mark the binding dirty. For example,
    // localFieldId 3, the total progress, sets bit 1 << 3 = 8. Returning true asks the framework
    // for a rebind.
    if (fieldId != BR._all || localFieldId < 0 || localFieldId > 7) {
      return false;
    }
    synchronized (this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  private static void setTextResource(TextView view, Integer resId) {
    // Zero is treated like null because it is no valid resource id, and setText with it would fail
    // to find a string.
    if (resId == null || resId == 0) {
      view.setText(null);
    } else {
      view.setText(resId);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // A pass with nothing dirty leaves the views untouched.
    if (dirtyFlags == 0) {
      return;
    }
    OnboardingActivityViewModel viewModel = mViewModel;
    // With no view model, every value below is null.
    Boolean headerVisible = observed(0, viewModel != null ? viewModel.isHeaderVisible() : null);
    Integer headerText = observed(1, viewModel != null ? viewModel.getHeaderText() : null);
    Boolean progressVisible = observed(2, viewModel != null ? viewModel.isProgressVisible() : null);
    Integer totalProgress = observed(3, viewModel != null ? viewModel.getTotalProgress() : null);
    Integer progress = observed(4, viewModel != null ? viewModel.getProgress() : null);
    Boolean buttonVisible = observed(5, viewModel != null ? viewModel.isButtonVisible() : null);
    Boolean buttonEnabled = observed(6, viewModel != null ? viewModel.isButtonEnabled() : null);
    Integer buttonText = observed(7, viewModel != null ? viewModel.getButtonText() : null);

    // safeUnbox turns a null Boolean into false and a null Integer into 0. So with no view model
    // the header and button are gone, the progress bar is invisible, and its max and progress are
    // both 0.
    mboundView1.setVisibility(ViewDataBinding.safeUnbox(headerVisible) ? View.VISIBLE : View.GONE);
    setTextResource(mboundView1, headerText);
    // INVISIBLE rather than GONE keeps the bar's space in the layout while it is hidden.
    mboundView2.setVisibility(ViewDataBinding.safeUnbox(progressVisible) ? View.VISIBLE : View.INVISIBLE);
    mboundView2.setMax(ViewDataBinding.safeUnbox(totalProgress));
    mboundView2.setProgress(ViewDataBinding.safeUnbox(progress));
    mboundView3.setVisibility(ViewDataBinding.safeUnbox(buttonVisible) ? View.VISIBLE : View.GONE);
    mboundView3.setEnabled(ViewDataBinding.safeUnbox(buttonEnabled));
    setTextResource(mboundView3, buttonText);
  }
}
