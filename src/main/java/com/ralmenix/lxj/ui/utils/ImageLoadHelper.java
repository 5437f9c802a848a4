/*
 * Wraps two image libraries behind one helper that holds a context. with and getInstance each
 * return a new helper on every call. Only getInstance sets up the universal image loader, once per
 * process, using the application context.
 */
package com.ralmenix.lxj.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.qh.fw.base.utils.imageloader.glide.GlideV4Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * with(..).load goes through GlideV4Utils with placeholder and error images; getInstance(..).displayImage
 * goes through the universal image loader, set up with its defaults on first use.
 */
public class ImageLoadHelper {
    private final Context context;

    private ImageLoadHelper(Context context) {
        this.context = context;
    }

    public static ImageLoadHelper with(Context context) {
        return new ImageLoadHelper(context);
    }

    public static ImageLoadHelper getInstance(Context context) {
        // Checked on every call, so init runs only the first time. Passing the application context
        // keeps the loader from holding on to an activity.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return new ImageLoadHelper(context);
    }

    public void load(ImageView imageView, String url, int placeholder, int error) {
        GlideV4Utils.load(context, url, imageView, placeholder, error);
    }

    public void displayImage(ImageView imageView, String url, ImageLoadingListener listener) {
        // Needs the loader to be set up already, which only getInstance does.
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }
}
