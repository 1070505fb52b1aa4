// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): process-wide flags.
package com.anythink.core.api;

public class ATCommonConfig {

    public static boolean isShowInitErrorTips = true;
}
