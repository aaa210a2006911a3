/*
 * Reads version information through the property interface and passes it to a VersionInfoCallback
 * as a string. The constructor registers an inner listener. On activation, that listener requests
 * every key in requestedKeys. Each Properties reply records its key in receivedKeys, key 1 is
 * converted into the version string, and cleanup runs once every requested key has been seen.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks;

import com.torvatec.connride.navigation.tomtom.listeners.VersionInfoCallback;
import com.obsatro.reflection2.ReflectionBadParameterException;
import com.obsatro.reflection2.ReflectionChannelFailureException;
import com.obsatro.reflection2.ReflectionHandler;
import com.obsatro.reflection2.ReflectionMarshalFailureException;
import com.obsatro.reflection2.iProperty.iProperty;
import com.obsatro.reflection2.iProperty.iPropertyFemale;
import com.obsatro.reflection2.iProperty.iPropertyMale;
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask;
import com.obsatro.reflectioncontext.registry.ReflectionListener;
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class VersionInfoTask extends BaseTask<VersionInfoCallback> {
    private static final Logger logger = Logger.getLogger("Task_GetVersionInfo");
    private final PropertiesListener propertiesListener = new PropertiesListener();

    /**
     * The single key requested; its replies are handled in the switch in Properties.
     */
    private final Set<Byte> requestedKeys = new HashSet<Byte>(
            Arrays.asList((byte) 1));
    /**
     * Completion is measured against requestedKeys, so a key that arrives twice does not make the
     * task finish early.
     */
    private final Set<Byte> receivedKeys = new HashSet<Byte>();

    VersionInfoTask(final ReflectionListenerRegistry reflectionListenerRegistry,
                    VersionInfoCallback listener) {
        super(reflectionListenerRegistry, listener);
        reflectionListenerRegistry.addListener(propertiesListener);
    }


    @Override
    protected void unregister() {
        reflectionListenerRegistry.removeListener(propertiesListener);
    }

    private class PropertiesListener implements ReflectionListener, iPropertyMale {
        /**
         * Scans every pair and keeps the string from the last pair that has key 1 and
         * discriminator 2. An empty array or no match gives "", and a read error logs a warning
         * and returns "" at once.
         */
        private String extractDataTypeString(iProperty.TiPropertyKeyValuePair[] value) {
            String dataTypeString = "";
            for (int i = 0; i < value.length; i++) {
                if (value[i].key == 1
                    && value[i].value.discriminator == 2) {
                    try {
                        dataTypeString = value[i].value.getEiPropertyDataTypeString();
                    } catch (ReflectionBadParameterException e) {
                        logger.warning("Properties ReflectionBadParameterException: " + e);
                        return "";
                    }
                }
            }
            return dataTypeString;
        }

        @Override
        public void Components(short[] componentList) {
        }

        @Override
        public void Property(short key, iProperty.TiPropertyKeyValuePair value) {
        }

        @Override
        public void Properties(short key, iProperty.TiPropertyKeyValuePair[] value) {
            // The short key is narrowed to a byte so that it compares equal to the Byte values
            // stored in requestedKeys.
            receivedKeys.add((byte) key);

            switch (key) {
                case 1:
                    listener.onVersionInfo(extractDataTypeString(value));
                    break;
            }

            // finish once all the requested keys have been received
            if (receivedKeys.containsAll(requestedKeys)) {
                cleanup();
            }
        }

        @Override
        public void onInterfaceActivated(ReflectionHandler reflectionHandler) {
            iPropertyFemale female = (iPropertyFemale) reflectionHandler;

            // ask for all the requested keys
            try {
                // The loop stops at the first send exception, and that key's failure is reported
                // through onFail.
                for (Byte key : requestedKeys) {
                    female.GetProperties(key);
                }
            } catch (ReflectionBadParameterException e) {
                onFail("ReflectionBadParameterException");
            } catch (ReflectionMarshalFailureException e) {
                onFail("ReflectionMarshalFailureException");
            } catch (ReflectionChannelFailureException e) {
                onFail("ReflectionChannelFailureException");
            }
        }

        @Override
        public void onInterfaceDeactivated() {
            // Losing the interface before every key has arrived fails the task.
            onFail("onInterfaceDeactivated");
        }
    }
}
