/*
 * Binds the buttons of the small overlay to the presenter, using the same dirty-flag scheme as the
 * fullscreen binding: bit 2 marks a new presenter, bit 4 a full invalidation, and executeBindings
 * takes both under the object lock. buttonFour carries the click listener, which switches the
 * presenter to the fullscreen overlay type. buttonOne, buttonTwo, buttonThree and buttonFive take
 * the presenter's touch listeners for down, left, right and up. The root ConstraintLayout is held
 * privately.
 */
package com.torvatec.connride.lin.service.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.torvatec.connride.lin.service.BindingProperties;
import com.torvatec.connride.lin.service.LinService;
import com.torvatec.connride.lin.service.OverlayEventSource;
import com.torvatec.connride.lin.service.binding.callback.ClickDispatcher;

public class SmallOverlayBindingImpl extends SmallOverlayBinding implements ClickDispatcher.Callback {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  private final ConstraintLayout rootLayout;

  private final View.OnClickListener clickListener;

  private long dirtyFlags = -1L;

  public SmallOverlayBindingImpl(DataBindingComponent component, View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 6, includes, viewsWithIds));
  }

  private SmallOverlayBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // Mapped slots are reordered into fields: buttonOne gets slot 4, buttonTwo 3, buttonThree 5,
    // buttonFour 1 and buttonFive 2, while slot 0 is the root.
    super(component, root, 0
        , (Button) bindings[4]
        , (Button) bindings[3]
        , (Button) bindings[5]
        , (Button) bindings[1]
        , (Button) bindings[2]
        );
    this.buttonOne.setTag(null);
    this.buttonTwo.setTag(null);
    // The root is read after super returns because the base constructor takes only the buttons.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.buttonThree.setTag(null);
    this.buttonFour.setTag(null);
    this.buttonFive.setTag(null);
    setRootTag(root);
    // onViewClick ignores the id 1, so this listener only ever requests the fullscreen overlay.
    this.clickListener = new ClickDispatcher(this, 1);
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
      // Assigning is enough here, because bit 4 alone passes both checks in executeBindings and so
      // refreshes everything bit 2 would.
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
      // A click before any presenter is set does nothing.
      activityPresenter.setOverlayType(LinService.MmcOverlayType.FULLSCREEN);
    }
  }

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
      // OR keeps any pending bit 4, so the click listener is still attached on the first pass.
      dirtyFlags |= 2;
    }
    notifyPropertyChanged(BindingProperties.STATE_PROPERTY);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    OverlayEventSource presenter = this.presenter;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadUpDone = null;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadLeftSendMotion = null;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadRightSendMotion = null;
    View.OnTouchListener presenterCreateButtonEventTouchListenerKeyCodeDpadDownDone = null;
    // Flags 2, 4 or 6 all pass this mask; with flags 2 the touch listeners are rebuilt but the
    // click listener below is left alone.
    if((dirtyFlags & 6) != 0) {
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
    // buttonFour is skipped because it holds the click listener instead of a touch listener.
    if((dirtyFlags & 6) != 0) {
      this.buttonOne.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadDownDone);
      this.buttonTwo.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadLeftSendMotion);
      this.buttonThree.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadRightSendMotion);
      this.buttonFive.setOnTouchListener(presenterCreateButtonEventTouchListenerKeyCodeDpadUpDone);
    }
    if((dirtyFlags & 4) != 0) {
      this.buttonFour.setOnClickListener(this.clickListener);
    }
  }
}
