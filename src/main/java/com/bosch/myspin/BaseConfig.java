package com.bosch.myspin;

import android.content.Context;

public abstract class BaseConfig
{
    /** Value read from the {@link CloudConfiguration}. */
    protected String configValue;

    /**
     * Creates a new {@link BaseConfig} instance with the value retrieved from
     * the {@link CloudConfiguration}.
     *
     * @param context The running application's {@link Context}.
     */

    protected BaseConfig(Context context) {
        // The REST URL is read once here, so later configuration changes are not seen by this
        // instance.
        configValue = CloudConfiguration.getInstance(context).getRestUrl();
    }
}
