/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * SurfaceViewRenderer: a plain SurfaceView that accepts frames, reports the first one and size
 * changes to its RendererEvents, and mirrors itself horizontally.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean enableHardwareScaler;
    private boolean initialized;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shared EGL context is ignored here, unlike the WebRTC class, which sets up an EGL
     * renderer on it.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        frameWidth = 0;
        frameHeight = 0;
        initialized = true;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        enableHardwareScaler = enabled;
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    public void release() {
        initialized = false;
        rendererEvents = null;
    }

    /**
     * Nothing is drawn here, unlike the WebRTC class, which renders each frame onto the surface;
     * only the size and first-frame events are raised.
     */
    @Override
    public synchronized void renderFrame(VideoRenderer.I420Frame frame) {
        if (initialized) {
            boolean first = frameWidth == 0;
            if (frame.width != frameWidth || frame.height != frameHeight || frame.rotationDegree != frameRotation) {
                frameWidth = frame.width;
                frameHeight = frame.height;
                frameRotation = frame.rotationDegree;
                if (enableHardwareScaler) {
                    getHolder().setFixedSize(frameWidth, frameHeight);
                }
                if (rendererEvents != null) {
                    rendererEvents.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
                }
            }
            if (first && rendererEvents != null) {
                rendererEvents.onFirstFrameRendered();
            }
        }
        VideoRenderer.renderFrameDone(frame);
    }
}
