// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): app details that some ads carry.
package com.anythink.core.api;

public interface ATAdAppInfo {

    String getPublisher();

    String getAppVersion();

    String getFunctionUrl();

    String getAppPrivacyUrl();

    String getAppPermissonUrl();
}
