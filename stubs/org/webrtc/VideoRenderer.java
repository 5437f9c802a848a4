/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * VideoRenderer: a sink of a video track; frames are handed back with renderFrameDone.
 */
package org.webrtc;

public class VideoRenderer {
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int rotationDegree;

        public I420Frame(int width, int height, int rotationDegree) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Empty here, unlike WebRTC, where this releases the frame's native buffer.
     */
    public static void renderFrameDone(I420Frame frame) {
    }
}
