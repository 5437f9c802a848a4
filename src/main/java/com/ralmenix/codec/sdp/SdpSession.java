/*
 * Models an SDP message as its session-level lines plus an ordered list of media sections, and
 * rebuilds the text in toString(). audio and video are separate references that toString() never
 * reads; only what is in mediaDescriptions is written out.
 */
package com.ralmenix.codec.sdp;

import java.util.ArrayList;

public class SdpSession {
    private ArrayList<String> sessionLines;
    /**
     * 音频和视频分别占一块，文件发送等也会占一块
     */
    private ArrayList<MediaDescription> mediaDescriptions; // m=
    private MediaDescription audio;
    private MediaDescription video;

    public SdpSession() {
        sessionLines = new ArrayList<String>();
        mediaDescriptions = new ArrayList<MediaDescription>();
        audio = null;
        video = null;
    }

    @Override
    public String toString() {
        // Each session line gets a CRLF terminator, and all media sections follow after every
        // session line, each giving its own text.
        StringBuffer sb = new StringBuffer();
        for (String line : sessionLines) {
            sb.append(line);
            sb.append("\r\n");
        }

        for (MediaDescription md : mediaDescriptions) {
            sb.append(md.toString());
        }
        return sb.toString();
    }

    /**
     * Returns the live list, so callers add lines to it directly; there is no setter.
     */
    public ArrayList<String> getSessionLines() {
        return sessionLines;
    }

    public ArrayList<MediaDescription> getMediaDescriptions() {
        return mediaDescriptions;
    }

    public MediaDescription getAudio() {
        return audio;
    }

    public void setAudio(MediaDescription audio) {
        this.audio = audio;
    }

    public MediaDescription getVideo() {
        return video;
    }

    public void setVideo(MediaDescription video) {
        this.video = video;
    }

}
