// Stand-in for the mySPIN cloud's whitelist service (the server that the first commit's WhitelistService reaches
// over Thrift, which can't be had): it serves the regions and the whitelisted apps of each region from the
// whitelist that ships with the app (assets/myspin/whitelist.json).
package com.bosch.myspin;

import android.content.Context;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CloudWhitelistService implements RegionService {

    private final Context context;
    private JSONObject whitelist;

    public CloudWhitelistService(Context context) {
        this.context = context;
    }

    @Override
    public void connect() throws IOException {
        try (InputStream in = context.getAssets().open("myspin/whitelist.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            whitelist = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("The whitelist can't be read", e);
        }
    }

    @Override
    public void register(PacketListener packetListener, WhitelistEntry entry) {
    }

    @Override
    public List<Region> getRegions() {
        List<Region> regions = new ArrayList<>();
        JSONObject names = whitelist.optJSONObject("regions");
        for (Iterator<String> codes = names.keys(); codes.hasNext(); ) {
            String code = codes.next();
            regions.add(new Region(code, names.optString(code)));
        }
        return regions;
    }

    /** The apps of the region's list, or of the default list for a region that has none. */
    List<JSONObject> getApps(String isoCode) {
        JSONArray ids = whitelist.optJSONObject("regionalApps").optJSONArray(isoCode.toUpperCase());
        if (ids == null) {
            ids = whitelist.optJSONArray("defaultApps");
        }
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            wanted.add(ids.optString(i));
        }
        List<JSONObject> apps = new ArrayList<>();
        JSONArray all = whitelist.optJSONArray("apps");
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.optJSONObject(i);
            if (wanted.contains(app.optString("identifier"))) {
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    public RegionInfo getRegionInfo(Region region) {
        return new RegionInfo();
    }

    @Override
    public Set<RegionSession> getSessions(Region region) {
        return Collections.emptySet();
    }
}
