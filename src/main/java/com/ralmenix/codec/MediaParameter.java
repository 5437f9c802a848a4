/*
 * Mutable holder for the settings of one call's audio and video streams: payload types,
 * directions, local and remote ports and addresses, video size and rates, bandwidth and DTMF
 * options. Nothing here checks or limits the values.
 */
package com.ralmenix.codec;

/**
 * 媒体参数: the media a SIP call negotiated, filled by the call screens for WebrtcEngine.
 * Directions: 3 sendrecv, 2 recvonly, 1 sendonly, 0 inactive (as seen from this side).
 */
public class MediaParameter {
    public int audio_payload;
    public int audio_direct;
    public int audio_local_port;
    public String audio_remote_ip;
    public int audio_remote_port;

    public int video_payload;
    public int video_direct;
    public int video_width;
    public int video_height;
    public int video_frameRate;
    public int video_bitRate;
    public int video_local_port;
    public String video_remote_ip;
    public int video_remote_port;

    public int band_width;
    public int dtmf_inband;
    public int dtmf_payload;
}
