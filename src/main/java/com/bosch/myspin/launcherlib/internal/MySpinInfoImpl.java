/*
 * Exposes head-unit and library version details by reading the shared LauncherPreferences
 * instance and the library's integer resources on each call, so results track the latest stored
 * IVI info.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Keep;

import com.bosch.myspin.launcherlib.MySpinInfo;
import com.bosch.myspin.launcherlib.R;
import com.bosch.myspin.launcherlib.internal.privateapi.PrivateMySpinInfo;

class MySpinInfoImpl implements PrivateMySpinInfo {

    private final Context context;

    MySpinInfoImpl(Context context) {
        this.context = context;
    }

    /**
     * Builds the head unit version from the stored IVI info, using "-" for unknown parts.
     *
     * @return The head unit version string, or an empty string if no part is known.
     */
    @Keep
    @Override
    public String getIviVersion() {
        // The singleton is fetched on every call rather than cached, so this class keeps only the
        // context.
        LauncherPreferences preferences = LauncherPreferences.getInstance(context);
        String mainmicroVersion = preferences.getIviMainmicroVersion();
        String submicroVersion = preferences.getIviSubmicroVersion();
        String cansignalVersion = preferences.getIviCansignalVersion();
        String infotainmentName = preferences.getIviInfotainmentName();
        // Each missing part becomes "-": a main micro version of "1.2" with the other three parts
        // unknown gives "1.2 / - / - / -".
        String version =
                ("".equals(mainmicroVersion) ? "-" : mainmicroVersion) + " / "
                        + ("".equals(submicroVersion) ? "-" : submicroVersion) + " / "
                        + ("".equals(cansignalVersion) ? "-" : cansignalVersion) + " / "
                        + ("".equals(infotainmentName) ? "-" : infotainmentName);
        // When all four parts are unknown, the placeholder string collapses to "", matching the
        // empty default the preference getters use.
        return "- / - / - / -".equals(version) ? "" : version;
    }

    /**
     * Get the IVI protocol version.
     *
     * @return Protocol version string, or an empty string if unknown
     */
    @Override
    public final String getProtocolVersion() {
        return LauncherPreferences.getInstance(context).getIviProtocolVersion();
    }

    /**
     * Indicates the installed my Spin SDK version.
     *
     * @return The installed my Spin SDK version
     */
    @Keep
    @Override
    public MySpinInfo.Version getMySpinSdkVersion() {
        return new VersionImpl();
    }

    @Override
    public final MySpinInfo.Version getLauncherLibVersion() {
        Resources resources = context.getResources();
        // The four integer resources are passed to the VersionImpl constructor in major, minor,
        // micro, build order.
        return new VersionImpl(resources.getInteger(R.integer.launcher_lib_version_major),
                resources.getInteger(R.integer.launcher_lib_version_minor),
                resources.getInteger(R.integer.launcher_lib_version_micro),
                resources.getInteger(R.integer.launcher_lib_version_build));
    }

    /** The cloud core is part of the launcher library and has its version. */
    @Override
    public MySpinInfo.Version getCloudCoreVersion() {
        return getLauncherLibVersion();
    }

    /** A version with the hash of the build it was made from. */
    class VersionInfo extends VersionImpl {

        private final String hash;

        VersionInfo(int major, int minor, int micro, int build, String hash) {
            super(major, minor, micro, build);
            this.hash = hash;
        }

        String toStringWithHash() {
            return this + "-" + hash;
        }
    }
}
