package com.bosch.myspin;

import android.content.Context;

import com.bosch.myspin.launcherlib.NewsManager;

/** The news of the mySPIN cloud for the current region; one for the app. */
public final class NewsManagerImpl implements NewsManager {

    private static NewsManagerImpl instance;

    private NewsManagerImpl() {
    }

    public static synchronized NewsManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new NewsManagerImpl();
        }
        return instance;
    }
}
