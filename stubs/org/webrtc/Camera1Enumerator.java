/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * Camera1Enumerator: the cameras of android.hardware.Camera, named by their index.
 */
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        // Names are bare indexes such as "0" here, while the real enumerator gives longer
        // descriptive names.
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName, this) {
            private Camera camera;

            @Override
            protected void openCamera() {
                camera = Camera.open(Integer.parseInt(deviceName));
                Camera.Parameters parameters = camera.getParameters();
                // Sets the requested size and rate as given, where the real capturer first picks
                // the nearest supported format.
                parameters.setPreviewSize(width, height);
                parameters.setPreviewFrameRate(framerate);
                camera.setParameters(parameters);
                camera.startPreview();
            }

            @Override
            protected void closeCamera() {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        };
    }
}
