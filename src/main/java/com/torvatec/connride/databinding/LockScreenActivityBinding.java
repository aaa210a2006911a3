/*
 * Binds the lock screen layout to a LockScreenViewModel. The constructor maps seven views by id
 * into final fields. Setting the view model, calling invalidateAll or a field change each marks a
 * dirty bit and asks for a rebind. executeBindings then clears the flags, reads four Boolean
 * values from the view model through observed, and shows or hides the unlock, zoom, connect and
 * simulation views from them. It also gives five views click listeners that call the view model,
 * or clears those listeners when no view model is set.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.lockscreen.LockScreenViewModel;

/**
 * Binding of the activity_lock_screen layout (the map shown over the lock screen), written by hand as
 * the generated ones: its views found by id, and the variables the screen sets. The camera mode label turns
 * to the next camera mode when pressed; the zoom buttons show while the developer setting shows the map
 * controls, the connect button while MoNa can start, the unlock button while the screen may be unlocked, and the
 * simulation note while the navigation is simulated (each observed from the view model).
 */
public class LockScreenActivityBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings fills. The slots run 1 to 7, so
   * the constructor asks for 8 entries, and slot 0 is not read here.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.map_container, 1);
    sViewsWithIds.put(R.id.camera_mode, 2);
    sViewsWithIds.put(R.id.simulated_navigation, 3);
    sViewsWithIds.put(R.id.zoom_out, 4);
    sViewsWithIds.put(R.id.zoom_in, 5);
    sViewsWithIds.put(R.id.connect, 6);
    sViewsWithIds.put(R.id.unlock, 7);
  }

  @NonNull
  public final FrameLayout mapContainer;
  @NonNull
  public final TextView cameraMode;
  @NonNull
  public final TextView simulatedNavigation;
  @NonNull
  public final Button zoomOut;
  @NonNull
  public final Button zoomIn;
  @NonNull
  public final Button connect;
  @NonNull
  public final Button unlock;
  @Nullable
  protected LockScreenViewModel mViewModel;

  /**
   * Starts with every bit set, and the constructor's invalidateAll then narrows it to 1. Any
   * non-zero value means a rebind is pending: bit 1 marks a new view model or a full invalidation,
   * and bit 2 marks a changed observed field.
   */
  private long mDirtyFlags = -1L;

  public LockScreenActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root's view tree and fills an 8-slot array using sViewsWithIds; the
    // private constructor then casts the slots into the view fields.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private LockScreenActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 is the number of observed local fields, matching indices 0 to 3 passed to observed in
    // executeBindings.
    super(bindingComponent, root, 4);
    this.mapContainer = (FrameLayout) bindings[1];
    this.cameraMode = (TextView) bindings[2];
    this.simulatedNavigation = (TextView) bindings[3];
    this.zoomOut = (Button) bindings[4];
    this.zoomIn = (Button) bindings[5];
    this.connect = (Button) bindings[6];
    this.unlock = (Button) bindings[7];
    // setRootTag attaches this binding to the root view. invalidateAll then schedules a first full
    // bind, so the views' visibility and listeners are set even before any view model arrives.
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static LockScreenActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_lock_screen, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LockScreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable LockScreenViewModel viewModel) {
    this.mViewModel = viewModel;
    // The flag is set under the same lock that hasPendingBindings and executeBindings use to read
    // and clear the flags.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public LockScreenViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the viewModel variable is known here; any other id returns false. A value of the wrong
    // type makes the cast throw ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((LockScreenViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns 1 instead of OR-ing it in, since a full rebind covers every pending change at
      // once.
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
    // Every field change sets bit 2, whatever its ids, and returns true so that a rebind follows.
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared before the view model is read, so a change that arrives during this
      // bind sets them again and leads to another pass instead of being lost.
      mDirtyFlags = 0L;
    }
    // Copied into a final local so that each click lambda captures the view model of this
    // particular bind.
    final LockScreenViewModel viewModel = mViewModel;
    Boolean unlockShown = observed(0, viewModel != null ? viewModel.getUnlockTrigger() : null);
    Boolean mapControlsShown = observed(1, viewModel != null ? viewModel.getDeveloperSettingFlag() : null);
    Boolean monaShown = observed(2, viewModel != null ? viewModel.getShowMona() : null);
    Boolean simulated = observed(3, viewModel != null ? viewModel.getSimulatedNavigation() : null);
    // safeUnbox turns a null Boolean into false, so with no view model, or no value yet, each of
    // these views is GONE. For example, a developer setting value of true makes both zoom buttons
    // VISIBLE, while a null unlock value keeps unlock hidden.
    unlock.setVisibility(safeUnbox(unlockShown) ? View.VISIBLE : View.GONE);
    zoomIn.setVisibility(safeUnbox(mapControlsShown) ? View.VISIBLE : View.GONE);
    zoomOut.setVisibility(safeUnbox(mapControlsShown) ? View.VISIBLE : View.GONE);
    connect.setVisibility(safeUnbox(monaShown) ? View.VISIBLE : View.GONE);
    simulatedNavigation.setVisibility(safeUnbox(simulated) ? View.VISIBLE : View.GONE);
    // With no view model each listener is set to null and a tap does nothing. Otherwise each
    // lambda calls the view model method written on its line.
    cameraMode.setOnClickListener(viewModel == null ? null : v -> viewModel.onDismiss());
    zoomIn.setOnClickListener(viewModel == null ? null : v -> viewModel.onShowNavigation());
    zoomOut.setOnClickListener(viewModel == null ? null : v -> viewModel.onShowMonaPrompt());
    connect.setOnClickListener(viewModel == null ? null : v -> viewModel.onOpenMapProjection());
    unlock.setOnClickListener(viewModel == null ? null : v -> viewModel.onUnlockScreen());
  }
}
