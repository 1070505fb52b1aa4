// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): an image view for an ad's image.
// It keeps the URL and fetches nothing.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {

    private String imageUrl;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        imageUrl = url;
    }
}
