/*
 * Shows one custom, centered, long-duration toast at a time, built from a layout that shows either
 * a reward image or a message.
 */
package com.example.df_game.ads.manager;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.df_game.App;
import com.percentage.outgoing.R;

public final class ToastUtil {
    /**
     * Holds the toast currently shown, so the next show or dismiss can cancel it.
     */
    private static Toast toast;

    public static void dismiss() {
        if (null != toast) {
            // Any failure while cancelling is ignored, and the reference is cleared anyway.
            try {
                toast.getView().removeCallbacks(null);
                toast.cancel();
            } catch (Throwable e) {
                // do nothing
            }

            toast = null;
        }
    }

    public static void show(String message) {
        // The old toast is cancelled first, even when the new message is empty and nothing new is
        // shown.
        dismiss();

        if (TextUtils.isEmpty(message)) {
            return;
        }

        Context context = App.getInstance().getApplicationContext();
        toast = new Toast(context);
        View view = View.inflate(context, R.layout.view_toast_reward, null);

        // A one-character message acts as a flag: "1" shows the reward image and any other single
        // character hides it. The text view is made visible only for longer messages.
        if (message.length() == 1) {
            //是否显示奖励
            view.findViewById(R.id.toast_reward).setVisibility("1".equals(message) ? View.VISIBLE : View.GONE);
        } else {
            TextView msg = view.findViewById(R.id.toast_msg);
            msg.setVisibility(View.VISIBLE);
            // The message is parsed as HTML, so longer messages may carry markup.
            msg.setText(Html.fromHtml(message));
        }

        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
