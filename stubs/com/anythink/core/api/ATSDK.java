// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): records the app it was started for,
// its settings, and the filters per placement that later loads obey.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATSDK {

    private static Context appContext;
    private static String appId;
    private static String appKey;
    private static String channel;
    private static boolean adLogoVisible = true;
    private static boolean networkLogDebug;
    private static final Map<String, List<String>> filteredFirmIds = new HashMap<>();
    private static final Map<String, List<String>> filteredAdSourceIds = new HashMap<>();
    private static final Map<String, IATAdFilter> adFilters = new HashMap<>();

    public static void init(Context context, String id, String key) {
        appContext = context.getApplicationContext();
        appId = id;
        appKey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void setAdLogoVisible(boolean visible) {
        adLogoVisible = visible;
    }

    /**
     * The log and logo flags are only stored here; in the TopOn SDK the debug flag turns on its
     * log output.
     */
    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void setFilterNetworkFirmIdList(String placementId, List<String> firmIds) {
        filteredFirmIds.put(placementId, firmIds);
    }

    public static void setFilterAdSourceIdList(String placementId, List<String> adSourceIds) {
        filteredAdSourceIds.put(placementId, adSourceIds);
    }

    public static void setATAdFilter(String[] placementIds, IATAdFilter filter) {
        for (String placementId : placementIds) {
            adFilters.put(placementId, filter);
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    /** Whether init has run for the application that this context belongs to. */
    static boolean isInitialized(Context context) {
        return appContext != null && appContext == context.getApplicationContext();
    }

    /** Whether the placement's filters drop this ad. */
    static boolean isFiltered(String placementId, ATAdInfo info, IATThirdPartyMaterial material) {
        List<String> firmIds = filteredFirmIds.get(placementId);
        List<String> sourceIds = filteredAdSourceIds.get(placementId);
        IATAdFilter filter = adFilters.get(placementId);
        return (firmIds != null && firmIds.contains(String.valueOf(info.getNetworkFirmId())))
                || (sourceIds != null && sourceIds.contains(info.getAdsourceId()))
                || (filter != null && filter.isAdFilter(info, material));
    }
}
