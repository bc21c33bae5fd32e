/*
 * Loads a URL into an ImageView with Glide, using a target size given in dp and converted to
 * pixels, then center-crops the image to fill it.
 */
package com.android.download.untils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageHelper {

    public static void loadImage(ImageView imageView, String url, Context context, int widthDp, int heightDp) {
        Glide.with(context)
                .load(url)
                .override(Utils.dp2px(context, widthDp), Utils.dp2px(context, heightDp))
                .centerCrop()
                .into(imageView);
    }
}
