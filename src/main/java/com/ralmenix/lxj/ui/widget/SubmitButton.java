/*
 * Button whose background selector and text colour come from the theme, applied after the super
 * constructor so they replace any background or text colour set in XML.
 */
package com.ralmenix.lxj.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ralmenix.lxj.ui.theme.ThemeStyle;

public class SubmitButton extends AppCompatButton {
    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(getResources().getDrawable(ThemeStyle.getInstance().getSubmitButtonSelector()));
        setTextColor(ThemeStyle.getInstance().getSubmitTextColor());
    }

}
