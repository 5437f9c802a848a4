/*
 * Exercises SdpUtils on a two-section offer. parseSession splits the session-level lines from the
 * media sections. reverseDirection, prioritizeCodec, setFmtpParameter and setPtime then edit that
 * SdpSession in place, and toString renders it back. Further tests show that a cloned MediaField
 * gets a format list of its own and that a media line with missing fields is rejected with
 * SdpException.
 */
package com.ralmenix.codec.sdp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SdpUtilsTest {

    /**
     * Audio carries payload types 0, 8 and 111, with an fmtp already present for 111. Video
     * carries 96 and 98. Every line ends in CRLF.
     */
    private static final String OFFER = "v=0\r\n"
            + "o=- 1 2 IN IP4 127.0.0.1\r\n"
            + "s=-\r\n"
            + "m=audio 9 RTP/AVP 0 8 111\r\n"
            + "c=IN IP4 0.0.0.0\r\n"
            + "a=rtpmap:0 PCMU/8000\r\n"
            + "a=rtpmap:8 PCMA/8000\r\n"
            + "a=rtpmap:111 opus/48000/2\r\n"
            + "a=fmtp:111 minptime=10\r\n"
            + "a=sendonly\r\n"
            + "a=ssrc:1 cname:x\r\n"
            + "m=video 9 RTP/AVP 96 98\r\n"
            + "a=rtpmap:96 VP8/90000\r\n"
            + "a=rtpmap:98 H264/90000\r\n"
            + "a=recvonly\r\n";

    @Test
    public void parsesReversesPrioritisesAndSetsFmtp() throws Exception {
        SdpSession sdp = SdpUtils.parseSession(OFFER);
        // The three session lines are the v=, o= and s= lines that come before the first m= line.
        assertEquals(3, sdp.getSessionLines().size());
        assertEquals("audio", sdp.getMediaDescriptions().get(0).getMedia().mediaType);
        assertEquals("video", sdp.getMediaDescriptions().get(1).getMedia().mediaType);

        // Swaps sendonly and recvonly in each section and, as the next asserts show, also drops
        // the ssrc attributes from audio.
        SdpUtils.reverseDirection(sdp);
        assertTrue(sdp.getAudio().getAttributes().contains("a=recvonly"));
        assertFalse(sdp.getAudio().toString().contains("a=ssrc"));
        assertTrue(sdp.getVideo().getAttributes().contains("a=sendonly"));

        // Moves H264's payload type 98 ahead of 96 in the m=video format list.
        SdpUtils.prioritizeCodec(sdp, "H264", false);
        assertTrue(sdp.toString().contains("m=video 9 RTP/AVP 98 96\r\n"));

        SdpUtils.setFmtpParameter(sdp, "opus", false, "stereo", "1");
        SdpUtils.setFmtpParameter(sdp, "H264", true, "profile-level-id", "42e01f");
        // An existing fmtp line gets the new parameter appended after a semicolon. Where none
        // exists, a new a=fmtp line is made for the codec's payload type, here 98 for H264.
        assertTrue(sdp.getAudio().getAttributes().contains("a=fmtp:111 minptime=10;stereo=1"));
        assertTrue(sdp.getVideo().getAttributes().contains("a=fmtp:98 profile-level-id=42e01f"));
    }

    @Test
    public void setPtimeRewritesAnExistingPtime() throws Exception {
        // Inserts a ptime line into the audio section so that setPtime has an existing value to
        // rewrite.
        SdpSession sdp = SdpUtils.parseSession(OFFER.replace("a=sendonly", "a=ptime:20\r\na=sendonly"));

        // setPtime reports true here, and the old value must be replaced, not left beside the new
        // one.
        assertTrue(SdpUtils.setPtime(sdp, 40));
        assertTrue(sdp.toString().contains("a=ptime:40\r\n"));
        assertFalse(sdp.toString().contains("a=ptime:20"));
    }

    @Test
    public void clonesAMediaLineWithItsOwnFormats() throws Exception {
        MediaField audio = SdpUtils.parseSession(OFFER).getAudio().getMedia();
        MediaField copy = (MediaField) audio.clone();
        // Removing 111 from the copy must leave the original m= line as it was, so clone has to
        // give the copy its own format list.
        copy.getFormats(true).remove("111");
        assertEquals("m=audio 9 RTP/AVP 0 8 111\r\n", audio.toSdpLine());
        assertEquals("m=audio 9 RTP/AVP 0 8\r\n", copy.toSdpLine());
    }

    @Test(expected = SdpException.class)
    public void refusesAnIncompleteMediaLine() throws Exception {
        // The m= line has only a media type and a port, with no transport and no formats.
        SdpUtils.parseSession("v=0\r\nm=audio 9\r\n");
    }
}
