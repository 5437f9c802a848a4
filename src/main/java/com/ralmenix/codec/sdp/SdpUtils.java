/*
 * Parses SDP text into an SdpSession and edits it in place. parseSession keeps session-level lines
 * up to the first m= line, then parseMediaSection recursively builds one MediaDescription per m=
 * section and sets the audio and video shortcuts. The helpers for ptime, codec priority, fmtp,
 * direction and video orientation mutate those descriptions' attribute lists and format vectors
 * directly, so later toString calls reflect every change.
 */
package com.ralmenix.codec.sdp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdpUtils {
    public static SdpSession parseSession(String sdp) throws SdpException {
        SdpSession ret = new SdpSession();
        // Lines must be CRLF-separated. Text using bare LF stays one line, which becomes a session
        // line, and no media section is found.
        String[] lines = sdp.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            String nextLine = lines[i];
            if (nextLine.startsWith("m=")) {
                // 有多个m是什么情况呢？
                parseMediaSection(ret, lines, i);
                // All remaining lines, including later m= sections, are consumed by
                // parseMediaSection, so the loop stops here.
                break;
            } else {
                ret.getSessionLines().add(nextLine);
            }
        }

        return ret;
    }

    /**
     * Sorts the lines after the m= at cursor into attributes (a= lines) and otherLines, stopping
     * at the next m= or the end. A following section is parsed recursively before this one is
     * stored, and each section is inserted at index 0. For audio then video, video goes in first
     * as [video], then audio makes [audio, video], so the list ends in document order.
     */
    private static void parseMediaSection(SdpSession sdp, String[] lines, int cursor) throws SdpException {
        int i = cursor + 1;
        String nextline = lines[cursor];
        ArrayList<String> attributes = new ArrayList<String>();
        ArrayList<String> otherLines = new ArrayList<String>();
        MediaField mf = parseMediaField(nextline);
        MediaDescription mediaDescription = new MediaDescription();
        mediaDescription.setMedia(mf);
        mediaDescription.setAttributes(attributes);
        mediaDescription.setOtherLines(otherLines);
        while (true) {
            if (i >= lines.length) {
                // 到片尾了
                break;
            }
            nextline = lines[i];
            if (nextline.startsWith("m=")) {
                parseMediaSection(sdp, lines, i);
                break;
            } else if (nextline.startsWith("a=")) {
                attributes.add(nextline);
            } else {
                otherLines.add(nextline);
            }
            i++;
        }

        sdp.getMediaDescriptions().add(0, mediaDescription);

        // The deepest section is handled first, so when two sections share a type, the earliest
        // section's setter runs last and wins. Types other than audio and video get no shortcut.
        if ("audio".equals(mf.mediaType)) {
            sdp.setAudio(mediaDescription);
        } else if ("video".equals(mf.mediaType)) {
            sdp.setVideo(mediaDescription);
        }

    }

    public static MediaField parseMediaField(String nextline) throws SdpException {
        MediaField ret = new MediaField();
        // Splits on single spaces, e.g. "m=audio 32568/4 RTP/AVP 96 97" gives type audio, port
        // 32568, count 4, protocol RTP/AVP and formats [96, 97]. A non-numeric port throws
        // NumberFormatException rather than SdpException.
        String[] elements = nextline.split(" ");
        // m=   audio            32568/4        RTP/AVP 96
        // m=(playtime= m) <media> <port> / <port size> <proto> <fmt>

        if (elements.length < 3) {
            throw new SdpException("media field incomplete");
        }

        ret.setMediaType(elements[0].replace("m=", ""));
        String port = elements[1];
        if (port.indexOf("/") > -1) {
            String[] portSegments = port.split("/");
            ret.setPort(Integer.parseInt(portSegments[0]));
            ret.setPortCount(Integer.parseInt(portSegments[1]));
        } else {
            ret.setPort(Integer.parseInt(port));
        }

        String protocol = elements[2];
        ret.setProtocolChecked(protocol);

        Vector<String> formats = new Vector<String>();
        for (int j = 3; j < elements.length; j++) {
            formats.add(elements[j]);
        }
        ret.setFormats(formats);

        return ret;
    }

    /**
     * Rewrites the first a=ptime line to the given value, or appends a new one if none exists.
     * Returns false only when there is no audio section.
     */
    public static boolean setPtime(SdpSession sdp, int time) {
        MediaDescription md = sdp.getAudio();
        if (md == null) {
            return false;
        }

        ArrayList<String> attributes = md.getAttributes();
        String existPtime = null;
        for (String line : attributes) {
            if (line.startsWith("a=ptime")) {
                // existing ptime attribute
                existPtime = "a=ptime:" + time;
                attributes.set(attributes.indexOf(line), existPtime);
                return true;
            }
        }
        String newLine = "a=ptime:" + time;
        attributes.add(newLine);
        return true;
    }

    /**
     * Moves the codec's payload type to the front of the m= format list: formats [0, 8, 111] with
     * rtpmap 111 for opus become [111, 0, 8]. Nothing changes when the section or the rtpmap is
     * missing, or when the format list is empty.
     */
    public static void prioritizeCodec(SdpSession sdp, String codecName, boolean isAudio) {
        MediaDescription md = isAudio ? sdp.getAudio() : sdp.getVideo();
        if (md == null) {
            return;
        }
        String payloadType = findPayloadType(md, codecName);
        if (payloadType == null) {
            System.out.println("No rtpmap for " + codecName);
            return;
        }

        System.out.println("Found " + codecName + " rtpmap " + payloadType);

        Vector<String> formats = md.getMedia().getFormats(false);
        if (formats != null) {
            formats.remove(payloadType);
            formats.add(0, payloadType);
        }
    }

    private static String findPayloadType(MediaDescription md, String codecName) {
        if (md == null) {
            System.out.println("no MediaDescription ");
            return null;
        }

        String payloadType = null;
        // Matches lines such as a=rtpmap:111 opus/48000/2 and captures 111. The codec name is
        // matched case-sensitively, and an optional trailing CR is allowed.
        Pattern patternRtpMap = Pattern.compile("^a=rtpmap:(\\d+) " + codecName + "(/\\d+)+[\r]?$");
        for (String att : md.getAttributes()) {
            Matcher m = patternRtpMap.matcher(att);
            if (m.matches()) {
                payloadType = m.group(1);
                break;
            }
        }
        if (payloadType == null) {
            System.out.println("No rtpmap for " + codecName);
            return null;
        }
        return payloadType;
    }

    /**
     * Adds name=value to the fmtp line of the codec's payload type, e.g. "a=fmtp:96 x=1" becomes
     * "a=fmtp:96 x=1;y=2". If no such line exists, "a=fmtp:96 y=2" is appended. Existing keys are
     * not checked, so repeating a call appends the pair again.
     */
    public static void setFmtpParameter(SdpSession sdp, String codecName, boolean isVideo, String name, String value) {
        MediaDescription md = isVideo ? sdp.getVideo() : sdp.getAudio();
        if (md == null) {
            System.out.println("no MediaDescription");
            return;
        }

        String payloadType = findPayloadType(md, codecName);
        if (payloadType == null) {
            System.out.println("No rtpmap for " + codecName);
            return;
        }

        String targetFmtp = "a=fmtp:" + payloadType + " ";
        boolean findFmtp = false;
        for (int i = 0; i < md.getAttributes().size(); i++) {
            String line = md.getAttributes().get(i);
            if (line.startsWith(targetFmtp)) {
                line += ";" + name + "=" + value;
                md.getAttributes().set(i, line);
                findFmtp = true;
                System.out.println("update  SDP line:" + line);
                break;
            }
        }

        if (!findFmtp) {
            String newLine = "a=fmtp:" + payloadType + " " + name + "=" + value;
            md.getAttributes().add(newLine);
            System.out.println("Add SDP line: " + newLine);
        }
    }

    public static void reverseDirection(SdpSession sdp) {
        reverseMediaDirection(sdp.getAudio());
        reverseMediaDirection(sdp.getVideo());
    }

    public static void removeVideoOrientation(SdpSession sdp) {
        MediaDescription md = sdp.getVideo();
        if (md == null) {
            return;
        }

        for (int i = 0; i < md.getAttributes().size(); i++) {
            // substring(2) drops the a= prefix before searching for the orientation extension.
            // Only the first matching line is removed.
            String line = md.getAttributes().get(i).substring(2);
            if (line.indexOf("urn:3gpp:video-orientation") > -1) {
                md.getAttributes().remove(i);
                break;
            }
        }
    }

    /**
     * Swaps the first sendonly or recvonly attribute for its opposite. Only the
     * sendonly-to-recvonly case sets findDirection, so a=ssrc lines are stripped only when this
     * side becomes receive-only. A recvonly line flips to sendonly without touching them.
     */
    private static void reverseMediaDirection(MediaDescription md) {
        if (md == null) {
            return;
        }

        boolean findDirection = false;
        for (int i = 0; i < md.getAttributes().size(); i++) {
            String line = md.getAttributes().get(i);
            line = line.substring(2);
            if (line.startsWith("sendonly")) {
                md.getAttributes().set(i, "a=recvonly");
                findDirection = true;
                break;
            }

            if (line.startsWith("recvonly")) {
                md.getAttributes().set(i, "a=sendonly");
                break;
            }
        }

        if (findDirection) {
            //同时删除a=ssrc
            Iterator<String> it = md.getAttributes().iterator();
            while (it.hasNext()) {
                String line = it.next();
                if (line.startsWith("a=ssrc")) {
                    // Iterator.remove is used because removing through the list during a for-each
                    // loop would throw ConcurrentModificationException.
                    it.remove();
                }
            }
        }
    }
}
