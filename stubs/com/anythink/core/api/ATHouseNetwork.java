// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): the one house network that serves
// every placement. It loads an ad once ATSDK.init has run, unless the placement is empty or its
// filters drop the ad, and calls back on the main looper as an SDK does. Its ads are plain views
// with a control ("Skip", "Close") that ends them.
package com.anythink.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class ATHouseNetwork {

    public interface LoadResult {
        void onResult(ATAdInfo info, AdError error);
    }

    private ATHouseNetwork() {
    }

    public static void load(Context context, String placementId, LoadResult result) {
        AdError error = null;
        ATAdInfo info = new ATAdInfo(placementId);
        if (!ATSDK.isInitialized(context)) {
            error = new AdError(AdError.NOT_INITIALIZED, "SDK is not initialized", "", "");
        } else if (TextUtils.isEmpty(placementId)) {
            error = new AdError(AdError.INVALID_PLACEMENT, "placement id is empty", "", "");
        } else if (ATSDK.isFiltered(placementId, info, new Material(placementId))) {
            error = new AdError(AdError.NO_FILL, "no fill", String.valueOf(info.getNetworkFirmId()), "ad filtered");
        }
        final AdError loadError = error;
        runOnMainLooper(() -> result.onResult(loadError == null ? info : null, loadError));
    }

    private static void runOnMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A plain ad view: a line of text naming the ad and one control. */
    public static View createAdView(Context context, ATAdInfo info, String control, View.OnClickListener onControl) {
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setText("House ad " + info.getNetworkPlacementId());
        Button button = new Button(context);
        button.setText(control);
        button.setOnClickListener(onControl);
        adView.addView(text);
        adView.addView(button);
        return adView;
    }

    /** A full-screen ad as a plain dialog; its "Close" button dismisses it and runs onClose. */
    public static void showDialog(Activity activity, ATAdInfo info, Runnable onClose) {
        new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage("House ad " + info.getNetworkPlacementId())
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> onClose.run())
                .show();
    }

    /** The house network's native material: text, a call to action and an icon URL it never fetches. */
    public static final class Material implements IATThirdPartyMaterial {
        private final String placementId;

        public Material(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public String getTitle() {
            return "House ad";
        }

        @Override
        public String getDescriptionText() {
            return "An ad of the house network";
        }

        @Override
        public View getAdIconView() {
            return null;
        }

        @Override
        public String getIconImageUrl() {
            return "https://house.invalid/icon.png";
        }

        @Override
        public String getCallToActionText() {
            return "Open";
        }

        @Override
        public View getAdLogoView() {
            return null;
        }

        @Override
        public String getAdChoiceIconUrl() {
            return null;
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public String getAdFrom() {
            return "Ad from " + placementId;
        }

        @Override
        public ATAdAppInfo getAdAppInfo() {
            return null;
        }

        @Override
        public String getAdType() {
            return "1";
        }

        @Override
        public int getNativeType() {
            return 0;
        }
    }

    /** Loading, ready state and local extras per placement, for the auto-loading ad types. */
    public static final class AutoAds {
        private final Map<String, ATAdStatusInfo> status = new HashMap<>();
        private final Map<String, ATAdInfo> ready = new HashMap<>();
        private final Map<String, Map<String, Object>> localExtras = new HashMap<>();

        /** Loads each placement; the result gets the placement and its error, null when loaded. */
        public void init(Context context, String[] placementIds, BiConsumer<String, AdError> result) {
            for (String placementId : placementIds) {
                load(context, placementId, (info, error) -> result.accept(placementId, error));
            }
        }

        private void load(Context context, String placementId, LoadResult result) {
            status.put(placementId, new ATAdStatusInfo(true, false));
            ready.remove(placementId);
            ATHouseNetwork.load(context, placementId, (info, error) -> {
                status.put(placementId, new ATAdStatusInfo(false, info != null));
                if (info != null) {
                    ready.put(placementId, info);
                }
                if (result != null) {
                    result.onResult(info, error);
                }
            });
        }

        public ATAdStatusInfo checkAdStatus(String placementId) {
            return status.get(placementId);
        }

        /**
         * Shows the ready ad of the placement as a dialog and returns it, or returns null when none
         * is ready. Close hands the ad to onClose, then the placement loads again.
         */
        public ATAdInfo show(Activity activity, String placementId, Consumer<ATAdInfo> onClose) {
            ATAdInfo info = ready.remove(placementId);
            if (info != null) {
                status.put(placementId, new ATAdStatusInfo(false, false));
                showDialog(activity, info, () -> {
                    onClose.accept(info);
                    load(activity, placementId, null);
                });
            }
            return info;
        }

        public void setLocalExtra(String placementId, Map<String, Object> extra) {
            localExtras.put(placementId, extra);
        }
    }
}
