/*
 * Routes audio requests and status changes to one listener per AudioType: dispatchControl and
 * dispatchStatus wrap their input in an event, map the enum's ordinal to an AudioEventType and
 * hand the event to the listener set by putListener, while isAudioActive asks that same listener
 * whether audio is active. The map is a plain HashMap with no locking.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.audiomanagement.AudioControl;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

class AudioActionAdapter {

   private static final Logger.LogComponent logComponent = Logger.LogComponent.AudioManagement;

   /**
    * Holds at most one handler per audio type; putListener replaces any earlier handler for the
    * same type.
    */
   private final Map<AudioType, ActionHandler<Action<AudioEventType, ? extends Object>>> listeners =
         new HashMap<AudioType, ActionHandler<Action<AudioEventType, ? extends Object>>>();


   void putListener(AudioType type,
         ActionHandler<Action<AudioEventType, ? extends Object>> audioEventListener) {
      listeners.put(type, audioEventListener);
   }


   ActionHandler<Action<AudioEventType, ? extends Object>> removeListener(AudioType audioType) {
      return listeners.remove(audioType);
   }


   void dispatchControl(ClientId clientId, AudioControl control,
         AudioType audioType) {
      AudioRequestEvent audioRequestEvent = new AudioRequestEvent(clientId, control);
      AudioEventType audioEventType;
      // Ordinal 0 of AudioControl becomes REQUEST and 1 becomes RELEASE; any further constant
      // throws.
      switch (control.ordinal()) {
         case 0:
            audioEventType = AudioEventType.REQUEST;
            break;
         case 1:
            audioEventType = AudioEventType.RELEASE;
            break;
         default:
            throw new IllegalStateException("Incorrect audio control");
      }
      AudioEventWrapper audioEvent = new AudioEventWrapper(audioEventType, audioRequestEvent);
      // A listener must be registered for audioType first; otherwise get returns null and this
      // call throws NullPointerException.
      listeners.get(audioType).handle(audioEvent);
   }


   void dispatchStatus(AudioType audioType, AudioStatus status, AudioRequestResult result) {
      AudioStatusEvent audioEvent = new AudioStatusEvent(status, result);
      AudioEventType audioEventType;
      // Ordinals 0 to 3 map to REJECT, OPEN, SUSPEND and CLOSE, so ordinal 2 yields SUSPEND;
      // anything else throws.
      switch (status.ordinal()) {
         case 0:
            audioEventType = AudioEventType.REJECT;
            break;
         case 1:
            audioEventType = AudioEventType.OPEN;
            break;
         case 2:
            audioEventType = AudioEventType.SUSPEND;
            break;
         case 3:
            audioEventType = AudioEventType.CLOSE;
            break;
         default:
            throw new IllegalStateException("Incorrect audio status");
      }
      AudioStatusWrapper audioStatusWrapper = new AudioStatusWrapper(audioEventType, audioEvent);
      listeners.get(audioType).handle(audioStatusWrapper);
   }


   boolean isAudioActive(AudioType audioType) {
      // An empty map means nothing is registered, so no audio is reported active.
      if (listeners.isEmpty()) {
         return false;
      }
      // Assumes the listener for this type is an AudioStateMachine.AudioRequestCheck; another
      // handler type throws ClassCastException, and a missing one throws on check.
      AudioStateMachine.AudioRequestCheck check = (AudioStateMachine.AudioRequestCheck) listeners.get(audioType);
      boolean audioActive = check.check();
      Logger.logInfo(logComponent, "ActionAdapter/getCurrentAudioStatus for type: " + audioType + " is "
            + audioActive);
      return audioActive;
   }

}
