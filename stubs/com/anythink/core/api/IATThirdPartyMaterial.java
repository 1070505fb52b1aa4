// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): the parts of an ad that the app
// renders itself.
package com.anythink.core.api;

import android.graphics.Bitmap;
import android.view.View;

public interface IATThirdPartyMaterial {

    String getTitle();

    String getDescriptionText();

    View getAdIconView();

    String getIconImageUrl();

    String getCallToActionText();

    View getAdLogoView();

    String getAdChoiceIconUrl();

    Bitmap getAdLogo();

    String getAdFrom();

    ATAdAppInfo getAdAppInfo();

    String getAdType();

    int getNativeType();
}
