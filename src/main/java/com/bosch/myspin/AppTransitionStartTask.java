/*
 * Timer task that, under the owner's state lock, moves a handler from AppTransitionStarted to
 * AppTransitionDelayed, reports the cancel with its transition ID and schedules the delayed
 * follow-up transition; in any other state it changes nothing.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.TimerTask;

/**
 * TimerTask moving a started app transition into the delayed state.
 */
class AppTransitionStartTask extends TimerTask {
   /** Transition ID passed to the owner */
   final int transitionId;
   final AppTransitionHandlerBase owner;

   @Override
   public void run() {
      try {
         synchronized (owner.stateLock) {
            if (owner.state == AppTransitionHandlerBase.AppState.AppTransitionStarted) {
               owner.state = AppTransitionHandlerBase.AppState.AppTransitionDelayed;
               owner.onTransitionCancel(transitionId);
               AppTransitionHandlerBase.scheduleDelayedTransition(owner, transitionId);
            }
         }
         // Stops any further runs of this task whether or not the state changed.
         cancel();
      } catch (RuntimeException e) {
         Logger.logError(AppTransitionHandlerBase.logComponent, "AppTransitionHandlerBase", e);
      }
   }

   AppTransitionStartTask(AppTransitionHandlerBase owner, int transitionId) {
      super();
      this.owner = owner;
      this.transitionId = transitionId;
   }
}
