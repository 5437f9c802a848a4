/*
 * Draws its image as a circle filled by a BitmapShader whose matrix centre-crops the bitmap,
 * optionally over a white disc that serves as a border. Each image setter and onSizeChanged stores
 * the bitmap taken from the drawable and calls updateShader, which rebuilds paint, view rectangle,
 * radius and matrix and then invalidates; onDraw only reads that state. A drawable that isn't a
 * BitmapDrawable leaves imagePaint null, so nothing is drawn.
 */
package com.ralmenix.lxj.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private final String tag = "MyCircleImageView";
    /**
     * Applied in initView; the drawing itself relies on the shader matrix, which does its own
     * centre crop.
     */
    private final ScaleType scaleType = ScaleType.CENTER_CROP;

    //画笔与绘制区域
    private Paint borderPaint = null;
    private Paint imagePaint = null;
    private RectF viewRect = null;
    private Bitmap bitmap;

    //Resize matrix for the shader
    private Matrix shaderMatrix = null;

    //Shader，使用它来绘图
    private BitmapShader shader;
    //Bitmap 实际像素数（拉伸之前的）
    private int bitmapHeight;
    private int bitmapWidth;
    //半径（指圆形图片）
    private float radius;


    public CircleImageView(Context context) {
        super(context);
        log("CircleImageView(Context context)");
        initView();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        log("CircleImageView(Context context, AttributeSet attrs, int defStyle)");
        initView();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        log("CircleImageView(Context context, AttributeSet attrs)");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        log("init");
        setScaleType(scaleType);
        // Field initializers such as imagePaint = null run only after the super constructor
        // returns, so if that constructor already called an overridden setter the paint was
        // cleared; bitmap has no initializer and survives, and this call rebuilds the paint from
        // it.
        updateShader();
    }

    /**
     * 初始化shader
     */
    private void updateShader() {
        log("setup");

        // Without a BitmapDrawable there is no paint, so onDraw draws nothing.
        if (bitmap==null) {
            imagePaint = null;
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if(null == imagePaint){
            imagePaint = new Paint();
        }
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        if(viewRect == null){
            viewRect = new RectF();
        }
        // Before layout the size is 0, so radius becomes 0 and nothing shows until onSizeChanged
        // calls this again with real dimensions.
        viewRect.set(0, 0, getWidth(), getHeight());


        // Half the shorter side, so the circle fits inside: a 300x200 view gives radius 100.
        radius = Math.min(viewRect.width()/2.0f, viewRect.height()/2.0f);

        updateMatrix();

        invalidate();

    }

    /**
     * 更新matrix，设置shader
     */
    private void updateMatrix() {

        if (shaderMatrix == null) {
            shaderMatrix = new Matrix();
        }
        // Reset to identity so scale and translation from an earlier image or size don't build up.
        shaderMatrix.set(null);

        float scale;

        // Center-crop scaling: the bitmap is scaled until it covers both sides. For example, a
        // 400x200 bitmap in a 100x100 view takes scale 100/200 = 0.5 and becomes 200x100, then is
        // moved to the centre, so the overflow is cut off evenly on both sides.
        if((float) bitmapWidth/bitmapHeight > viewRect.width()/viewRect.height()){
            // 如果图片的宽比较大
            // 要填充至目标视图，就要让图片的高达到目标视图的高
            scale = viewRect.height()/bitmapHeight;
        }else{
            // A bitmap as tall as or taller than the view in ratio matches widths instead: a
            // 200x400 bitmap in a 100x100 view takes scale 0.5, becomes 100x200 and is shifted up
            // by 50.
            scale = viewRect.width()/bitmapWidth;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((viewRect.width() - bitmapWidth * scale) / 2, (viewRect.height() - bitmapHeight * scale) / 2);

        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        log("onDraw");

        // 只有由Bitmap得到的画笔才能绘制
        if (getDrawable() == null || imagePaint == null){
            return;
        }

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);

        // 绘制底圆（边框）
        if (showBorder()) {
            // The border disc uses the full radius and the image is drawn 6 pixels smaller,
            // leaving a 6-pixel white ring; integer division puts the centre of a 101-pixel-wide
            // view at 50.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, borderPaint);
        }

        // 绘制圆形图片
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - 6f, imagePaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        log("onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        log("setImageDrawable");
        super.setImageDrawable(drawable);
        // 直接设置drawable的时候，将其转换为Bitmap来设置
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is read back through getDrawable because the super call wraps the input in a
        // drawable.
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    /**
     * 将Drawable转换为Bitmap，只支持BitmapDrawable
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Any other drawable type, such as a colour drawable, gives null, which updateShader
        // treats as no image.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    private void log(String content){
    }

    protected boolean showBorder() {
        return true;
    }

}
