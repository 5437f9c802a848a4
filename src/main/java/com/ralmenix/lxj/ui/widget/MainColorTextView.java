/*
 * Text view whose text colour, and the 1 dp stroke of a GradientDrawable background, both come
 * from the theme's primary colour, set once at construction.
 */
package com.ralmenix.lxj.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralmenix.lxj.ui.theme.ThemeStyle;
import com.ralmenix.lxj.ui.utils.DensityUtils;

public class MainColorTextView extends AppCompatTextView {
    public MainColorTextView(Context context) {
        this(context, null);
    }

    public MainColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //颜色
        setTextColor(ThemeStyle.getInstance().getPrimaryColor());

        //背景边框
        try {
            // Any other background type makes this cast throw; the catch ignores it and that
            // background keeps its look.
            GradientDrawable background = (GradientDrawable) getBackground();

            if (background != null) {
                background.setStroke(DensityUtils.dpToPx(1f), ThemeStyle.getInstance().getPrimaryColor());
            }
        } catch (Exception e) {

        }
    }
}
