// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): what is known of a loaded ad. The
// stand-in has one house network, whose firm id, ad source id and eCPM are fixed here.
package com.anythink.core.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ATAdInfo {

    public static final int HOUSE_NETWORK_FIRM_ID = 66;
    public static final String HOUSE_AD_SOURCE_ID = "660001";
    public static final double HOUSE_ECPM = 12.5;

    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public double getEcpm() {
        return HOUSE_ECPM;
    }

    public int getNetworkFirmId() {
        return HOUSE_NETWORK_FIRM_ID;
    }

    public String getAdsourceId() {
        return HOUSE_AD_SOURCE_ID;
    }

    public String getNetworkPlacementId() {
        return "house_" + placementId;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("placement_id", placementId)
                    .put("network_firm_id", HOUSE_NETWORK_FIRM_ID)
                    .put("adsource_id", HOUSE_AD_SOURCE_ID)
                    .put("network_placement_id", getNetworkPlacementId())
                    .put("ecpm", HOUSE_ECPM)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
