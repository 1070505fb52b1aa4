// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): why a load or show failed.
package com.anythink.core.api;

public class AdError {

    public static final String NOT_INITIALIZED = "2002";
    public static final String INVALID_PLACEMENT = "3001";
    public static final String NO_FILL = "4001";
    public static final String NOT_READY = "4005";

    private final String code;
    private final String desc;
    private final String platformCode;
    private final String platformMessage;

    public AdError(String code, String desc, String platformCode, String platformMessage) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
        this.platformMessage = platformMessage;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]platformCode:[ " + platformCode
                + " ]platformMSG:[ " + platformMessage + " ]";
    }
}
