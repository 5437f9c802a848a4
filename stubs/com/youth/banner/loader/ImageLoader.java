/*
 * Stand-in for the image-loader hook of the banner library com.youth.banner, which no registry
 * serves. Only what GlideImageLoader uses: a banner hands each entry to displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
