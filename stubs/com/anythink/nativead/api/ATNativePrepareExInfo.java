// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): the prepare info of a NativeAd.
package com.anythink.nativead.api;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
}
