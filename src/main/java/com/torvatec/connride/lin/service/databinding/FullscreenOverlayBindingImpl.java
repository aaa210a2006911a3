/*
 * Binds five buttons of the fullscreen overlay to the presenter. A click on the first button
 * switches the overlay to the small type. The other four buttons get touch listeners that the
 * presenter creates for the up, left, right and down key codes. Changes are tracked in dirtyFlags:
 * setPresenter and invalidateAll set a bit and request a rebind, and executeBindings later takes
 * and clears those bits under the object lock.
 */
package com.torvatec.connride.lin.service.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.torvatec.connride.lin.service.BindingProperties;
import com.torvatec.connride.lin.service.LinService;
import com.torvatec.connride.lin.service.OverlayEventSource;
import com.torvatec.connride.lin.service.binding.callback.ClickDispatcher;

public class FullscreenOverlayBindingImpl extends FullscreenOverlayBinding implements ClickDispatcher.Callback {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  private final Button buttonOne;

  private final Button buttonTwo;

  private final Button buttonThree;

  private final Button buttonFour;

  private final Button buttonFive;

  private final View.OnClickListener clickListener;

  /**
   * Bit 2 marks a new presenter and bit 4 a full invalidation; the constructor's call to
   * invalidateAll replaces the initial -1 with 4.
   */
  private long dirtyFlags = -1L;

  public FullscreenOverlayBindingImpl(DataBindingComponent component, View root) {
    // Six slots are mapped: slot 0 is the root layout and slots 1 to 5 are the buttons, read in
    // that order below.
    this(component, root, ViewDataBinding.mapBindings(component, root, 6, includes, viewsWithIds));
  }

  private FullscreenOverlayBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, 0
        , (LinearLayout) bindings[0]
        );
    this.rootLayout.setTag(null);
    this.buttonOne = (Button) bindings[1];
    this.buttonOne.setTag(null);
    this.buttonTwo = (Button) bindings[2];
    this.buttonTwo.setTag(null);
    this.buttonThree = (Button) bindings[3];
    this.buttonThree.setTag(null);
    this.buttonFour = (Button) bindings[4];
    this.buttonFour.setTag(null);
    this.buttonFive = (Button) bindings[5];
    this.buttonFive.setTag(null);
    setRootTag(root);
    // onViewClick ignores the id 1, so this single listener always requests the small overlay.
    this.clickListener = new ClickDispatcher(this, 1);
    // Sets bit 4 so the first pass attaches the click listener and sets the touch listeners, which
    // stay null until a presenter exists.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if(dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void onViewClick(int sourceId, View view) {
    OverlayEventSource activityPresenter = presenter;
    boolean presenterNonNull = (activityPresenter) != null;
    if(presenterNonNull) {
      activityPresenter.setOverlayType(LinService.MmcOverlayType.SMALL);
    }
  }

  /**
   * Returns true only for STATE_PROPERTY; the value there must be an OverlayEventSource or null,
   * otherwise the cast throws.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BindingProperties.STATE_PROPERTY == variableId) {
      setPresenter((OverlayEventSource) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setPresenter(OverlayEventSource presenter) {
    this.presenter = presenter;
    synchronized(this) {
      // OR keeps any pending bit 4, so a presenter set before the first pass does not stop the
      // click listener from being attached.
      dirtyFlags |= 2;
    }
    notifyPropertyChanged(BindingProperties.STATE_PROPERTY);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Swapping the flags out in one locked step means a change made during binding leaves fresh
      // bits for a later pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    OverlayEventSource presenter = this.presenter;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadUpDone = null;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadLeftSendMotion = null;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadRightSendMotion = null;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadDownDone = null;
    // Mask 6 matches a presenter change (2) or a full invalidation (4); for example, flags 2
    // rebuilds these listeners but leaves the click listener as it is.
    if((dirtyFlags & 6) != 0) {
      // With no presenter the four locals stay null, so the buttons below have their touch
      // listeners removed.
      if(presenter != null) {
        // read presenter.createTouchListener(KEYCODE_DPAD_UP, false)
        presenterCreateButtonEventTouchListenerKeyCodeDpadUpDone = presenter.createTouchListener(19, false);
        // read presenter.createTouchListener(KEYCODE_DPAD_LEFT, true)
        presenterCreateButtonEventTouchListenerKeyCodeDpadLeftSendMotion = presenter.createTouchListener(21, true);
        // read presenter.createTouchListener(KEYCODE_DPAD_RIGHT, true)
        presenterCreateButtonEventTouchListenerKeyCodeDpadRightSendMotion = presenter.createTouchListener(22, true);
        // read presenter.createTouchListener(KEYCODE_DPAD_DOWN, false)
        presenterCreateButtonEventTouchListenerKeyCodeDpadDownDone = presenter.createTouchListener(20, false);
      }
    }
    // Only a full invalidation re-attaches the click listener, since it depends on no variable.
    if((dirtyFlags & 4) != 0) {
      this.buttonOne.setOnClickListener(this.clickListener);
    }
    if((dirtyFlags & 6) != 0) {
      this.buttonTwo.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadUpDone);
      this.buttonThree.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadLeftSendMotion);
      this.buttonFour.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadRightSendMotion);
      this.buttonFive.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadDownDone);
    }
  }
}
