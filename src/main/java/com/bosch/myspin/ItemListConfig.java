package com.bosch.myspin;

import android.content.Context;

public class ItemListConfig extends CloudAppInfo {

     /**
     * Constructor to create a new config object based on an existing one
     *
     * @param appConfig An existing config object
     */
    public ItemListConfig(final ItemListConfig appConfig) {
        super(appConfig);
    }

    @Override
    public void setUuid(String uuid) {
        // The uuid is kept both here and in the wrapped config. The cast relies on config being a
        // MultiServerConfig, as the Context constructor sets it.
        super.setUuid(uuid);
        ((MultiServerConfig)config).setUuid(uuid);
    }

    /**
     * @param context The current {@link Context}
     */
    public ItemListConfig(final Context context) {
        super(context);
        // Replaces whatever config super(context) assigned.
        config = new MultiServerConfig();
    }

    /**
     * Set a list of items.
     *
     * @param items List of items as a String array
     */
    public void setItems(final String[] items) {
        ((MultiServerConfig)config).setItems(items);
    }

}
