/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 */
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private final DtmfSender dtmfSender;

    RtpSender(MediaStreamTrack track, DtmfSender dtmfSender) {
        this.track = track;
        this.dtmfSender = dtmfSender;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /** The DTMF sender of an audio sender; null for video. */
    public DtmfSender dtmf() {
        return dtmfSender;
    }
}
