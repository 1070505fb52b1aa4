/*
 * Fills a self-rendered native ad layout from the SDK's ad material and builds the AdPrepareInfo
 * that tells the SDK which views hold the title, description, icon, call to action, logo, close
 * button and click areas. createNativeView inflates the layout, optionally gives it a gray
 * full-size background, fills it through prepareNativeAd and hands the result to
 * nativeAdInfo.prepare. Each field is shown and registered only when the material has it, and is
 * hidden otherwise. When the material has app info, that block also gets link handlers that open a
 * URL in a browser.
 */
package com.example.df_game.ads.interstitial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeImageView;
import com.percentage.outgoing.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdHelper {

    /**
     * Expects contentView to hold every id looked up below and expects material to be present,
     * since its getters are called directly. Only views that receive content are added to
     * clickViews and to the matching prepare-info setter.
     */
    public static ATNativeAdInfo.AdPrepareInfo prepareNativeAd(Context context, ATNativeAdInfo nativeAdInfo, final View contentView) {
        IATThirdPartyMaterial material = nativeAdInfo.getAdMaterial();
        ATNativeAdInfo.AdPrepareInfo adPrepareInfo = new ATNativeAdInfo.AdPrepareInfo();

        validateMaterial(material);

        // The padding is 5 dp on each side; at density 2.0 that is (int)(5*2+0.5) = 10 px.
        int dp5 = dpToPx(context, 5);
        contentView.setPadding(dp5, dp5, dp5, dp5);

        //Title
        TextView titleView = contentView.findViewById(R.id.native_ad_title);
        //Description
        TextView descriptionView = contentView.findViewById(R.id.native_ad_desc);
        //CTA
        TextView ctaView = contentView.findViewById(R.id.native_ad_install_btn);
        //sponsored by
        TextView sponsoredView = contentView.findViewById(R.id.native_ad_from);
        //Icon
        FrameLayout iconView = contentView.findViewById(R.id.native_ad_image);
        //AdChoices icon
        ATNativeImageView choiceIconImage = contentView.findViewById(R.id.native_ad_logo);
        //Close icon
        View closeView = contentView.findViewById(R.id.native_ad_close);
        FrameLayout adLogoContainer = contentView.findViewById(R.id.native_ad_logo_container);

        List<View> clickViews = new ArrayList<>();
        String titleString = material.getTitle();
        if (!TextUtils.isEmpty(titleString)) {
            titleView.setText(titleString);
            adPrepareInfo.setTitleView(titleView);
            clickViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            // An empty or null title collapses its view with GONE, so the view is neither
            // registered nor clickable.
            titleView.setVisibility(View.GONE);
        }

        String descriptionString = material.getDescriptionText();
        if (!TextUtils.isEmpty(descriptionString)) {
            descriptionView.setText(descriptionString);
            adPrepareInfo.setDescView(descriptionView);
            clickViews.add(descriptionView);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // A ready-made icon view from the network takes priority over an icon URL; the URL is
        // loaded into a new ATNativeImageView only when no view is given.
        View adIconView = material.getAdIconView();
        String iconImageString = material.getIconImageUrl();

        // The container is emptied first so that filling a reused layout again does not stack a
        // second icon next to the old one.
        iconView.removeAllViews();
        ATNativeImageView iconImageView = new ATNativeImageView(context);
        if (adIconView != null) {
            iconView.addView(adIconView);
            adPrepareInfo.setIconView(adIconView);
            clickViews.add(adIconView);
            iconView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconImageString)) { //开发者自行添加渲染icon图片
            iconView.addView(iconImageView);
            iconImageView.setImage(iconImageString);

            adPrepareInfo.setIconView(iconImageView);
            clickViews.add(iconImageView);

            iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the icon area keeps its space in the layout even
            // without an image.
            iconView.setVisibility(View.INVISIBLE);
        }

        String callToActionString = material.getCallToActionText();

        if (!TextUtils.isEmpty(callToActionString)) {
            ctaView.setText(callToActionString);
            adPrepareInfo.setCtaView(ctaView);
            clickViews.add(ctaView);
            ctaView.setVisibility(View.VISIBLE);
        } else {
            ctaView.setVisibility(View.GONE);
        }

        //Fill AdChoices icon or close icon
        View adLogoView = material.getAdLogoView();
        // The network's own logo view goes into the logo container. Without it, the container is
        // hidden and the choice icon falls back to a URL and then to a bitmap.
        if (adLogoView != null) {
            adLogoContainer.setVisibility(View.VISIBLE);
            adLogoContainer.removeAllViews();
            adLogoContainer.addView(adLogoView);
        } else {
            adLogoContainer.setVisibility(View.GONE);
            String choiceIconImgString = material.getAdChoiceIconUrl();
            Bitmap choiceIconBitmap = material.getAdLogo();
            if (!TextUtils.isEmpty(choiceIconImgString)) {
                choiceIconImage.setImage(choiceIconImgString);
                // Only the URL case registers the image with setAdLogoView; the bitmap case just
                // displays it.
                adPrepareInfo.setAdLogoView(choiceIconImage);
                choiceIconImage.setVisibility(View.VISIBLE);
            } else if (choiceIconBitmap != null) {
                choiceIconImage.setImageBitmap(choiceIconBitmap);
                choiceIconImage.setVisibility(View.VISIBLE);
            } else {
                // The bitmap is cleared so that a reused layout does not keep showing a logo from
                // an earlier ad.
                choiceIconImage.setImageBitmap(null);
                choiceIconImage.setVisibility(View.GONE);
            }
        }

        String sponsored = material.getAdFrom();
        if (!TextUtils.isEmpty(sponsored)) {
            sponsoredView.setText(sponsored);
            sponsoredView.setVisibility(View.VISIBLE);
        } else {
            sponsoredView.setVisibility(View.GONE);
        }
        // The sponsor view is registered even when it was hidden for lack of text.
        adPrepareInfo.setAdFromView(sponsoredView);

        //layout params
        FrameLayout.LayoutParams cornerLayoutParams = new FrameLayout.LayoutParams(dpToPx(context, 40), dpToPx(context, 10));
        // The choice view is 40 x 10 dp, pinned to the bottom right; at density 3.0 that is 120 x
        // 30 px.
        cornerLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        adPrepareInfo.setChoiceViewLayoutParams(cornerLayoutParams);
        // The close view is registered without any check for the material.
        adPrepareInfo.setCloseView(closeView);
        adPrepareInfo.setClickViewList(clickViews);

        //App info (optional)
        View appInfoView = contentView.findViewById(R.id.six_info);
        ATAdAppInfo appInfo = material.getAdAppInfo();
        // The app info block is shown only when the material carries an ATAdAppInfo; otherwise it
        // is hidden as a whole.
        if (appInfo != null) {
            appInfoView.setVisibility(View.VISIBLE);
            TextView functionView = appInfoView.findViewById(R.id.function_test);
            TextView appDeveloperNameTextView = appInfoView.findViewById(R.id.developer_test);
            TextView appVersionView = appInfoView.findViewById(R.id.version_test);
            TextView appPrivacyView = appInfoView.findViewById(R.id.privacy_test);
            TextView appPermissionView = appInfoView.findViewById(R.id.permission_test);

            List<View> clickViewList = new ArrayList<>();
            List<View> privacyClickViewList = new ArrayList<>();
            List<View> permissionClickViewList = new ArrayList<>();

            String appDeveloperName = appInfo.getPublisher();
            // A missing publisher or version shows blank text, but both views are still added to
            // the app info click list.
            appDeveloperNameTextView.setText(TextUtils.isEmpty(appDeveloperName) ? "" : appDeveloperName);

            String version = appInfo.getAppVersion();
            appVersionView.setText(TextUtils.isEmpty(version) ? "" : version);

            clickViewList.add(appDeveloperNameTextView);
            clickViewList.add(appVersionView);

            String functionUrl = appInfo.getFunctionUrl();
            if (!TextUtils.isEmpty(functionUrl)) {
                functionView.setVisibility(View.VISIBLE);
                clickViewList.add(functionView);
                bindOpenUrl(functionView, functionUrl);
            } else {
                // The listener is cleared so that a handler bound for an earlier ad does not
                // survive on a reused view.
                functionView.setOnClickListener(null);
                functionView.setVisibility(View.GONE);
            }

            String privacyUrl = appInfo.getAppPrivacyUrl();
            if (!TextUtils.isEmpty(privacyUrl)) {
                appPrivacyView.setVisibility(View.VISIBLE);
                privacyClickViewList.add(appPrivacyView);
                bindOpenUrl(appPrivacyView, privacyUrl);

            } else {
                appPrivacyView.setVisibility(View.GONE);
                appPrivacyView.setOnClickListener(null);
            }

            String permissionUrl = appInfo.getAppPermissonUrl();
            if (!TextUtils.isEmpty(permissionUrl)) {
                appPermissionView.setVisibility(View.VISIBLE);
                permissionClickViewList.add(appPermissionView);
                bindOpenUrl(appPermissionView, permissionUrl);
            } else {
                appPermissionView.setVisibility(View.GONE);
                appPermissionView.setOnClickListener(null);
            }

            // App info, permission and privacy clicks go to the SDK as three separate lists;
            // permission and privacy lists are empty when their URL is missing.
            adPrepareInfo.setAppInfoClickViewList(clickViewList);
            adPrepareInfo.setPermissionClickViewList(permissionClickViewList);
            adPrepareInfo.setPrivacyClickViewList(privacyClickViewList);

        } else {
            appInfoView.setVisibility(View.GONE);
        }


        return adPrepareInfo;
    }

    /**
     * 设置PlaceHolder背景颜色
     */
    private static void setPlaceholderBackground(final View adView) {
        // Used only when isDrawOverride is true. It gives the view a gray fill and a full-size,
        // centered FrameLayout frame.
        adView.setBackgroundColor(Color.GRAY);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.CENTER;
        adView.setLayoutParams(layoutParams);
    }

    /**
     * 创建自渲染View
     */
    public static View createNativeView(Context context, ATNativeAdInfo nativeAdInfo, ATAdInfo atAdInfo, boolean isDrawOverride) {
        // Returns null when either info object is missing, so callers must handle a null view.
        if (nativeAdInfo == null || atAdInfo == null) {
            return null;
        }
        // Inflated without a parent, so the root's XML layout params are not applied;
        // setPlaceholderBackground supplies MATCH_PARENT params in that case.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_native_self_mix, null, false);
        if (isDrawOverride) {
            setPlaceholderBackground(contentView);
        }
        // prepare runs only after every view has been filled, because the AdPrepareInfo it
        // receives refers to those views.
        nativeAdInfo.prepare(prepareNativeAd(context, nativeAdInfo, contentView));
        return contentView;
    }

    // 读取素材类型（结果未使用）
    private static void validateMaterial(IATThirdPartyMaterial material) {
        if (material == null) {
            return;
        }

        String adType = material.getAdType();
        int nativeType = material.getNativeType();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.625 is 26.25 + 0.5 = 26.75, which becomes 26 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 添加事件跳转
     *
     * @param view areas in which click events need to be bound
     * @param url  link
     */
    private static void bindOpenUrl(final View view, final String url) {
        // The link opens with ACTION_VIEW in a new, cleared task. Any failure, such as no app to
        // handle the URL, is only printed and never thrown to the caller.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Context viewContext = view.getContext();
                    if (viewContext != null) {
                        viewContext.startActivity(intent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
