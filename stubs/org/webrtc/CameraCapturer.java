/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * CameraCapturer: holds the camera open while capturing (opened by its subclass through the
 * Android camera API), restarts it on a format change and moves to the next camera on a switch.
 */
package org.webrtc;

abstract class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    protected String deviceName;
    protected int width;
    protected int height;
    protected int framerate;
    private boolean capturing;

    CameraCapturer(String deviceName, CameraEnumerator enumerator) {
        this.deviceName = deviceName;
        this.enumerator = enumerator;
    }

    protected abstract void openCamera();

    protected abstract void closeCamera();

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        if (!capturing) {
            capturing = true;
            openCamera();
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            closeCamera();
        }
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        if (capturing) {
            stopCapture();
            startCapture(width, height, framerate);
        }
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        // With fewer than two cameras this returns without calling the handler, where the real
        // capturer reports onCameraSwitchError.
        if (names.length < 2) {
            return;
        }
        boolean wasCapturing = capturing;
        // The switch runs on the calling thread, while the real one runs on the camera thread.
        stopCapture();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) {
                deviceName = names[(i + 1) % names.length];
                break;
            }
        }
        if (wasCapturing) {
            startCapture(width, height, framerate);
        }
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}
