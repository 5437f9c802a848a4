/*
 * Static helpers that build Glide requests for a URL and send the result into an ImageView, into
 * Glide's cache, or into a blocking File result. Each request starts from Glide.with(context), so
 * it follows that context's lifecycle. The variants differ in the RequestOptions they apply
 * (placeholder, error and fallback drawables, circle crop, thumbnail). They also differ in the
 * decoded type chosen with asBitmap, asGif, asDrawable or asFile. Only submit blocks; the others
 * are asynchronous and return at once.
 */
package com.qh.fw.base.utils.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideV4Utils {

    public static void load(Context context, String url, ImageView imageView) {
        // Both listener callbacks return false. That tells Glide the event was not consumed, so it
        // still sets the image or error state on the target as usual.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Unlike the five-argument loadCircleCrop, no placeholder, error or fallback drawable is
     * configured here.
     */
    public static void loadCircleCrop(Context context, String url, ImageView imageView) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30)).circleCrop();
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Fetches the image into Glide's caches without displaying it, so a later load of the same url
     * can be served from cache.
     */
    public static void preload(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .preload();
    }

    public static void load(Context context, String url, ImageView imageView, int holderImg, int errorImg) {
        // Glide shows the fallback only for a null url; any other failed load shows the error
        // drawable, which here is the same resource.
        RequestOptions options = new RequestOptions()
                .placeholder(holderImg)//占位图
                .error(errorImg)//失败图
                .fallback(errorImg);//url为空的时候,显示的图片
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);

    }

    public static void loadThumbnail(Context context, String url, ImageView imageView, int holderImg, int errorImg) {
        RequestOptions options = new RequestOptions()
                .placeholder(holderImg)//占位图
                .error(errorImg)//失败图
                .fallback(errorImg);//url为空的时候,显示的图片
        // thumbnail(0.2f) first shows a copy decoded at 20% of the target size, then swaps in the
        // full image when it is ready.
        Glide.with(context)
                .load(url)
                .thumbnail(0.2f)
                .apply(options)
                .into(imageView);

    }

    public static void loadCircleCrop(Context context, String url, ImageView imageView, int holderImg, int errorImg) {
        // circleCrop is applied to the decoded bitmap only; the placeholder and error drawables
        // are shown untransformed.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(holderImg)
                .error(errorImg)
                .fallback(errorImg);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);

    }
    //自定义使用加载
    public static void load(Context context, String url, ImageView imageView, RequestOptions options){
        // Applies the caller's options unchanged; none of this class's placeholder or error
        // defaults are added.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    //加载为Bitmap
    public static void loadAsBitmap(Context context, String url, ImageView imageView, int holderImg, int errorImg){
        RequestOptions options = new RequestOptions()
                .placeholder(holderImg)//占位图
                .error(errorImg)//失败图
                .fallback(errorImg);//url为空的时候,显示的图片
        // asBitmap decodes an animated GIF as a still image of its first frame.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }
    //加载为Gif动画
    public static void loadAsGif(Context context, String url, ImageView imageView, int holderImg, int errorImg){
        RequestOptions options = new RequestOptions()
                .placeholder(holderImg)//占位图
                .error(errorImg)//失败图
                .fallback(errorImg);//url为空的时候,显示的图片
        // asGif makes the load fail, showing errorImg, when the url is not a GIF.
        Glide.with(context)
                .asGif()
                .load(url)
                .apply(options)
                .into(imageView);
    }
    //加载为Drawable
    public static void loadAsDrawable(Context context, String url, ImageView imageView, int holderImg, int errorImg){
        RequestOptions options = new RequestOptions()
                .placeholder(holderImg)//占位图
                .error(errorImg)//失败图
                .fallback(errorImg);//url为空的时候,显示的图片
        // asDrawable is Glide's default decode type, so this behaves like the five-argument load.
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(options)
                .into(imageView);
    }
    //加载为File
    public static void loadAsFile(Context context, String url, ImageView imageView, int holderImg, int errorImg){
        RequestOptions options = new RequestOptions()
                .placeholder(holderImg)//占位图
                .error(errorImg)//失败图
                .fallback(errorImg);//url为空的时候,显示的图片
        Glide.with(context)
                .asFile()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    //不需要在主线程,加载为File
    public static File submit(Context context, String url) throws ExecutionException, InterruptedException {
        // get() blocks until the file is in Glide's disk cache. Glide rejects this call on the
        // main thread, and load failures surface as ExecutionException.
        return Glide.with(context).asFile()
                .load(url).
                        submit().get();
    }
}
