/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * PeerConnectionFactory: makes peer connections, sources and tracks. Options.disableEncryption
 * picks plain RTP (RTP/AVPF) over SRTP in the SDP; networkIgnoreMask and disableNetworkMonitor
 * are kept but not read: the stand-in gathers on the loopback address only and watches no network.
 */
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {
    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    private final Options options;

    public PeerConnectionFactory(Options options) {
        this.options = options != null ? options : new Options();
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               PeerConnection.Observer observer) {
        // The iceServers list is ignored here, unlike the WebRTC library, which hands it to the
        // native engine to gather candidates through those servers.
        return new PeerConnection(observer, !options.disableEncryption);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }
}
