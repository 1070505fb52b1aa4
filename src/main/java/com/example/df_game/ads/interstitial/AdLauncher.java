/*
 * A single shared object that opens the splash or video activity for a placement id and passes the
 * results those screens report back to whichever caller asked. Each show call stores its caller's
 * callback and then starts the activity, so only the latest caller hears results. The activity
 * side reports through the AdResultCallback methods here, which forward to that stored callback.
 * onFinished ends the exchange by dropping the callback, so later events are ignored until the
 * next show call.
 */
package com.example.df_game.ads.interstitial;

import android.content.Context;
import android.content.Intent;

import com.anythink.core.api.ATAdInfo;
import com.example.df_game.App;
import com.example.df_game.ads.callback.AdResultCallback;
import com.example.df_game.java.expand.bean.Status;
import com.example.df_game.java.expand.view.VideoActivity;
import com.example.df_game.java.expand.widgets.SplashActivity;

public class AdLauncher implements AdResultCallback {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile AdLauncher instance;

    public static AdLauncher getInstance() {
        if (instance == null) {
            synchronized (AdLauncher.class) {
                if (instance == null) {
                    instance = new AdLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Set by each show call and replaced by the next one. It is cleared only by onFinished, so
     * results from an older screen reach the newer caller.
     */
    private AdResultCallback callback;

    @Override
    public void onResult(String adType, String message) {
        if (callback != null) {
            callback.onResult(adType, message);
        }
    }

    @Override
    public void onAdShown(ATAdInfo info) {
        if (callback != null) {
            callback.onAdShown(info);
        }
    }

    /**
     * Code changes are received but not passed on to the stored callback.
     */
    @Override
    public void onCodeChanged(int code) {
    }

    @Override
    public void onFinished(Status status) {
        if (callback != null) {
            // The callback is taken and the field is cleared before the call. A duplicate finish
            // then does nothing, and a new show started inside cb.onFinished keeps its new
            // callback.
            AdResultCallback cb = callback;
            callback = null;
            cb.onFinished(status);
        }
    }

    public void showSplash(String postId, AdResultCallback resultCallback) {
        callback = resultCallback;
        Context context = App.getInstance().getContext();

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("id", postId);
        // NEW_TASK is needed because the activity is started from a context that may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showVideo(String postId, String tips, AdResultCallback resultCallback) {
        callback = resultCallback;
        Context context = App.getInstance().getContext();

        Intent intent = new Intent(context,VideoActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("tips", tips);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
