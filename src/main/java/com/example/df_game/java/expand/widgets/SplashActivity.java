/*
 * A full-screen activity that shows a splash ad and closes itself when the ad is dismissed or
 * fails. onCreate lays the window out edge to edge. It then either shows a splash that AdManager
 * already holds or asks AdManager to load one for the id passed in the intent, with this activity
 * as callback. Results go to AdLauncher: a dismiss reports a Status built from the ad's eCPM, and
 * an error reports one built from the description. Back key presses are consumed so the user
 * cannot leave early.
 */
package com.example.df_game.java.expand.widgets;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.example.df_game.ads.callback.SplashCallback;
import com.example.df_game.ads.interstitial.AdLauncher;
import com.example.df_game.ads.manager.AdManager;
import com.example.df_game.java.expand.bean.Status;
import com.percentage.outgoing.R;

public class SplashActivity extends AppCompatActivity implements SplashCallback {

    private FrameLayout adContainer;

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the activity disappear without a transition once the
        // ad ends.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onDismiss(ATAdInfo atAdInfo) {
        // finish is called before reporting, so the activity is already closing when AdLauncher
        // goes on.
        finish();
        AdLauncher.getInstance().onFinished(new Status(atAdInfo.getEcpm(), true));
    }

    @Override
    public void onAdShown(ATAdInfo atAdInfo) {
        AdLauncher.getInstance().onAdShown(atAdInfo);
    }

    @Override
    public void onError(int code, String description) {
        finish();
        AdLauncher.getInstance().onFinished(new Status(description));
    }

    @Override
    public void onLoadFailed(int code, String msg, String id) {
        // Load failures take the same path as errors: finish, then report a Status built from the
        // message.
        onError(code, msg);
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onLoaded(ATSplashAd atSplashAd) {
        // A result that arrives after the activity started finishing is ignored.
        if(isFinishing()){
            return;
        }
        if (adContainer != null && atSplashAd != null) {
            // The container is cleared before showing, so only one splash sits in it.
            adContainer.removeAllViews();
            atSplashAd.show(this, adContainer);
        } else {
            onClose();
        }
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared, and the other window flags are left
        // as they were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // From Lollipop on, the translucency set above is cleared again and replaced by
            // layout-fullscreen flags with a transparent status bar, so the content draws behind
            // it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        adContainer = findViewById(R.id.ad_container);
        ATSplashAd splash = AdManager.getInstance().getSplashAd();
        // A splash that AdManager already holds is shown at once, and setSplashCallback routes its
        // later events to this activity.
        if (null != splash) {
            AdManager.getInstance().setSplashCallback(this);
            onLoaded(splash);
        } else {
            String post = getIntent().getStringExtra("id");
            AdManager.getInstance().loadSplash(post, this);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is consumed. Repeated events go on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //将所有按返回键的处理屏蔽
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
