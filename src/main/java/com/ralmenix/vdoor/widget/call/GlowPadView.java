/*
 * The constructor reads a resource array named by the vdoorTargetDrawables attribute and keeps
 * both its ids and its drawables. Sizes come from the shorter view side: the handle and each
 * target have a radius of one eighth of it, and targets sit on a ring whose radius is half the
 * side minus that. onTouchEvent grabs on a down near the centre, moves the handle with the finger,
 * and on release picks a target by angle. onDraw shows targets only while grabbed or when
 * showTargetsOnIdle is set.
 */
package com.ralmenix.vdoor.widget.call;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralmenix.vdoor.R;

/**
 * Lock-screen answer pad: a handle in the middle and targets on a ring around it (the drawables
 * of the vdoorTargetDrawables array, target 0 on the right, the rest counter-clockwise at equal
 * angles). Touching the handle grabs it; letting go past half the ring triggers the target
 * nearest in angle, then the handle is released.
 */
public class GlowPadView extends View {

    /**
     * Call order: on a grab, onGrabbed and then onGrabbedStateChange with CENTER_HANDLE. On a
     * release, onReleased, then onTrigger if a target was chosen, then onGrabbedStateChange with
     * NO_HANDLE, and finally onFinishFinalAnimation only when a target triggered.
     */
    public interface OnTriggerListener {
        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChange(View v, int handle);

        void onFinishFinalAnimation();
    }

    private static final int NO_HANDLE = 0;
    private static final int CENTER_HANDLE = 1;

    /**
     * Parallel to targets: index i holds the resource id whose drawable is targets[i]. Both arrays
     * stay empty when the attribute is missing.
     */
    private int[] targetIds = new int[0];
    private Drawable[] targets = new Drawable[0];
    private OnTriggerListener listener;
    private boolean showTargetsOnIdle;
    private boolean grabbed;
    private float handleX, handleY;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlowPadView(Context context) {
        this(context, null);
    }

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlowPadView);
        // 0 means the attribute is not set, so no targets are loaded.
        int arrayId = a.getResourceId(R.styleable.GlowPadView_vdoorTargetDrawables, 0);
        a.recycle();
        if (arrayId != 0) {
            TypedArray array = getResources().obtainTypedArray(arrayId);
            targetIds = new int[array.length()];
            targets = new Drawable[array.length()];
            for (int i = 0; i < targetIds.length; i++) {
                targetIds[i] = array.getResourceId(i, 0);
                targets[i] = getResources().getDrawable(targetIds[i]);
            }
            array.recycle();
        }
        handlePaint.setColor(0xFFFFFFFF);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    public void setShowTargetsOnIdle(boolean show) {
        showTargetsOnIdle = show;
        invalidate();
    }

    /**
     * index must be below the number of targets, or the array access throws.
     */
    public int getResourceIdForTarget(int index) {
        return targetIds[index];
    }

    private float targetRadius() {
        // For a 400 by 480 view, the radius is 400 / 8 = 50 px.
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    private float ringRadius() {
        // Same view: 200 - 50 = 150, so target centres sit 150 px from the middle and each target
        // stays inside the shorter side.
        return Math.min(getWidth(), getHeight()) / 2f - targetRadius();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        // y is flipped so that dy grows upward, matching the counter-clockwise angles used in
        // onDraw.
        float dy = getHeight() / 2f - event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The grab zone is 1.5 target radii, 75 px in the 400-wide example. A down outside
                // it returns false, so the rest of that gesture is not delivered here.
                if (Math.hypot(dx, dy) > targetRadius() * 1.5f) {
                    return false;
                }
                grabbed = true;
                if (listener != null) {
                    listener.onGrabbed(this, CENTER_HANDLE);
                    listener.onGrabbedStateChange(this, CENTER_HANDLE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move needs no work beyond the handle update after the switch.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!grabbed) {
                    return false;
                }
                grabbed = false;
                int target = -1;
                // A cancel never triggers. An up triggers only at least half the ring radius from
                // the centre, 75 px in the example, and only if there are targets.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && targets.length > 0
                        && Math.hypot(dx, dy) >= ringRadius() / 2) {
                    double step = 2 * Math.PI / targets.length;
                    double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
                    // With four targets the step is 90 degrees. A release at 100 degrees gives
                    // round(100/90) = 1, the top target. One at 350 degrees rounds to 4, which the
                    // modulo turns back into target 0.
                    target = (int) Math.round(angle / step) % targets.length;
                }
                if (listener != null) {
                    listener.onReleased(this, CENTER_HANDLE);
                    if (target >= 0) {
                        listener.onTrigger(this, target);
                    }
                    listener.onGrabbedStateChange(this, NO_HANDLE);
                    if (target >= 0) {
                        listener.onFinishFinalAnimation();
                    }
                }
                break;
            default:
                // Other actions, such as extra pointers, are not handled and leave the handle
                // where it is.
                return false;
        }
        // While grabbed, the handle follows the finger; after a release it snaps back to the
        // centre.
        handleX = grabbed ? event.getX() : getWidth() / 2f;
        handleY = grabbed ? event.getY() : getHeight() / 2f;
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-centres the handle, because the centre depends on the new width and height.
        handleX = w / 2f;
        handleY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = targetRadius();
        // Target positions are worked out again on every draw, so they follow size changes with
        // nothing cached.
        if (grabbed || showTargetsOnIdle) {
            for (int i = 0; i < targets.length; i++) {
                double angle = 2 * Math.PI * i / targets.length;
                int x = (int) (getWidth() / 2f + ringRadius() * Math.cos(angle));
                int y = (int) (getHeight() / 2f - ringRadius() * Math.sin(angle));
                // Each drawable gets a 2r square centred on its ring position.
                targets[i].setBounds((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
                targets[i].draw(canvas);
            }
        }
        canvas.drawCircle(handleX, handleY, r, handlePaint);
    }
}
