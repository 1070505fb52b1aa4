// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): decides whether a loaded ad is
// dropped.
package com.anythink.core.api;

public interface IATAdFilter {

    boolean isAdFilter(ATAdInfo atAdInfo, IATThirdPartyMaterial materialObject);
}
