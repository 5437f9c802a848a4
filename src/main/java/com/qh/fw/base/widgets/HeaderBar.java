/*
 * A title bar that inflates a layout holding a background, back icon, title and right-hand text
 * into itself. It configures them from XML attributes read once in the constructor: colours, title
 * text, size and colour, right text, and whether the back icon and the right text show. Getters
 * expose the child views so callers can change them after inflation. Clicking back finishes the
 * hosting Activity unless setActivityFinish(false) was called, and does nothing when the context
 * is not an Activity.
 */
package com.qh.fw.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.libaray.R;

public class HeaderBar extends FrameLayout {

    TextView mTitleTv;
    TextView mRightTv;
    ImageView back;

    /**
     * The constructor overwrites these defaults; there isShowRight falls back to true, not false,
     * when the attribute is absent.
     */
    Boolean isShowBack = true;
    Boolean isShowRight = false;
    String titleText = null;
    String rightText = null;
    int titleTextSize;
    int titleTextColor;
    int backgroundColor;
    RelativeLayout header_bar_bg;
    private boolean activityFinish = true;
    Context ctx;

    public HeaderBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        // The attributes must be read before initView, which applies them; recycle returns the
        // TypedArray for reuse.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar);
        isShowBack = typedArray.getBoolean(R.styleable.HeaderBar_isShowBack, true);
        isShowRight = typedArray.getBoolean(R.styleable.HeaderBar_isShowRight, true);
        titleText = typedArray.getString(R.styleable.HeaderBar_titleText);
        // The value is later passed to setTextSize, which treats it as sp, so the default 16 gives
        // 16sp.
        titleTextSize = typedArray.getInteger(R.styleable.HeaderBar_titleTextSize, 16);
        titleTextColor = typedArray.getColor(R.styleable.HeaderBar_titleTextColor, getResources().getColor(R.color.text_333));
        backgroundColor = typedArray.getColor(R.styleable.HeaderBar_backgroundColor, getResources().getColor(R.color.white));
        rightText = typedArray.getString(R.styleable.HeaderBar_rightText);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this FrameLayout, so the findViewById
        // calls search the new children.
        View view = View.inflate(ctx, R.layout.layout_header_bar, this);
        header_bar_bg = (RelativeLayout) view.findViewById(R.id.header_bar_bg);
        header_bar_bg.setBackgroundColor(backgroundColor);
        back = (ImageView) view.findViewById(R.id.mLeftIv);
        back.setVisibility(isShowBack ? VISIBLE : GONE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // activityFinish is read at click time, so setActivityFinish affects every later
                // click.
                if (!(ctx instanceof Activity)) return;
                if (activityFinish) {
                    ((Activity) ctx).finish();
                }
            }
        });
        mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        // A missing titleText attribute yields null, which TextView shows as empty text; the same
        // holds for rightText below.
        mTitleTv.setText(titleText);
        mTitleTv.setTextColor(titleTextColor);
        mTitleTv.setTextSize(titleTextSize);
        mRightTv = (TextView) view.findViewById(R.id.mRightTv);
        mRightTv.setText(rightText);
        mRightTv.setVisibility(isShowRight ? VISIBLE : GONE);
    }

    public TextView getRightText() {
        return mRightTv;
    }

    public TextView getTitle() {
        return mTitleTv;
    }

    public ImageView getBack() {
        return back;
    }

    public void setActivityFinish(boolean activityFinish) {
        this.activityFinish = activityFinish;
    }
}
