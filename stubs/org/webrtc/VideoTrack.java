/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * VideoTrack: keeps its renderers (no frames flow without a media engine).
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoRenderer> renderers = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "video";
    }

    /**
     * The renderer is only kept in a list here, unlike the WebRTC class, which attaches it to the
     * native track so frames reach it.
     */
    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }
}
