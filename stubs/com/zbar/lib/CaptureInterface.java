// A stand-in for the camera QR-scanning library com.zbar.lib, which no registry serves: the screen
// that hosts the preview, as the decoder sees it.
package com.zbar.lib;

import com.zbar.lib.decode.CaptureActivityHandler;

public interface CaptureInterface {
    /** Left edge of the crop box, in preview-frame pixels (portrait frames turned upright). */
    int getX();

    int getY();

    int getCropWidth();

    int getCropHeight();

    /** Called on the main thread with the text of a decoded QR code. */
    void handleDecode(String result);

    CaptureActivityHandler getCaptureActivityHandler();

    boolean isLandscape();
}
