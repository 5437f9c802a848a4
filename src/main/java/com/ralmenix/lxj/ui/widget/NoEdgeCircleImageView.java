/*
 * Circle image view without the white border disc; the image is still drawn 6 pixels inside the
 * radius, so that ring stays empty.
 */
package com.ralmenix.lxj.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NoEdgeCircleImageView extends CircleImageView {

    public NoEdgeCircleImageView(Context context) {
        super(context);
    }

    public NoEdgeCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoEdgeCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean showBorder() {
        return false;
    }
}
