// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): details of how a splash ended.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
