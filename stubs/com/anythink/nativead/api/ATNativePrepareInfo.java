// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): the views of the app's own native
// layout that the SDK binds. wire() makes the click views report clicks and the close view
// close the ad.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {

    private View titleView;
    private View descView;
    private View iconView;
    private View ctaView;
    private View adLogoView;
    private View adFromView;
    private View closeView;
    private List<View> clickViewList;

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }

    public void setAdFromView(View adFromView) {
        this.adFromView = adFromView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public void wire(Runnable onClick, Runnable onClose) {
        if (clickViewList != null && onClick != null) {
            for (View view : clickViewList) {
                view.setOnClickListener(v -> onClick.run());
            }
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> onClose.run());
        }
    }
}
