/*
 * Holds one SDP media section as three parts: the parsed m= line, the raw a= attribute lines, and
 * every other line kept verbatim. toString turns them back into section text.
 */
package com.ralmenix.codec.sdp;

import java.util.ArrayList;

public class MediaDescription {
    protected MediaField media;  // m=
    private ArrayList<String> otherLines;
    private ArrayList<String> attributes; // a=

    public MediaDescription() {

    }

    public MediaField getMedia() {
        return media;
    }

    public void setMedia(MediaField media) {
        this.media = media;
    }

    public void setOtherLines(ArrayList<String> otherLines) {
        this.otherLines = otherLines;
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<String> attributes) {
        this.attributes = attributes;
    }

    /**
     * Writes the m= line first, then the other lines, then the attributes, each ending in CRLF.
     * Both lists must be set beforehand, because a null list throws NullPointerException here.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(media.toSdpLine());
        for (String line : otherLines) {
            sb.append(line);
            sb.append("\r\n");
        }

        for (String line : attributes) {
            sb.append(line);
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
