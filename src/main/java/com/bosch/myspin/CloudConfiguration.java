/*
 * Reads the launcher's cloud settings from Android resources: REST URL, username, password,
 * customer id, default whitelist, the generic-user flag and region-specific gateway URLs. One
 * lazily created instance holds the application context and serves every caller. The password
 * comes from a string resource or, when a boolean resource selects it, from encoder/libvencoder.so
 * through AVEncoder. Whitelists are parsed from JSON strings on the first request and cached.
 */
package com.bosch.myspin;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bosch.myspin.launcherlib.R;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.internal.WhitelistImpl;
import com.bosch.myspin.launcherlib.internal.cloud.config.avencoder.AVEncoder;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CloudConfiguration instance is able to load the default credentials.
 */
public class CloudConfiguration {

    /**
     * The static instance keeps only the application context taken in the constructor, which lives
     * as long as the process, so it holds no Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static CloudConfiguration instance;

    private Context context;
    private final static Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;

    private List<WhitelistImpl> whitelists;

    private CloudConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy creation has no synchronization; the first call's context is used and the argument of
     * every later call is ignored.
     */
    public static CloudConfiguration getInstance(Context context) {
        if (instance == null) {
            instance = new CloudConfiguration(context);
        }
        return instance;
    }

    public String getRestUrl() {
        return context.getResources().getString(R.string.restUrl);
    }

    /**
     * Returns null when the encoded password file cannot be read; the IOException is only logged.
     */
    public String getPassword() {
        if (context.getResources().getBoolean(R.bool.useEncryptedPasswordFileInsteadOfPlainText)) {
            AVEncoder avEncoder = new AVEncoder(context);
            try {
                return avEncoder.loadPassword("encoder/libvencoder.so");
            } catch (IOException e) {
                Logger.logError(logComponent, "MS-LL:CloudConfiguration/Couldn 't load audio/video encoder!", e);
            }
            return null;
        }
        return context.getString(R.string.password);
    }

    public String getUsername() {
        return context.getString(R.string.username);
    }

    /**
     * Parsed on the first call only; later calls return the same cached, mutable list, which is
     * empty if every entry failed.
     */
    public List<WhitelistImpl> getWhitelists() {
        if (whitelists == null) {
            whitelists = new ArrayList<>();
            String[] whitelistsStrings = context.getResources().getStringArray(R.array.whitelists);
            for (String whitelistString : whitelistsStrings) {
                try {
                    // the resource strings contain escaped quotes
                    String json = whitelistString.replaceAll("\\\\\"", "\"");
                    // Example: the stored text {\"k\":\"v\"} becomes {"k":"v"}. An entry that
                    // still fails to parse, or lacks whitelistName, displayName or options, throws
                    // JSONException and is skipped with a warning, adding nothing.
                    JSONObject whitelistObject = new JSONObject(json);
                    String whitelistName = whitelistObject.getString("whitelistName");
                    String displayName = whitelistObject.getString("displayName");
                    JSONArray options = whitelistObject.getJSONArray("options");
                    // Options become bits: touch sets 1 and focus sets 2, so both give 3; unknown
                    // options are ignored, and repeats change nothing.
                    int optionFlags = 0;
                    for (int i = 0; i < options.length(); i++) {
                        String option = options.getString(i);
                        if ("touch".equals(option)) {
                            optionFlags |= 1;
                        } else if ("focus".equals(option)) {
                            optionFlags |= 2;
                        }
                    }
                    whitelists.add(new WhitelistImpl(whitelistName, displayName, optionFlags));
                } catch (JSONException e) {
                    Logger.logWarning(logComponent, "MS-LL:CloudConfiguration/Couldn't load whitelist", e);
                }
            }
        }
        return whitelists;
    }

    public String getDefaultWhitelist() {
        return context.getString(R.string.default_whitelist);
    }

    public boolean isGenericUser() {
        return context.getResources().getBoolean(R.bool.isUserGeneric);
    }

    /**
     * Locale.CHINA.getCountry() is "CN", so an ISO code of cn or CN, compared ignoring case,
     * selects gateways_cn; any other code selects gateways_row.
     */
    public String[] getGatewayUrls(Region region) {
        if (region.getIsoCode().equalsIgnoreCase(Locale.CHINA.getCountry())) {
            return context.getResources().getStringArray(R.array.gateways_cn);
        } else {
            return context.getResources().getStringArray(R.array.gateways_row);
        }
    }

    public String getCustomerId() {
        return context.getString(R.string.customerId);
    }
}
