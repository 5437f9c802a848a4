/*
 * Adds nothing to XListView beyond the two-argument constructor used when inflating from layout
 * XML.
 */
package com.ralmenix.lxj.ui.widget.pullable;

import android.content.Context;
import android.util.AttributeSet;

public class PullListView extends XListView {

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
