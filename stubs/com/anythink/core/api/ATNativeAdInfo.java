// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): a native ad handed to a custom
// render. prepare() wires the close view of the app's layout to the ad's close.
package com.anythink.core.api;

import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

public class ATNativeAdInfo {

    private final IATThirdPartyMaterial material;
    private final Runnable onClose;

    public ATNativeAdInfo(IATThirdPartyMaterial material, Runnable onClose) {
        this.material = material;
        this.onClose = onClose;
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return material;
    }

    /**
     * Passes no click action, so click views report nothing here; the TopOn SDK's prepare also
     * binds them to the ad's click.
     */
    public void prepare(AdPrepareInfo prepareInfo) {
        prepareInfo.wire(null, onClose);
    }

    public static class AdPrepareInfo extends ATNativePrepareInfo {
        private FrameLayout.LayoutParams choiceViewLayoutParams;
        private List<android.view.View> appInfoClickViewList;
        private List<android.view.View> permissionClickViewList;
        private List<android.view.View> privacyClickViewList;

        public void setChoiceViewLayoutParams(FrameLayout.LayoutParams choiceViewLayoutParams) {
            this.choiceViewLayoutParams = choiceViewLayoutParams;
        }

        public void setAppInfoClickViewList(List<android.view.View> appInfoClickViewList) {
            this.appInfoClickViewList = appInfoClickViewList;
        }

        public void setPermissionClickViewList(List<android.view.View> permissionClickViewList) {
            this.permissionClickViewList = permissionClickViewList;
        }

        public void setPrivacyClickViewList(List<android.view.View> privacyClickViewList) {
            this.privacyClickViewList = privacyClickViewList;
        }
    }
}
