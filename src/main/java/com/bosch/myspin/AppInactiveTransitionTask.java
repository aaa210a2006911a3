package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.TimerTask;

/**
 * TimerTask moving a delayed app transition into the inactive state.
 */
class AppInactiveTransitionTask extends TimerTask {
   /** Transition ID for operation */
   final int transitionId;

   @Override
   public void run() {
      // Exceptions are logged rather than thrown so the Timer's thread keeps running.
      try {
         // Only a transition still in AppTransitionDelayed becomes inactive. If another path
         // changed the state first, the task just cancels itself.
         synchronized (owner.stateLock) {
            if (owner.state == AppTransitionHandlerBase.AppState.AppTransitionDelayed) {
               owner.state = AppTransitionHandlerBase.AppState.AppInactive;
               owner.onInactive(transitionId);
            }
         }
         cancel();
      } catch (RuntimeException e) {
         Logger.logError(AppTransitionHandlerBase.logComponent, "AppTransitionHandlerBase/", e);
      }
   }

   final AppTransitionHandlerBase owner;


   /**
    * Create new run for owner with specified transitionId.
    *
    * @param owner handler whose state is changed
    * @param transitionId transition ID for given task
    */
   AppInactiveTransitionTask(AppTransitionHandlerBase owner, int transitionId) {
      super();
      this.owner = owner;
      this.transitionId = transitionId;
   }
}
