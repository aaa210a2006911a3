/*
 * Concrete binding for the navigation info screen. It maps the inflated view tree into typed
 * fields, observes LiveData values of the navigation view model, and reflects them in view
 * visibility, progress and text. Each observed value owns one bit of dirtyFlags: a change marks
 * its bit and requests a rebind, and executeBindings later takes a snapshot of the bits, clears
 * them, rereads only the values whose bits are set and updates the matching views. Seven nested
 * overlay bindings are tied to this one: invalidation, pending checks, the lifecycle owner and
 * binding execution are all forwarded to them, and five of them also receive the view model.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;
import com.torvatec.connride.event.events.navigation.GuidingInfo;
import com.torvatec.connride.feature.cradle.ui.view.VerticalProgressBar;
import com.torvatec.connride.feature.cradle.ui.view.ViewAnimationsKt;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;
import com.torvatec.connride.ui.binding.TextBindingAdapters;

public class CradleNavigationInfoBindingImpl extends CradleNavigationInfoBinding  {

  /**
   * Records which layouts are included where, so that mapBindings can build nested bindings at
   * fixed slots of the bindings array.
   */
  private static final ViewDataBinding.IncludedLayouts includes;
  /**
   * Maps view ids to slots 13 to 30 of the bindings array for views that are looked up by id;
   * slots 0 to 5 hold views tagged for binding, and slots 6 to 12 hold included layouts.
   */
  private static final SparseIntArray viewsWithIds;
  static {
    // The array has 31 slots: 0 to 5 are bound views, 6 to 12 are included layouts and 13 to 30
    // are views with ids. The same count must be passed to mapBindings.
    includes = new ViewDataBinding.IncludedLayouts(31);
    // The permissions warning is included under the view in slot 0, and its binding lands in slot
    // 12.
    includes.setIncludes(0, new String[] {"view_permissions_warning"}, new int[] {12}, new int[] {CradleLayoutIds.view_permissions_warning});
    // Six overlays included under the view in slot 1 land in slots 6 to 11. The scale layout is
    // listed twice, which gives two separate bindings in slots 8 and 10.
    includes.setIncludes(1, new String[] {"cradle_navigation_overlay_speed_limit", "cradle_navigation_overlay_compass", "cradle_navigation_overlay_scale", "cradle_navigation_overlay_right", "cradle_navigation_overlay_scale", "cradle_navigation_overlay_route_calculation"}, new int[] {6, 7, 8, 9, 10, 11}, new int[] {CradleLayoutIds.cradle_navigation_overlay_speed_limit, CradleLayoutIds.cradle_navigation_overlay_compass, CradleLayoutIds.cradle_navigation_overlay_scale, CradleLayoutIds.cradle_navigation_overlay_right, CradleLayoutIds.cradle_navigation_overlay_scale, CradleLayoutIds.cradle_navigation_overlay_route_calculation});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(LayoutRes.warning_frame, 13);
    viewsWithIds.put(LayoutRes.scale_layout, 14);
    viewsWithIds.put(LayoutRes.lane_image, 15);
    viewsWithIds.put(LayoutRes.compass_container, 16);
    viewsWithIds.put(LayoutRes.calc_layout, 17);
    viewsWithIds.put(LayoutRes.speed_limit_icon, 18);
    viewsWithIds.put(LayoutRes.route_layout, 19);
    viewsWithIds.put(LayoutRes.right_icon, 20);
    viewsWithIds.put(LayoutRes.calc_overlay, 21);
    viewsWithIds.put(LayoutRes.route_overlay, 22);
    viewsWithIds.put(LayoutRes.right_layout, 23);
    viewsWithIds.put(LayoutRes.route_list, 24);
    viewsWithIds.put(LayoutRes.route_info_layout, 25);
    viewsWithIds.put(LayoutRes.arrow_image, 26);
    viewsWithIds.put(LayoutRes.right_container, 27);
    viewsWithIds.put(LayoutRes.speed_text, 28);
    viewsWithIds.put(LayoutRes.turn_icon, 29);
    viewsWithIds.put(LayoutRes.maneuver_icon, 30);
  }
  // views
  private final FrameLayout warningLayout;
  /**
   * These are two bindings of the same scale layout, from slots 8 and 10, and the same scale flag
   * shows or hides both of them.
   */
  private final CradleMapScaleBinding leftScaleOverlay;
  private final CradleMapScaleBinding rightScaleOverlay;
  /**
   * Image from slot 5; its visibility follows the manual preview flag and switches between VISIBLE
   * and INVISIBLE.
   */
  private final ImageView warningIconView;

  public CradleNavigationInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the root once and returns an array of 31 entries, each one a view or a
    // nested binding at the slot fixed by the tables above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, includes, viewsWithIds));
  }
  private CradleNavigationInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are 14 local fields, with ids 0 to 13, matching the cases of onFieldChange. Each cast
    // relies on its slot holding exactly the type listed.
    super(bindingComponent, root, 14
        , (CradleNavigationBinding) bindings[9]
        , (CradleImageBinding) bindings[6]
        , (ImageView) bindings[26]
        , (RelativeLayout) bindings[25]
        , (TextView) bindings[4]
        , (ConstraintLayout) bindings[3]
        , (VerticalProgressBar) bindings[2]
        , (FrameLayout) bindings[13]
        , (ConstraintLayout) bindings[1]
        , (RecyclerView) bindings[24]
        , (RelativeLayout) bindings[23]
        , (RelativeLayout) bindings[22]
        , (ImageView) bindings[30]
        , (ImageView) bindings[29]
        , (ImageView) bindings[18]
        , (RelativeLayout) bindings[17]
        , (ConstraintLayout) bindings[16]
        , (ImageView) bindings[15]
        , (RelativeLayout) bindings[14]
        , (TextView) bindings[28]
        , (ConstraintLayout) bindings[27]
        , (CompassOverlay) bindings[7]
        , (FrameLayout) bindings[21]
        , (CradleProgressBinding) bindings[11]
        , (ImageView) bindings[20]
        , (RelativeLayout) bindings[19]
        , (RouteWarningBinding) bindings[12]
        );
    // Registering a nested binding as contained routes its rebind requests through this binding.
    // Slots 8 and 10 are registered below, once they have been stored.
    this.setContainedBinding(this.rightOverlay);
    this.setContainedBinding(this.speedLimitOverlay);
    // Clears the tag that mapBindings used to find this view in the tree.
    this.distanceText.setTag(null);
    this.speedLimitContainer.setTag(null);
    this.progressBar.setTag(null);
    this.scaleContainer.setTag(null);
    this.warningLayout = (android.widget.FrameLayout) bindings[0];
    this.warningLayout.setTag(null);
    this.leftScaleOverlay = (CradleMapScaleBinding) bindings[8];
    this.setContainedBinding(this.leftScaleOverlay);
    this.rightScaleOverlay = (CradleMapScaleBinding) bindings[10];
    this.setContainedBinding(this.rightScaleOverlay);
    this.warningIconView = (android.widget.ImageView) bindings[5];
    this.warningIconView.setTag(null);
    this.setContainedBinding(this.compassOverlay);
    this.setContainedBinding(this.routeCalculationOverlay);
    this.setContainedBinding(this.permissionsWarning);
    // Stores this binding on the root view so it can be looked up from that view later.
    this.setRootTag(root);
    // Forces a first full binding pass once construction is done.
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Assigns instead of ORing, because 0x8000 alone reaches every block of executeBindings: each
    // block mask includes 0xc000, so any earlier bits add nothing.
    synchronized(this) {
          dirtyFlags = 0x8000L;
    }
    // Nested bindings keep their own dirty bits, separate from these flags, so each one is
    // invalidated as well.
    speedLimitOverlay.invalidateAll();
    compassOverlay.invalidateAll();
    leftScaleOverlay.invalidateAll();
    rightOverlay.invalidateAll();
    rightScaleOverlay.invalidateAll();
    routeCalculationOverlay.invalidateAll();
    permissionsWarning.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Checks this binding first, then each nested one in turn; a pending change in any child
    // counts as pending for the whole screen.
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (speedLimitOverlay.hasPendingBindings()) {
      return true;
    }
    if (compassOverlay.hasPendingBindings()) {
      return true;
    }
    if (leftScaleOverlay.hasPendingBindings()) {
      return true;
    }
    if (rightOverlay.hasPendingBindings()) {
      return true;
    }
    if (rightScaleOverlay.hasPendingBindings()) {
      return true;
    }
    if (routeCalculationOverlay.hasPendingBindings()) {
      return true;
    }
    if (permissionsWarning.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the id a value was registered under in executeBindings, and each case maps
    // it to the bit 1 shifted left by that id. An unknown id returns false, so no rebind is
    // requested.
    switch (localFieldId) {
      case 0 :
        return onChangeSpeedLimitVisible((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeRouteCalculationOverlay((CradleProgressBinding) object, fieldId);
      case 2 :
        return onChangeProgress((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
      case 3 :
        return onChangeCompassVisible((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
      case 4 :
        return onChangeRightOverlay((CradleNavigationBinding) object, fieldId);
      case 5 :
        return onChangeRouteActive((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
      case 6 :
        return onChangeSpeedLimitOverlay((CradleImageBinding) object, fieldId);
      case 7 :
        return onChangeMuted((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
      case 8 :
        return onChangeFlagState((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
      case 9 :
        return onChangePermissionsWarning((RouteWarningBinding) object, fieldId);
      case 10 :
        return onChangeCompassOverlay((CompassOverlay) object, fieldId);
      case 11 :
        return onChangeScaleVisible((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 12 :
        return onChangeNavigationEvent((androidx.lifecycle.LiveData<GuidingInfo.GuidingState>) object, fieldId);
      case 13 :
        return onChangeCalculating((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  /**
   * Only a whole-value change (_all) marks the bit; any other property id returns false and is
   * ignored. Bit 0x1 belongs to the manual preview flag registered under id 0 and reruns the
   * warning icon visibility.
   */
  private boolean onChangeSpeedLimitVisible(androidx.lifecycle.MutableLiveData<Boolean> ViewModelSpeedLimitVisible, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRouteCalculationOverlay(CradleProgressBinding RouteCalculationOverlay, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x4 belongs to the slider position registered under id 2, which is copied into the
   * progress bar.
   */
  private boolean onChangeProgress(androidx.lifecycle.MutableLiveData<Integer> ViewModelProgress, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x8 is set by the value registered under id 3. executeBindings registers that id from
   * getShowScale, so this bit reruns the two scale overlays.
   */
  private boolean onChangeCompassVisible(androidx.lifecycle.LiveData<Boolean> ViewModelCompassVisible, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRightOverlay(CradleNavigationBinding RightOverlay, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x20 belongs to the value registered under id 5 from getShowCompass, which drives the
   * compass overlay.
   */
  private boolean onChangeRouteActive(androidx.lifecycle.LiveData<Boolean> ViewModelRouteActive, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSpeedLimitOverlay(CradleImageBinding SpeedLimitOverlay, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x80 belongs to the value registered under id 7 from getShowSpeedLimit, which drives the
   * speed limit overlay.
   */
  private boolean onChangeMuted(androidx.lifecycle.LiveData<Boolean> ViewModelMuted, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x100 belongs to the street name flag under id 8, which fades the distance text and the
   * speed limit container together.
   */
  private boolean onChangeFlagState(androidx.lifecycle.LiveData<Boolean> ViewModelFlagState, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePermissionsWarning(RouteWarningBinding PermissionsWarning, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x200L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeCompassOverlay(CompassOverlay CompassOverlay, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x400L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x800 belongs to the value registered under id 11, which is the same manual preview
   * LiveData as id 0; here it drives the visibility of the progress bar.
   */
  private boolean onChangeScaleVisible(androidx.lifecycle.MutableLiveData<Boolean> ViewModelScaleVisible, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x800L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x1000 belongs to the maneuver info under id 12, whose state is written into the distance
   * text.
   */
  private boolean onChangeNavigationEvent(androidx.lifecycle.LiveData<GuidingInfo.GuidingState> ViewModelNavigationEvent, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x1000L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x2000 belongs to the value under id 13 from getShowRouteInfo, which animates the right
   * overlay.
   */
  private boolean onChangeCalculating(androidx.lifecycle.LiveData<Boolean> ViewModelCalculating, int fieldId) {
    if (fieldId == CradleBindingIds._all) {
      synchronized(this) {
        dirtyFlags |= 0x2000L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // Forwarded to every nested binding so that their LiveData observers follow the same lifecycle
    // as this binding's own observers.
    super.setLifecycleOwner(lifecycleOwner);
    speedLimitOverlay.setLifecycleOwner(lifecycleOwner);
    compassOverlay.setLifecycleOwner(lifecycleOwner);
    leftScaleOverlay.setLifecycleOwner(lifecycleOwner);
    rightOverlay.setLifecycleOwner(lifecycleOwner);
    rightScaleOverlay.setLifecycleOwner(lifecycleOwner);
    routeCalculationOverlay.setLifecycleOwner(lifecycleOwner);
    permissionsWarning.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Only the viewModel id is accepted; any other id returns false and leaves the binding
    // unchanged.
    boolean variableSet = true;
      if (CradleBindingIds.viewModel == variableId) {
        setViewModel((CradleNavigationInfoViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewModel(CradleNavigationInfoViewModel ViewModel) {
    // Bit 0x4000 is part of every block mask in executeBindings, so each block rereads its
    // LiveData from the new model.
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x4000L;
    }
    // Notifies property observers of this binding, then schedules a binding pass instead of
    // binding right away.
    notifyPropertyChanged(CradleBindingIds.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes a snapshot of the flags and clears them under the lock. A change that arrives during
    // this pass sets fresh bits and schedules another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Read once, so the whole pass uses the same model even if setViewModel runs meanwhile.
    CradleNavigationInfoViewModel viewModel = this.viewModel;
    androidx.lifecycle.MutableLiveData<Boolean> ViewModelIsWarningVisible = null;
    boolean ViewModelIsWarningVisibleGetValue = false;
    int ViewModelIsWarningVisibleViewVISIBLEViewINVISIBLE = 0;
    androidx.lifecycle.MutableLiveData<Integer> ViewModelProgress = null;
    int ViewModelProgressGetValue = 0;
    LiveData<Boolean> ViewModelScaleVisible = null;
    boolean ViewModelScaleVisibleGetValue = false;
    LiveData<Boolean> ViewModelCompassVisible = null;
    boolean ViewModelCompassVisibleGetValue = false;
    LiveData<Boolean> ViewModelSpeedLimitVisible = null;
    boolean ViewModelSpeedLimitVisibleGetValue = false;
    LiveData<Boolean> ViewModelFlagState = null;
    boolean ViewModelFlagStateGetValue = false;
    LiveData<GuidingInfo.GuidingState> ViewModelNavigationEvent = null;
    GuidingInfo.GuidingState ViewModelNavigationEventGetValue = null;
    LiveData<Boolean> ViewModelCalculating = null;
    boolean ViewModelCalculatingGetValue = false;

    // 0xf9ad is the OR of the block masks below, so when only bits outside it are set, no LiveData
    // is reread.
    if ((dirtyFlags & 0xf9adL) != 0) {


      if ((dirtyFlags & 0xc001L) != 0) {

        // With no model the LiveData stays null, and the flag falls back to false.
        if (viewModel != null) {
          // read ViewModel.isWarningVisible
          ViewModelIsWarningVisible = viewModel.getManualPreviewVisible();
        }
        // Observes this LiveData under id 0. Passing null removes any observer left over from a
        // previous model.
        updateLiveDataRegistration(0, ViewModelIsWarningVisible);


        // safeUnbox turns a null value into false, so a LiveData with no value yet leaves the icon
        // INVISIBLE.
        if (ViewModelIsWarningVisible != null) {
          // read ViewModel.isWarningVisible.getValue()
          ViewModelIsWarningVisibleGetValue = ViewDataBinding.safeUnbox(ViewModelIsWarningVisible.getValue());
        }
        if((dirtyFlags & 0xc001L) != 0) {
          if(ViewModelIsWarningVisibleGetValue) {
                  dirtyFlags |= 0x20000L;
          }
          else {
                  dirtyFlags |= 0x10000L;
          }
        }


        // read ViewModel.isWarningVisible.getValue() ? View.VISIBLE : View.INVISIBLE
        ViewModelIsWarningVisibleViewVISIBLEViewINVISIBLE = ViewModelIsWarningVisibleGetValue ? View.VISIBLE : View.INVISIBLE;
      }
      if ((dirtyFlags & 0xc004L) != 0) {

        if (viewModel != null) {
          // read ViewModel.progress
          ViewModelProgress = viewModel.getSliderPosition();
        }
        updateLiveDataRegistration(2, ViewModelProgress);

        // A null slider value unboxes to 0, which leaves the progress bar empty.
        if (ViewModelProgress != null) {
          // read ViewModel.progress.getValue()
          ViewModelProgressGetValue = ViewDataBinding.safeUnbox(ViewModelProgress.getValue());
        }
      }
      if ((dirtyFlags & 0xc008L) != 0) {

        if (viewModel != null) {
          // read ViewModel.scaleVisible
          ViewModelScaleVisible = viewModel.getShowScale();
        }
        updateLiveDataRegistration(3, ViewModelScaleVisible);

        if (ViewModelScaleVisible != null) {
          // read ViewModel.scaleVisible.getValue()
          ViewModelScaleVisibleGetValue = ViewDataBinding.safeUnbox(ViewModelScaleVisible.getValue());
        }
      }
      if ((dirtyFlags & 0xc020L) != 0) {

        if (viewModel != null) {
          // read ViewModel.compassVisible
          ViewModelCompassVisible = viewModel.getShowCompass();
        }
        updateLiveDataRegistration(5, ViewModelCompassVisible);


        if (ViewModelCompassVisible != null) {
          // read ViewModel.compassVisible.getValue()
          ViewModelCompassVisibleGetValue = ViewDataBinding.safeUnbox(ViewModelCompassVisible.getValue());
        }
      }
      if ((dirtyFlags & 0xc080L) != 0) {

        if (viewModel != null) {
          // read ViewModel.speedLimitVisible
          ViewModelSpeedLimitVisible = viewModel.getShowSpeedLimit();
        }
        updateLiveDataRegistration(7, ViewModelSpeedLimitVisible);


        if (ViewModelSpeedLimitVisible != null) {
          // read ViewModel.speedLimitVisible.getValue()
          ViewModelSpeedLimitVisibleGetValue = ViewDataBinding.safeUnbox(ViewModelSpeedLimitVisible.getValue());
        }
      }
      if ((dirtyFlags & 0xc100L) != 0) {

        if (viewModel != null) {
          // read ViewModel.flagState
          ViewModelFlagState = viewModel.getShowStreetName();
        }
        updateLiveDataRegistration(8, ViewModelFlagState);


        if (ViewModelFlagState != null) {
          // read ViewModel.flagState.getValue()
          ViewModelFlagStateGetValue = ViewDataBinding.safeUnbox(ViewModelFlagState.getValue());
        }
      }
      // The same LiveData is registered again under id 11, and the value read here feeds the
      // progress bar visibility below.
      if ((dirtyFlags & 0xc800L) != 0) {

        if (viewModel != null) {
          // read ViewModel.isWarningVisible
          ViewModelIsWarningVisible = viewModel.getManualPreviewVisible();
        }
        updateLiveDataRegistration(11, ViewModelIsWarningVisible);


        if (ViewModelIsWarningVisible != null) {
          // read ViewModel.isWarningVisible.getValue()
          ViewModelIsWarningVisibleGetValue = ViewDataBinding.safeUnbox(ViewModelIsWarningVisible.getValue());
        }
      }
      if ((dirtyFlags & 0xd000L) != 0) {

        if (viewModel != null) {
          // read ViewModel.navigationEvent
          ViewModelNavigationEvent = viewModel.getManeuverInfo();
        }
        updateLiveDataRegistration(12, ViewModelNavigationEvent);


        // The value is not unboxed here: a null state is passed unchanged to the text adapter.
        if (ViewModelNavigationEvent != null) {
          // read ViewModel.navigationEvent.getValue()
          ViewModelNavigationEventGetValue = ViewModelNavigationEvent.getValue();
        }
      }
      if ((dirtyFlags & 0xe000L) != 0) {

        if (viewModel != null) {
          // read ViewModel.calculating
          ViewModelCalculating = viewModel.getShowRouteInfo();
        }
        updateLiveDataRegistration(13, ViewModelCalculating);


        if (ViewModelCalculating != null) {
          // read ViewModel.calculating.getValue()
          ViewModelCalculatingGetValue = ViewDataBinding.safeUnbox(ViewModelCalculating.getValue());
        }
      }
    }

    // Under 0xc000, a new model or a full rebind hands the model to five of the seven nested
    // overlays. The route calculation and permissions warning bindings are not given the model
    // here.
    if ((dirtyFlags & 0xc000L) != 0) {

        this.rightOverlay.setViewModel(viewModel);
        this.speedLimitOverlay.setViewModel(viewModel);
        this.leftScaleOverlay.setViewModel(viewModel);
        this.rightScaleOverlay.setViewModel(viewModel);
        this.compassOverlay.setViewModel(viewModel);
    }
    // Each block runs only when its own bit, the model bit or the full rebind bit is set. Here the
    // route info flag slides the right overlay in or out.
    if ((dirtyFlags & 0xe000L) != 0) {
      ViewAnimationsKt.animateRightOverlayVisibility(this.rightOverlay.getRoot(), ViewModelCalculatingGetValue);
    }
    if ((dirtyFlags & 0xc080L) != 0) {
      ViewAnimationsKt.animateSpeedLimitVisibility(this.speedLimitOverlay.getRoot(), ViewModelSpeedLimitVisibleGetValue);
    }
    if ((dirtyFlags & 0xc100L) != 0) {
      // Both views use the same flag, so they appear and disappear together.
      ViewAnimationsKt.animateInfoVisibility(this.distanceText, ViewModelFlagStateGetValue);
      ViewAnimationsKt.animateInfoVisibility(this.speedLimitContainer, ViewModelFlagStateGetValue);
    }
    if ((dirtyFlags & 0xd000L) != 0) {
      TextBindingAdapters.setGuidingState(this.distanceText, ViewModelNavigationEventGetValue);
    }
    if ((dirtyFlags & 0xc004L) != 0) {
      // Receives the unboxed slider position, which is 0 when the model or its value is null.
      this.progressBar.setProgress(ViewModelProgressGetValue);
    }
    if ((dirtyFlags & 0xc800L) != 0) {
      ViewAnimationsKt.animateProgressVisibility(this.progressBar, ViewModelIsWarningVisibleGetValue);
    }
    if ((dirtyFlags & 0xc008L) != 0) {
      ViewAnimationsKt.animateOverlayVisibility(this.leftScaleOverlay.getRoot(), ViewModelScaleVisibleGetValue);
      ViewAnimationsKt.animateOverlayVisibility(this.rightScaleOverlay.getRoot(), ViewModelScaleVisibleGetValue);
    }
    if ((dirtyFlags & 0xc001L) != 0) {
      // INVISIBLE is used rather than GONE, so the hidden icon keeps its space in the layout.
      this.warningIconView.setVisibility(ViewModelIsWarningVisibleViewVISIBLEViewINVISIBLE);
    }
    if ((dirtyFlags & 0xc020L) != 0) {
      ViewAnimationsKt.animateOverlayVisibility(this.compassOverlay.getRoot(), ViewModelCompassVisibleGetValue);
    }
    // Nested bindings run after their view models were set above, so they bind against the new
    // model in this same pass.
    ViewDataBinding.executeBindingsOn(this.speedLimitOverlay);
    ViewDataBinding.executeBindingsOn(this.compassOverlay);
    ViewDataBinding.executeBindingsOn(this.leftScaleOverlay);
    ViewDataBinding.executeBindingsOn(this.rightOverlay);
    ViewDataBinding.executeBindingsOn(this.rightScaleOverlay);
    ViewDataBinding.executeBindingsOn(this.routeCalculationOverlay);
    ViewDataBinding.executeBindingsOn(this.permissionsWarning);
  }
  // dirty flag: bits 0-13 local fields, bit 14 view model, bit 15 full rebind
  private  long dirtyFlags = -1L;
}
