/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * EglBase: there is no EGL on the JVM; it hands out the context its renderers share.
 */
package org.webrtc;

/**
 * No EGL display or context is created here, and release frees nothing.
 */
public class EglBase {
    public interface Context {
    }

    private Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
