/*
 * Lets an activity pick one image through the system content chooser and reports its file path.
 * pickImage stores both callbacks and starts the chooser with request code 1101. The host must
 * forward activity results to onActivityResult. That method resolves the returned uri with
 * AppUtils.getFilePath. On RESULT_OK it calls either the success or the error callback; other
 * result codes call neither.
 */
package com.example.df_game.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.flutter.plugin.common.PluginRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImagePicker implements PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    public final int requestCode = 1101;

    private SuccessCallback successCallback;
    private ErrorCallback errorCallback;

    /**
     * Overwrites the earlier callbacks, so only the latest pickImage call hears about a result.
     */
    public void pickImage(Activity activity,SuccessCallback callback,ErrorCallback errorCallback) {
        this.successCallback = callback;
        this.errorCallback = errorCallback;
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Results with other request codes are left to other listeners.
        if (requestCode != this.requestCode) return false;

        if (resultCode == Activity.RESULT_OK) {

            // The do-while(false) lets each failed check issue one error callback and break to the
            // shared return.
            do {
                if (data == null) {
                    errorCallback.onError("未选择图片","");
                    break;
                }

                Uri uri = data.getData();
                if (uri == null) {
                    errorCallback.onError("未选择图片","");
                    break;
                }

                String selectPath = AppUtils.getFilePath(uri);
                if (TextUtils.isEmpty(selectPath)) {
                    errorCallback.onError("文件路径不正确","");
                    break;
                }
                this.successCallback.onSuccess(selectPath);
                // Every path returns false, so callers never see the result as consumed.
                return false;
            }while (false);

        }

        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        return false;
    }


    @FunctionalInterface
    public interface SuccessCallback {
        void onSuccess(String selectImagePath);
    }

    @FunctionalInterface
    public interface ErrorCallback {
        /**
         * Here errorCode receives a short message text and errorMessage is always empty.
         */
        void onError(String errorCode,String errorMessage);
    }

}
