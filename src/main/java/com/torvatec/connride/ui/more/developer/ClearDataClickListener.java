/*
 * Stateless dialog click listener, shared through a single instance, that passes each click's
 * dialog and button index on to DeveloperFragment.InteractionHandler.crashAfterConfirm.
 */
package com.torvatec.connride.ui.more.developer;

import android.content.DialogInterface;

public final class ClearDataClickListener implements DialogInterface.OnClickListener {
        public static final ClearDataClickListener INSTANCE = new ClearDataClickListener();

        /**
         * Private so that INSTANCE is the only instance.
         */
        private ClearDataClickListener() {
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
                DeveloperFragment.InteractionHandler.crashAfterConfirm(dialogInterface, i);
                throw null;
        }
}
