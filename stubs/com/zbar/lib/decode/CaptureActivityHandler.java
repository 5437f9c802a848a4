// A stand-in for the camera QR-scanning library com.zbar.lib, which no registry serves: decodes
// preview frames with ZXing on a worker thread and hands the text to CaptureInterface.handleDecode.
package com.zbar.lib.decode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zbar.lib.CaptureInterface;
import com.zbar.lib.camera.CameraManager;

/**
 * Decodes QR codes from the camera preview one frame at a time. The constructor starts the preview
 * and asks for a single frame. Each frame is decoded with ZXing on the decode thread, and the
 * outcome goes back to the main looper. There, found text is handed to the capture screen;
 * otherwise the next frame is requested. Once quitSynchronously clears running, late frames and
 * results are dropped.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
    private final CaptureInterface capture;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();
    private volatile boolean running = true;

    /** Starts the preview and asks for the first frame. */
    public CaptureActivityHandler(CaptureInterface capture) {
        super(Looper.getMainLooper());
        this.capture = capture;
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!running) {
            return;
        }
        final int width = CameraManager.get().getCameraResolution().x;
        final int height = CameraManager.get().getCameraResolution().y;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!running) {
                            return;
                        }
                        if (text != null) {
                            capture.handleDecode(text);
                        } else {
                            CameraManager.get().requestPreviewFrame(CaptureActivityHandler.this);
                        }
                    }
                });
            }
        });
    }

    /** Decodes the crop box of an NV21 frame; a portrait screen sees the frame turned clockwise. */
    private String decode(byte[] data, int width, int height) {
        if (!capture.isLandscape()) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[y * width + x];
                }
            }
            data = rotated;
            int w = width;
            width = height;
            height = w;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    capture.getX(), capture.getY(), capture.getCropWidth(), capture.getCropHeight(), false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** Stops the preview and the decoder thread; frames still in flight are dropped. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
