/*
 * Builds one banner page: a new ImageView that center-crops its picture, which the shared
 * Universal Image Loader fetches from the URL and shows.
 */
package com.brivono.vinzhou.txmet.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes the banner's image views.
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
