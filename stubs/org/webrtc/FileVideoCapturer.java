/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * FileVideoCapturer: keeps the video file open while it is in use.
 */
package org.webrtc;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileVideoCapturer implements VideoCapturer {
    private final RandomAccessFile file;

    public FileVideoCapturer(String inputFile) throws IOException {
        file = new RandomAccessFile(inputFile, "r");
    }

    /**
     * Does nothing here, while the real capturer reads the file's frames and delivers them at the
     * frame rate.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        try {
            file.close();
        } catch (IOException e) {
            Logging.e("FileVideoCapturer", "close: " + e.getMessage());
        }
    }
}
