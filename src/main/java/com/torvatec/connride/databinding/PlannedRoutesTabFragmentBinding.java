/*
 * Binds the planned routes tab. mapBindings walks the inflated tree into a five-slot array, and
 * the constructor keeps the list and the tutorial panel, text and button from it. setViewModel, or
 * a change in one of the three registered LiveData values, marks mDirtyFlags and requests a
 * rebind. executeBindings then reads the view model's tutorial and pushes its visibility, text,
 * button text and click action to the views. The LiveData values only reach the views while a
 * lifecycle owner is set on the binding.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.viewmodel.TutorialViewModel;
import com.torvatec.connride.ui.activity.tabs.planned.PlannedRoutesViewModel;

/**
 * The concrete planned_routes_tab_fragment binding that the app's mapper makes for planned_routes_tab_fragment.xml: the planned routes tab: the list of planned and imported routes.
 * Each setter keeps its value and requests a rebind; the tutorial shows the view model's tutorial (shown, text, button
 * text) and its button runs the tutorial's accept action.
 */
public class PlannedRoutesTabFragmentBinding extends PlannedRoutesTabBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The number after each id is its slot in the array mapBindings returns; slot 0 is the root,
    // so the constructor reads slots 1 to 4.
    sViewsWithIds.put(R.id.recyclerView, 1);
    sViewsWithIds.put(R.id.tutorial, 2);
    sViewsWithIds.put(R.id.tutorial_text, 3);
    sViewsWithIds.put(R.id.tutorial_button, 4);
  }

  @NonNull
  private final View tutorial;
  @NonNull
  private final TextView tutorialText;
  @NonNull
  private final Button tutorialButton;

  public PlannedRoutesTabFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private PlannedRoutesTabFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 is the number of LiveData fields that executeBindings registers, in slots 0 to 2.
    super(bindingComponent, root, 3,
        (RecyclerView) bindings[1]);
    this.tutorial = (View) bindings[2];
    this.tutorialText = (TextView) bindings[3];
    this.tutorialButton = (Button) bindings[4];
    ((View) bindings[0]).setTag(null);
    // The root's tag is cleared just above and then set to this binding, so
    // DataBindingUtil.getBinding on the root finds it.
    setRootTag(root);
    // Makes the first frame bind even with no view model: that pass hides the tutorial, clears
    // both texts and removes the button's listener.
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
  public void setViewModel(@Nullable PlannedRoutesViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The tutorial's shown flag, text and button text are local fields 0 to 2.
    synchronized (this) {
      // Each field gets its own bit above the two used by setViewModel and invalidateAll: field 0
      // sets 0x4, field 1 sets 0x8, field 2 sets 0x10. Returning true makes ViewDataBinding
      // request a rebind.
      mDirtyFlags |= 0x4L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Flags are cleared before any view is written, and every view is set again on each pass
      // whatever bits were set, so a change arriving mid-pass marks the binding dirty again.
      mDirtyFlags = 0;
    }
    final TutorialViewModel tutorialViewModel = mViewModel == null ? null : mViewModel.getTutorialViewModel();
    LiveData<Boolean> visible = tutorialViewModel == null ? null : tutorialViewModel.isVisible();
    // Registering slot 0 replaces whatever LiveData it held before, so a new view model's tutorial
    // is watched in place of the old one; a null value unregisters the slot.
    updateLiveDataRegistration(0, visible);
    // safeUnbox turns a null or unset value into false, so the tutorial stays GONE until isVisible
    // holds true.
    tutorial.setVisibility(safeUnbox(visible == null ? null : visible.getValue()) ? View.VISIBLE : View.GONE);
    LiveData<CharSequence> content = tutorialViewModel == null ? null : tutorialViewModel.getContent();
    updateLiveDataRegistration(1, content);
    tutorialText.setText(content == null ? null : content.getValue());
    LiveData<CharSequence> buttonText = tutorialViewModel == null ? null : tutorialViewModel.getAcceptButtonText();
    updateLiveDataRegistration(2, buttonText);
    tutorialButton.setText(buttonText == null ? null : buttonText.getValue());
    // The listener captures this pass's tutorial view model and looks up getOnAcceptButtonClicked
    // only at click time.
    tutorialButton.setOnClickListener(tutorialViewModel == null ? null : v -> tutorialViewModel.getOnAcceptButtonClicked().invoke());
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
