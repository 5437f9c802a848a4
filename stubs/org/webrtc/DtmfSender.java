/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * DtmfSender: sends each tone as an RFC 4733 telephone-event RTP packet (end bit set) to the
 * remote audio candidate, with the telephone-event payload type of the offer.
 */
package org.webrtc;

public class DtmfSender {
    private static final String TONES = "0123456789*#ABCD";
    private final PeerConnection peerConnection;
    private final int ssrc = (int) (Math.random() * Integer.MAX_VALUE);
    private int sequence;
    private int timestamp;

    DtmfSender(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
    }

    public boolean canInsertDtmf() {
        return peerConnection.canSendAudio();
    }

    /**
     * Sends each tone at once as a single end packet and returns after the last one. The real
     * sender checks duration and gap ranges, plays tones over time and treats a comma as a pause,
     * where this stub skips it.
     */
    public synchronized boolean insertDtmf(String tones, int duration, int interToneGap) {
        if (!canInsertDtmf()) {
            return false;
        }
        for (char tone : tones.toUpperCase().toCharArray()) {
            int event = TONES.indexOf(tone);
            if (event < 0) {
                continue;
            }
            int units = duration * 8;
            byte[] packet = new byte[16];
            packet[0] = (byte) 0x80;
            packet[1] = (byte) (0x80 | peerConnection.telephoneEventPayload());
            packet[2] = (byte) (sequence >> 8);
            packet[3] = (byte) sequence;
            for (int i = 0; i < 4; i++) {
                packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
                packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
            }
            packet[12] = (byte) event;
            packet[13] = (byte) (0x80 | 10);
            packet[14] = (byte) (units >> 8);
            packet[15] = (byte) units;
            peerConnection.sendAudio(packet);
            sequence++;
            timestamp += units + interToneGap * 8;
        }
        return true;
    }

    static String toneOf(byte[] packet, int length, int payloadType) {
        if (length < 16 || (packet[1] & 0x7f) != payloadType || (packet[13] & 0x80) == 0
                || packet[12] < 0 || packet[12] >= TONES.length()) {
            return null;
        }
        return String.valueOf(TONES.charAt(packet[12]));
    }
}
