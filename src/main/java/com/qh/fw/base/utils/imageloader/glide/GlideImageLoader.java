/*
 * Lets the banner library load its images through Glide; each banner path is cast to String, so a
 * non-String item throws ClassCastException.
 */
package com.qh.fw.base.utils.imageloader.glide;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideV4Utils.load(context,(String) path,imageView);
    }
}
