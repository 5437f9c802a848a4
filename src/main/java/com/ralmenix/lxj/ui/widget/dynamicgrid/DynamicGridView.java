/*
 * Edit mode starts with the index being dragged and stops the parent from intercepting touches.
 * While it is on, each move over another cell calls the adapter's reorderItems and the drag
 * listener, and the dragged index follows the finger. Lifting or cancelling ends the drag and
 * calls onDrop, but edit mode stays on until stopEditMode.
 */
package com.ralmenix.lxj.ui.widget.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose items can be dragged to a new place once startEditMode is called (from a long
 * press): the item under the finger follows it, and lifting the finger ends the drag (onDrop).
 * The adapter must be a BaseDynamicGridAdapter.
 */
public class DynamicGridView extends GridView {
    private OnDropListener dropListener;
    private OnDragListener dragListener;
    private boolean editMode;
    /**
     * Index of the dragged item in the adapter's current order; INVALID_POSITION when no drag is
     * active.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        // Asks the parent chain not to intercept the rest of this gesture, so the moves reach this
        // grid.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside a drag, normal GridView scrolling and clicks apply; after a drop, edit mode may
        // still be on, but touches fall through here.
        if (!editMode || dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                // Items move one hop at a time: dragging from cell 2 over cell 5 calls
                // reorderItems(2, 5), and dragPosition becomes 5 for the next move.
                if (target != INVALID_POSITION && target != dragPosition) {
                    ((BaseDynamicGridAdapter<?>) getAdapter()).reorderItems(dragPosition, target);
                    if (dragListener != null) {
                        dragListener.onDragPositionChanged(dragPosition, target);
                    }
                    dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (dropListener != null) {
                    dropListener.onDrop();
                }
                break;
        }
        // During a drag every event is consumed, so the grid neither scrolls nor fires item
        // clicks.
        return true;
    }

    public interface OnDropListener {
        void onDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionChanged(int oldPosition, int newPosition);
    }
}
