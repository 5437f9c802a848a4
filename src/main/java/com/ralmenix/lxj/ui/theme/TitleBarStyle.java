/*
 * Holds the title bar's text color and size, back icon, background color and height in a lazily
 * created shared instance, and setters can replace each value.
 */
package com.ralmenix.lxj.ui.theme;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.utils.DensityUtils;

public class TitleBarStyle {

    private static TitleBarStyle instance;

    public static TitleBarStyle getInstance() {
        if (instance == null) instance = new TitleBarStyle();
        return instance;
    }

    private int textColor;

    private float textSize;

    private int backIcon;

    private int backgroundColor;

    private int height;

    public TitleBarStyle() {
        textColor = Color.parseColor("#333333");
        // The size 17 is a bare float with no unit attached here; how it is applied depends on the
        // code that reads it.
        textSize = 17;
        backIcon = R.drawable.title_back_icon;
        backgroundColor = Color.parseColor("#FFFFFF");
        // The 44 dp height is converted to pixels once, at construction, through DensityUtils.
        // setHeight stores its argument as given, with no conversion.
        height = DensityUtils.dp2px(44.0F);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
