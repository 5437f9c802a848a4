/*
 * A pull may start only when no item is being dragged and the grid's first row sits at its top
 * edge.
 */
package com.ralmenix.lxj.ui.widget.pullable;

import android.content.Context;
import android.util.AttributeSet;

import com.ralmenix.lxj.ui.widget.dynamicgrid.DynamicGridView;

public class PullableGridView extends DynamicGridView implements Pullable {

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty, or scrolled to its top and not dragging an item.
     */
    @Override
    public boolean canPullDown() {
        if (isEditMode()) {
            return false;
        }
        // A partly scrolled first cell has its top above the top padding, so it still blocks the
        // pull.
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null
                && getChildAt(0).getTop() >= getPaddingTop());
    }
}
