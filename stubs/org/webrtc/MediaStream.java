/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * MediaStream: the remote tracks an answer says the far end sends.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    /**
     * The real stream also lists audio tracks.
     */
    public final List<VideoTrack> videoTracks = new ArrayList<>();
}
