/*
 * Holds the latest whitelist response and lazily derives three views from it: the region list, the
 * apps of one region, and per region the categories its apps belong to. Each view is built from a
 * copy whose region lists and categories no longer reference apps blacklisted for the given OS
 * version. The view is then kept in a volatile field until setWhitelistResponse replaces the
 * response and clears all three. The getters read the stored response, so setWhitelistResponse
 * must come first.
 */
package com.bosch.myspin;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Language;
import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;
import com.bosch.softtec.cloud.thrift.myspin.service.common.TTextI18n;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TAllowedVehicleData;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TAppCategory;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TClientApp;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TOAuthProvider;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TRegionList;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TWhitelistResponse;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WhitelistCache {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("CacheHandler");

    /**
     * Directory holding downloaded icon and tile images; icons that are not integrated resolve to
     * files inside it.
     */
    private final File cacheDir;
    /**
     * Volatile, so a response or view set on one thread is seen by getters on others. The derived
     * fields stay null until first built.
     */
    private volatile TWhitelistResponse whitelistResponse;
    private volatile List<Region> regions;
    /**
     * Caches a single region, the last one built, and is rebuilt when a different region is
     * requested.
     */
    private volatile RegionInfo regionInfo;
    private volatile Map<Region, Set<RegionSession>> regionSessions;

    public WhitelistCache (File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public TWhitelistResponse getWhitelistResponse() {
        return whitelistResponse;
    }

    /**
     * Builds the app list for pRegion from the filtered response and caches it. It then checks the
     * hash of every file-backed icon and tile, even when the result came from the cache. Returns
     * null when no non-empty region list matches, and throws when an image file does not match its
     * expected hash.
     */
    public RegionInfo getRegionInfo(Region pRegion, String pOsVersion) throws IOException {
        // The cache key is the region alone. pOsVersion applies only when rebuilding, so a later
        // call with another OS version for the same region reuses the earlier result.
        if (regionInfo == null || !regionInfo.getRegion().equals(pRegion)) {
            TWhitelistResponse response = filterBlacklisted(whitelistResponse, pOsVersion);
            // Shadows the field and stays null if no region list matches. The field is assigned
            // from it after the loop.
            RegionInfo regionInfo = null;
            List<Integer> regionApps = null;
            for (TRegionList regionList : response.getRegionLists()) {
                // Codes match case-insensitively, and the first region list with at least one app
                // wins. The new RegionInfo takes its Region from that list's code, not from
                // pRegion.
                if (regionList.getCode().equalsIgnoreCase(pRegion.getIsoCode()) && regionList.getAppsSize() > 0) {
                    regionApps = regionList.getApps();
                    regionInfo = new RegionInfo(new Region(regionList.getCode()));
                    break;
                }
            }
            if (regionApps != null) {
                // Walks the region's app ids in list order. For each id it uses the first updated
                // app with the same id; ids with no matching updated app add nothing.
                for (Integer region : regionApps) {
                    for (TClientApp updatedApp : response.getUpdatedApps()) {
                        if (region == updatedApp.getAppInfo().getId()) {
                            RegionApp regionApp = new RegionApp();
                            regionApp.setAppId(updatedApp.getAppInfo().getAppId());
                            if (updatedApp.getAppInfo().getAppType() != null) {
                                // Explicit type values 1, 2 and 3 map to NATIVE, VIRTUAL and WEB,
                                // and any other value leaves the type null. Without an app type,
                                // the virtual-app property decides, so an app with no properties
                                // becomes NATIVE.
                                switch (updatedApp.getAppInfo().getAppType().getValue()) {
                                case 1:
                                    regionApp.setType(AppType.NATIVE);
                                    break;
                                case 2:
                                    regionApp.setType(AppType.VIRTUAL);
                                    break;
                                case 3:
                                    regionApp.setType(AppType.WEB);
                                    break;
                                default:
                                    regionApp.setType(null);
                                }
                            } else {
                                regionApp.setType(updatedApp.getAppInfo().getProperties() != null && updatedApp.getAppInfo().getProperties().isVirtualApp() ? AppType.VIRTUAL : AppType.NATIVE);
                            }
                            regionApp.setName(updatedApp.getAppInfo().getName());
                            regionApp.setDescription(updatedApp.getAppInfo().getDesc());
                            regionApp.setCompany(updatedApp.getAppInfo().getCompany());
                            regionApp.setTextColor(updatedApp.getAppInfo().getTextColor());
                            if (updatedApp.getAppInfo().getDownloadIdentifier() != null) {
                                regionApp.setDownloadIdentifier(updatedApp.getAppInfo().getDownloadIdentifier());
                            }

                            regionApp.setI18nNames(toI18nMap(updatedApp.getAppInfo().getI18nNames()));
                            regionApp.setI18nDescriptions(toI18nMap(updatedApp.getAppInfo().getI18nDescriptions()));

                            if (updatedApp.getAppInfo().getProperties() != null) {
                                regionApp.setWhileMoving(updatedApp.getAppInfo().getProperties().isWhileMoving());
                                regionApp.setNavigation(updatedApp.getAppInfo().getProperties().isNavigation());
                                regionApp.setVirtualApp(updatedApp.getAppInfo().getProperties().isVirtualApp());
                            }
                            // Unsupported versions are copied into a new list, which is empty when
                            // the app lists none.
                            if (updatedApp.getAppInfo().getUnsupportedVersionsSize() > 0) {
                                regionApp.setUnsupportedVersions(new ArrayList<Integer>(updatedApp.getAppInfo().getUnsupportedVersions()));
                            } else {
                                // default fallback
                                regionApp.setUnsupportedVersions(new ArrayList<Integer>());
                            }

                            String fileUri;
                            if (updatedApp.getAppInfo().isIntegratedIcon()) {
                                fileUri = "asset://";
                            } else {
                                fileUri = "file://" + cacheDir + File.separator;
                            }

                            // An icon or tile gets an id only when both its name and its id are
                            // set. Without a name, nothing is set.
                            if (updatedApp.getAppInfo().isSetIcon() && updatedApp.getAppInfo().isSetIconId()) {
                                regionApp.setIcon(new AppIcon(fileUri + updatedApp.getAppInfo().getIcon(), updatedApp.getAppInfo().getIconId()));
                            } else if (updatedApp.getAppInfo().isSetIcon()) {
                                regionApp.setIcon(new AppIcon(fileUri + updatedApp.getAppInfo().getIcon()));
                            }

                            if (updatedApp.getAppInfo().isSetTile() && updatedApp.getAppInfo().isSetTileId()) {
                                regionApp.setTile(new AppIcon(fileUri + updatedApp.getAppInfo().getTile(), updatedApp.getAppInfo().getTileId()));
                            } else if (updatedApp.getAppInfo().isSetTile()) {
                                regionApp.setTile(new AppIcon(fileUri + updatedApp.getAppInfo().getTile()));
                            }

                            regionApp.setAvailableSince(updatedApp.getAvailableSince());
                            // Vehicle data starts as an empty set and gains one entry per allowed
                            // key, with its urgency flag. It stays empty when the app lists none.
                            regionApp.setAllowedVehicleData(new HashSet<VehicleDataType>());
                            if (updatedApp.getAppInfo().getAllowedVehicleData() != null) {
                                for (TAllowedVehicleData vehicleData : updatedApp.getAppInfo().getAllowedVehicleData()) {
                                    regionApp.getAllowedVehicleData().add(new VehicleDataType(vehicleData.getKey(), vehicleData.isUrgent()));
                                }
                            } else {
                                // default fallback
                                regionApp.setAllowedVehicleData(new HashSet<VehicleDataType>());
                            }

                            // Categories are read from the stored, unfiltered response. Every
                            // category whose app ids include this app adds a session with the
                            // category name and localized names.
                            if (whitelistResponse.isSetCategories()) {
                                for (TAppCategory category : whitelistResponse.getCategories()) {
                                    if (category.isSetApps() && category.getApps().contains(updatedApp.getAppInfo().getId())) {
                                        regionApp.getCategories().add(new RegionSession(category.getName(), toI18nMap(category.getI18nNames())));
                                    }
                                }
                            }

                            // Only WEB apps get a web configuration, built from their web app
                            // properties. OAuth provider configs are added only when the app lists
                            // providers.
                            if (AppType.WEB.equals(regionApp.getType())) {
                                WebAppConfig webAppConfig = new WebAppConfig(
                                        updatedApp.getAppInfo().getWebAppProperties().getAppUrl(),
                                        updatedApp.getAppInfo().getWebAppProperties().getUsername(),
                                        updatedApp.getAppInfo().getWebAppProperties().getPassword(),
                                        updatedApp.getAppInfo().getWebAppProperties().getNativeId()
                                );
                                regionApp.setWebAppProperties(webAppConfig);

                                Set<TOAuthProvider> oAuthProviders = updatedApp.getAppInfo().getOAuthProvider();
                                if (oAuthProviders != null) {
                                    Set<OAuthProviderConfig> configs = new HashSet<>();
                                    for (TOAuthProvider oAuthProvider : oAuthProviders) {
                                        configs.add(new OAuthProviderConfig(
                                                oAuthProvider.getName(),
                                                oAuthProvider.getAuthorizeURL(),
                                                oAuthProvider.getScope(),
                                                oAuthProvider.getAccessTokenURL(),
                                                oAuthProvider.getRevokeTokenURL(),
                                                oAuthProvider.getProperties()
                                        ));
                                    }
                                    regionApp.setOAuthProviders(configs);
                                }
                            }

                            regionInfo.addApp(regionApp);

                            // Stops at the first updated app with this id, so each region app id
                            // yields at most one entry.
                            break;
                        }
                    }
                }
            } else {
                // With no matching region list, regionInfo stays null. Storing null means the next
                // call rebuilds it.
                logger.warn("No region-list for region '{}' found.", pRegion.getIsoCode());
            }
            this.regionInfo = regionInfo;
        }
        if (regionInfo != null) {
            for (RegionApp app : regionInfo.getApps()) {
                for (AppIcon icon : new AppIcon[]{app.getIcon(), app.getTile()}) {
                    if (icon != null) {
                        if (icon.getUrl().startsWith("file://")) {
                            // the file name of a cached image is its expected hash
                            String expectedHash = icon.getUrl().substring(icon.getUrl().lastIndexOf('/') + 1);
                            URI iconUri = URI.create(icon.getUrl());
                            File file = new File(iconUri);
                            if (!FileUtils.checkHash(file, expectedHash)) {
                                String actualHash = FileUtils.computeHash(file);
                                FileUtils.deleteRecursively(file);
                                throw new InvalidHashException("Retrieved File " + file + " has an invalid hash! Expected: " + expectedHash + " - Actual: " + actualHash);
                            }
                        }
                    }
                }
            }
        }
        return regionInfo;
    }

    /**
     * This is the only place the derived views are cleared, so the next getter call rebuilds them
     * from the new response.
     */
    public void setWhitelistResponse(final TWhitelistResponse pResponse) {
        whitelistResponse = pResponse;
        // invalidate cached data
        regions = null;
        regionInfo = null;
        regionSessions = null;
    }

    /**
     * Built once per response: the OS version and language of the first call fix the cached list
     * until setWhitelistResponse. Each region gets its country name in pLanguage; for example,
     * language de with code FR gives Frankreich. A code that makes the Region constructor throw
     * IllegalArgumentException drops only that region.
     */
    public List<Region> getRegions(String pOsVersion, Language pLanguage) {
        if (regions == null) {
            TWhitelistResponse whitelistedResponse = filterBlacklisted(whitelistResponse, pOsVersion);

            List<Region> regions = new ArrayList<>();
            for (TRegionList regionList : whitelistedResponse.getRegionLists()) {
                try {
                    Region region = new Region(regionList.getCode());
                    region.setLocalizedName(new Locale(pLanguage.getIsoCode(), region.getIsoCode()).getDisplayCountry());
                    regions.add(region);
                } catch (IllegalArgumentException e) {
                    logger.warn("Wrong region in current whitelist found - ignoring this region");
                }
            }
            this.regions = regions;
        }
        return regions;
    }

    /**
     * Creates a copy of the whitelist that does not include any app and their references that are blacklisted
     * for the given Android OS version
     *
     * @param pWhitelist whitelist to be filtered
     * @param androidSdkVersion Android SDK version to check the blacklist
     * @return copy of the whitelist without blacklisted apps
     */
    private TWhitelistResponse filterBlacklisted(TWhitelistResponse pWhitelist, String androidSdkVersion) {
        // Thrift's copy constructor copies deeply, so removing ids below changes only the copy,
        // never the stored response.
        TWhitelistResponse clonedOriginalResponse = new TWhitelistResponse(pWhitelist);

        List<Integer> blacklistedApps = new ArrayList<>();

        // Collects the ids of apps whose OS version blacklist matches androidSdkVersion. A
        // blacklist that fails to parse is logged, and the app is kept.
        if (clonedOriginalResponse.getUpdatedApps() != null) {
            for (TClientApp app : clonedOriginalResponse.getUpdatedApps()) {
                if (app.getAppInfo().isSetOsVersionBlacklist()) {
                    String androidVersions = app.getAppInfo().getOsVersionBlacklist();
                    VersionBlacklist versionBlacklist = null;
                    try {
                        versionBlacklist = new VersionBlacklist(androidVersions);
                    } catch (ParseException e) {
                        logger.warn("Wrong OS version blacklist format: '{}'", androidVersions);
                    }
                    if (versionBlacklist != null && versionBlacklist.matches(androidSdkVersion)) {
                        logger.warn("App with id '{}' not compatible with Android {}.", app.getAppInfo().getId(), androidSdkVersion);
                        blacklistedApps.add(app.getAppInfo().getId());
                    }
                }
            }
        }

        // With nothing blacklisted, the copy is returned as is, including any null region lists or
        // categories.
        if (blacklistedApps.isEmpty()) {
            return clonedOriginalResponse;
        }

        // Removes blacklisted ids from each region list and drops lists left empty. With blacklist
        // {2}, apps {1, 2} keep {1}, while a list holding only {2} is dropped.
        Set<TRegionList> filteredRegionLists = new HashSet<>();
        if (clonedOriginalResponse.getRegionLists() != null) {
            for (TRegionList regionList : clonedOriginalResponse.getRegionLists()) {
                regionList.getApps().removeAll(blacklistedApps);
                if (!regionList.getApps().isEmpty()) {
                    filteredRegionLists.add(regionList);
                }
            }
        }
        clonedOriginalResponse.setRegionLists(filteredRegionLists);

        // Categories lose blacklisted ids the same way. Categories with no apps to begin with are
        // dropped with a warning; those emptied by filtering are dropped silently.
        Set<TAppCategory> filteredAppCategories = new HashSet<>();
        if (clonedOriginalResponse.getCategories() != null) {
            for (TAppCategory category : clonedOriginalResponse.getCategories()) {
                if (category.isSetApps() && category.getAppsSize() >= 1) {
                    Set<Integer> apps = category.getApps();
                    apps.removeAll(blacklistedApps);
                    if (!apps.isEmpty()) {
                        filteredAppCategories.add(category);
                    }
                } else {
                    logger.warn("Found a category '{}' which contains no apps! Maybe a server bug?!", category.getName());
                }
            }
        }
        // Both collections are replaced by new sets even when they were null, so later loops over
        // them see empty sets.
        clonedOriginalResponse.setCategories(filteredAppCategories);

        return clonedOriginalResponse;
    }

    /**
     * Builds a map from each valid region code to the sessions of the categories that have an app
     * listed there, once per response, and returns the entry for pRegion, or null if there is
     * none. The field is read once into result, so the map returned is the one just checked or
     * built.
     */
    public Set<RegionSession> getRegionSessions(Region pRegion, String pOsVersion) {
        Map<Region, Set<RegionSession>> result = this.regionSessions;
        if (result == null) {
            TWhitelistResponse whitelistedResponse = filterBlacklisted(whitelistResponse, pOsVersion);
            Map<Region, Set<RegionSession>> regionSessions = new HashMap<>();
            // isSetCategories is checked on the stored response while the categories come from the
            // filtered copy. Region keys are created only inside this loop, so without a category
            // holding apps the map stays empty. Otherwise a region may get an empty set, since a
            // session is added only where the region list contains the app.
            if (whitelistResponse.isSetCategories()) {
                for (TAppCategory category : whitelistedResponse.getCategories()) {
                    if (category.isSetApps() && category.getAppsSize() >= 1) {
                        for (int app : category.getApps()) {
                            for (TRegionList regionList : whitelistedResponse.getRegionLists()) {
                                try {
                                    Region region = new Region(regionList.getCode());
                                    if (!regionSessions.containsKey(region)) {
                                        regionSessions.put(region, new HashSet<RegionSession>());
                                    }
                                    if (regionList.getApps().contains(app)) {
                                        regionSessions.get(region).add(new RegionSession(category.getName(), toI18nMap(category.getI18nNames())));
                                    }
                                } catch (IllegalArgumentException e) {
                                    logger.warn("Wrong region in current whitelist found - ignoring this region");
                                }
                            }
                        }
                    } else {
                        logger.warn("Found a category '{}' which contains no apps! Maybe a server bug?!", category.getName());
                    }
                }
            }
            this.regionSessions = regionSessions;
            result = regionSessions;
        }
        return result.get(pRegion);
    }


    /**
     * Maps each language code to its text, skipping entries whose variant is traditional; a null
     * variant is kept. A later entry with the same code overwrites an earlier one, and null input
     * gives an empty map.
     */
    private Map<String, String> toI18nMap(Set<TTextI18n> elementsI18n) {
        Map<String, String> i18n = new HashMap<>();
        if (elementsI18n != null) {
            for (TTextI18n textI18n : elementsI18n) {
                if (!"traditional".equals(textI18n.getVariant())) {
                    i18n.put(textI18n.getCode(), textI18n.getText());
                }
            }
        }
        return i18n;
    }
}
