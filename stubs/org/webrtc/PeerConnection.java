/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * PeerConnection, offering side only: the offer describes the tracks added (m=audio, m=video,
 * sendrecv/sendonly/recvonly from the tracks and the OfferToReceive constraints); each m-line gets
 * one host candidate on 127.0.0.1 (a bound UDP socket); an answer must keep the offer's m-lines
 * and answer each direction as RFC 3264 allows; a remote candidate gets a STUN binding request,
 * and ICE is reported connected once a remote description and a remote candidate are set.
 * DTMF leaves as RFC 4733 packets (DtmfSender); such packets arriving on the audio socket are
 * reported to Observer.onDtmf.
 */
package org.webrtc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PeerConnection {
    /** No server is used: only host candidates are gathered. */
    public static class IceServer {
    }

    /**
     * The real enum also has NEW, CHECKING, COMPLETED, FAILED and CLOSED. This stub only ever
     * sends CONNECTED.
     */
    public enum IceConnectionState {CONNECTED, DISCONNECTED}

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);

        /**
         * Stub-only callback. The real Observer reports no received DTMF and has many more
         * callbacks.
         */
        void onDtmf(String tone);
    }

    private static final List<String> DIRECTIONS = Arrays.asList("sendrecv", "sendonly", "recvonly", "inactive");
    private static final Random random = new Random();

    private final Observer observer;
    private final boolean encrypted;
    private final List<RtpSender> senders = new ArrayList<>();
    private String streamId = "stream";
    private final List<String> localMids = new ArrayList<>();
    private final List<String> localDirections = new ArrayList<>();
    private final List<DatagramSocket> sockets = new ArrayList<>();
    private final Map<Integer, InetSocketAddress> remoteAddresses = new HashMap<>();
    private int telephoneEvent = 126;
    private SessionDescription remoteDescription;
    private boolean connected;

    PeerConnection(Observer observer, boolean encrypted) {
        this.observer = observer;
        this.encrypted = encrypted;
    }

    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        streamId = streamIds.get(0);
        RtpSender sender = new RtpSender(track, "audio".equals(track.kind()) ? new DtmfSender(this) : null);
        senders.add(sender);
        return sender;
    }

    /**
     * Runs synchronously and calls onCreateSuccess before returning, with a fixed codec list. The
     * real call is asynchronous and takes its codecs from the media engine.
     */
    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder();
        line(sdp, "v=0");
        line(sdp, "o=- " + Math.abs(random.nextLong()) + " 2 IN IP4 127.0.0.1");
        line(sdp, "s=-");
        line(sdp, "t=0 0");
        String ufrag = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 4);
        String pwd = Long.toString(Math.abs(random.nextLong()), 36) + Long.toString(Math.abs(random.nextLong()), 36);
        for (String kind : new String[]{"audio", "video"}) {
            MediaStreamTrack track = null;
            for (RtpSender sender : senders) {
                if (kind.equals(sender.track().kind())) {
                    track = sender.track();
                }
            }
            String receive = null;
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if (pair.getKey().equalsIgnoreCase("OfferToReceive" + kind)) {
                    receive = pair.getValue();
                }
            }
            boolean recv = receive != null ? Boolean.parseBoolean(receive) : track != null;
            if (track == null && !recv) {
                continue;
            }
            boolean audio = "audio".equals(kind);
            line(sdp, "m=" + kind + " 9 " + (encrypted ? "UDP/TLS/RTP/SAVPF" : "RTP/AVPF")
                    + (audio ? " 111 102 0 8 126" : " 96 98 100"));
            line(sdp, "c=IN IP4 0.0.0.0");
            line(sdp, "a=rtcp:9 IN IP4 0.0.0.0");
            line(sdp, "a=ice-ufrag:" + ufrag);
            line(sdp, "a=ice-pwd:" + pwd);
            // Encryption shows only in the profile and this setup line. No a=fingerprint is
            // written and no DTLS-SRTP handshake runs, unlike the real library.
            if (encrypted) {
                line(sdp, "a=setup:actpass");
            }
            line(sdp, "a=mid:" + kind);
            if (!audio) {
                line(sdp, "a=extmap:4 urn:3gpp:video-orientation");
            }
            line(sdp, "a=" + (track == null ? "recvonly" : recv ? "sendrecv" : "sendonly"));
            line(sdp, "a=rtcp-mux");
            if (audio) {
                line(sdp, "a=rtpmap:111 opus/48000/2");
                line(sdp, "a=rtpmap:102 ILBC/8000");
                line(sdp, "a=rtpmap:0 PCMU/8000");
                line(sdp, "a=rtpmap:8 PCMA/8000");
                line(sdp, "a=rtpmap:126 telephone-event/8000");
            } else {
                line(sdp, "a=rtpmap:96 VP8/90000");
                line(sdp, "a=rtpmap:98 VP9/90000");
                line(sdp, "a=rtpmap:100 H264/90000");
                line(sdp, "a=fmtp:100 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f");
            }
            if (track != null) {
                int ssrc = random.nextInt(Integer.MAX_VALUE);
                line(sdp, "a=ssrc:" + ssrc + " cname:" + ufrag);
                line(sdp, "a=ssrc:" + ssrc + " msid:" + streamId + " " + track.id());
            }
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        List<DatagramSocket> gathered = new ArrayList<>();
        synchronized (this) {
            readSections(sdp.description, localMids, localDirections);
            for (String line : sdp.description.split("\r\n")) {
                if (line.startsWith("a=rtpmap:") && line.contains(" telephone-event/")) {
                    telephoneEvent = Integer.parseInt(line.substring(9, line.indexOf(' ')));
                }
            }
            try {
                for (int i = 0; i < localMids.size(); i++) {
                    DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
                    sockets.add(socket);
                    gathered.add(socket);
                }
            } catch (IOException e) {
                sdpObserver.onSetFailure("no host candidate: " + e.getMessage());
                return;
            }
        }
        // Candidates are reported on the calling thread right after onSetSuccess, where the real
        // library gathers them asynchronously.
        sdpObserver.onSetSuccess();
        for (int i = 0; i < gathered.size(); i++) {
            if ("audio".equals(localMids.get(i))) {
                receiveDtmf(gathered.get(i));
            }
            observer.onIceCandidate(new IceCandidate(localMids.get(i), i, "candidate:1 1 udp 2122260223 127.0.0.1 "
                    + gathered.get(i).getLocalPort() + " typ host generation 0"));
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        List<String> mids = new ArrayList<>();
        List<String> directions = new ArrayList<>();
        readSections(sdp.description, mids, directions);
        synchronized (this) {
            if (sdp.type != SessionDescription.Type.ANSWER || localMids.isEmpty()) {
                sdpObserver.onSetFailure("only an answer to a local offer can be set");
                return;
            }
            if (!mids.equals(localMids)) {
                sdpObserver.onSetFailure("answer m-lines " + mids + " do not match the offer's " + localMids);
                return;
            }
            for (int i = 0; i < directions.size(); i++) {
                String offered = localDirections.get(i);
                String answered = directions.get(i);
                boolean allowed = offered.equals("sendrecv") || answered.equals("inactive")
                        || (offered.equals("sendonly") && answered.equals("recvonly"))
                        || (offered.equals("recvonly") && answered.equals("sendonly"));
                if (!allowed) {
                    sdpObserver.onSetFailure("answer " + answered + " to an offer " + offered + " for " + mids.get(i));
                    return;
                }
            }
            remoteDescription = sdp;
        }
        int video = mids.indexOf("video");
        if (video >= 0 && directions.get(video).startsWith("send")) {
            MediaStream stream = new MediaStream();
            stream.videoTracks.add(new VideoTrack("remote-video"));
            observer.onAddStream(stream);
        }
        sdpObserver.onSetSuccess();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            if (remoteDescription == null || candidate.sdpMLineIndex >= sockets.size()) {
                return false;
            }
            String[] fields = candidate.sdp.split(" ");
            InetSocketAddress address = new InetSocketAddress(fields[4], Integer.parseInt(fields[5]));
            remoteAddresses.put(candidate.sdpMLineIndex, address);
            // A header-only binding request. It lacks the USERNAME, MESSAGE-INTEGRITY and
            // FINGERPRINT attributes that real ICE checks carry.
            byte[] bindingRequest = new byte[20];
            bindingRequest[1] = 0x01;
            bindingRequest[4] = 0x21;
            bindingRequest[5] = 0x12;
            bindingRequest[6] = (byte) 0xA4;
            bindingRequest[7] = 0x42;
            for (int i = 8; i < 20; i++) {
                bindingRequest[i] = (byte) random.nextInt(256);
            }
            send(candidate.sdpMLineIndex, bindingRequest);
            if (connected) {
                return true;
            }
            // CONNECTED is reported once the first candidate is added, without waiting for any
            // response. Real ICE reports it only after a connectivity check succeeds.
            connected = true;
        }
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        return true;
    }

    public synchronized void close() {
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
        sockets.clear();
        remoteAddresses.clear();
        connected = false;
    }

    synchronized boolean canSendAudio() {
        int audio = localMids.indexOf("audio");
        return connected && remoteAddresses.containsKey(audio) && !localDirections.get(audio).endsWith("recvonly");
    }

    synchronized int telephoneEventPayload() {
        return telephoneEvent;
    }

    /**
     * Only DTMF and STUN packets leave through these sockets. No audio or video RTP is sent,
     * unlike the real library.
     */
    synchronized void sendAudio(byte[] packet) {
        send(localMids.indexOf("audio"), packet);
    }

    private void send(int index, byte[] data) {
        try {
            sockets.get(index).send(new DatagramPacket(data, data.length, remoteAddresses.get(index)));
        } catch (IOException e) {
            Logging.e("PeerConnection", "send failed: " + e.getMessage());
        }
    }

    private void receiveDtmf(final DatagramSocket socket) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1500];
                long lastTimestamp = -1;
                while (!socket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        return;
                    }
                    String tone = DtmfSender.toneOf(buffer, packet.getLength(), telephoneEventPayload());
                    long timestamp = ((buffer[4] & 0xffL) << 24) | ((buffer[5] & 0xff) << 16)
                            | ((buffer[6] & 0xff) << 8) | (buffer[7] & 0xff);
                    if (tone != null && timestamp != lastTimestamp) {
                        lastTimestamp = timestamp;
                        observer.onDtmf(tone);
                    }
                }
            }
        }, "dtmf-receiver");
        thread.setDaemon(true);
        thread.start();
    }

    private static void readSections(String sdp, List<String> mids, List<String> directions) {
        mids.clear();
        directions.clear();
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) {
                mids.add(line.substring(2, line.indexOf(' ')));
                directions.add("sendrecv");
            } else if (line.startsWith("a=mid:") && !mids.isEmpty()) {
                mids.set(mids.size() - 1, line.substring(6));
            } else if (line.startsWith("a=") && DIRECTIONS.contains(line.substring(2)) && !mids.isEmpty()) {
                directions.set(directions.size() - 1, line.substring(2));
            }
        }
    }

    private static void line(StringBuilder sdp, String line) {
        sdp.append(line).append("\r\n");
    }
}
