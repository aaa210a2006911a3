package com.bosch.myspin;

/**
 * {@link TimeoutSource} implementation delivering timeouts
 * depending on the current state of the owner.
 */
public class ResponseTimeoutProvider implements TimeoutSource {
   private final AudioRequester owner;


   public ResponseTimeoutProvider(AudioRequester owner) {
      this.owner = owner;
   }


   @Override
   public int getTimeout() {
      // The owner must be an AudioStateHolder. State ordinals 1, 3 and 4 give 20, ordinal 2 gives
      // 15, and any other gives 30.
      switch (((AudioStateHolder) owner).getState().ordinal()) {
         case 1:
         case 3:
         case 4:
            return 20;
         case 2:
            return 15;
         default:
            return 30;

      }
   }
};
