/*
 * Stand-in for the WebRTC Android library (org.webrtc), which has no artifact that runs on the JVM
 * (its builds load native libraries). Only what com.ralmenix.codec calls; no media engine.
 * Camera2Enumerator: the cameras of android.hardware.camera2; supported when there is a camera
 * and none is of the LEGACY hardware level.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static boolean isSupported(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            for (String id : ids) {
                Integer level = manager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }
            }
            return ids.length > 0;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            return new String[0];
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        try {
            Integer facing = cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName, this) {
            private CameraDevice camera;
            private boolean open;

            @Override
            protected void openCamera() {
                open = true;
                try {
                    // Only opens the device. No capture session is made and no frames are
                    // delivered, unlike the real Camera2 capturer.
                    cameraManager.openCamera(deviceName, new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(CameraDevice device) {
                            camera = device;
                            if (!open) {
                                closeCamera();
                            }
                        }

                        @Override
                        public void onDisconnected(CameraDevice device) {
                            device.close();
                        }

                        @Override
                        public void onError(CameraDevice device, int error) {
                            // Errors and disconnects are only logged and closed here. The real
                            // capturer reports them through CameraEventsHandler, which is empty in
                            // this stub.
                            Logging.e("Camera2Capturer", "camera error " + error);
                            device.close();
                        }
                    }, new Handler(Looper.getMainLooper()));
                } catch (CameraAccessException | SecurityException e) {
                    Logging.e("Camera2Capturer", "failed to open camera: " + e.getMessage());
                }
            }

            @Override
            protected void closeCamera() {
                open = false;
                if (camera != null) {
                    camera.close();
                    camera = null;
                }
            }
        };
    }
}
