package com.bosch.myspin.serverimpl.whitelist;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Makes the intents that start the apps of the whitelist: native apps, the launcher's virtual apps and web apps. */
public class WhitelistIntentFactory {

    private final PackageManager packageManager;
    private final String launcherPackage;

    public WhitelistIntentFactory(PackageManager packageManager, String launcherPackage) {
        this.packageManager = packageManager;
        this.launcherPackage = launcherPackage;
    }

    /** The launch intent of an installed app, null when the app has none. */
    public Intent createAppIntent(String packageName) {
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    /** An intent for the launcher's activity that shows the virtual app; null without a class. */
    public Intent createVirtualAppIntent(String className) {
        if (className == null) {
            return null;
        }
        return new Intent().setComponent(new ComponentName(launcherPackage, className));
    }

    /** An intent for the launcher's web app container with the web app's id. */
    public Intent createWebAppIntent(String className, String webAppId) {
        Intent intent = createVirtualAppIntent(className);
        if (intent != null) {
            intent.putExtra("com.bosch.myspin.EXTRA_WEB_APP_ID", webAppId);
        }
        return intent;
    }
}
