/*
 * Binds one native ad's material into an inflated layout. Each text field and the icon is shown,
 * added to the click list and registered with the prepare info only when the material has a value
 * for it. The close view is registered whether or not any field was shown. The click list is set
 * last, so it holds every view added above.
 */
package com.example.df_game.topon.ads.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.example.df_game.ads.interstitial.NativeAdHelper;
import com.percentage.outgoing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills view_native from a native ad's material and registers its views with the prepare info.
 */
public class AdRenderer {

    public static void renderMaterial(Context context, IATThirdPartyMaterial material, View layout, ATNativePrepareExInfo prepareInfo) {
        // Converts 5 dp for the screen's density; at density 2.0 it gives 10 px.
        int dp5 = NativeAdHelper.dpToPx(context, 5);
        layout.setPadding(dp5, dp5, dp5, dp5);

        List<View> clickViews = new ArrayList<>();
        TextView titleView = layout.findViewById(R.id.native_ad_title);
        // A missing title is not registered, so the prepare info never points at a hidden view.
        if (bindText(titleView, material.getTitle(), clickViews)) {
            prepareInfo.setTitleView(titleView);
        }
        TextView descView = layout.findViewById(R.id.native_ad_desc);
        if (bindText(descView, material.getDescriptionText(), clickViews)) {
            prepareInfo.setDescView(descView);
        }
        TextView ctaView = layout.findViewById(R.id.native_ad_install_btn);
        if (bindText(ctaView, material.getCallToActionText(), clickViews)) {
            prepareInfo.setCtaView(ctaView);
        }

        ATNativeImageView iconView = layout.findViewById(R.id.native_ad_icon);
        String iconUrl = material.getIconImageUrl();
        // With no icon URL the icon becomes INVISIBLE rather than GONE, unlike the texts, so it
        // keeps its space in the layout.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconView.setImage(iconUrl);
            iconView.setVisibility(View.VISIBLE);
            prepareInfo.setIconView(iconView);
            clickViews.add(iconView);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }

        prepareInfo.setCloseView(layout.findViewById(R.id.native_ad_close));
        // Set after all the bindings, so the list is complete. An ad with no texts and no icon
        // gets an empty list.
        prepareInfo.setClickViewList(clickViews);
    }

    /**
     * Shows the text and makes the view clickable, or hides the view when the text is empty.
     */
    private static boolean bindText(TextView view, String text, List<View> clickViews) {
        // Null and empty text both count as missing.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return false;
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        clickViews.add(view);
        return true;
    }
}
