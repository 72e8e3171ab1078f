/*
 * Drives CaptureActivity under Robolectric as a device would. openScan builds the screen and
 * reports its surface as created, which starts the camera preview. frame builds a preview buffer
 * from the camera manager's preview size and framing rectangle, and the tests push it through the
 * shadow camera's preview callback. One test checks that a decoded code shows its text in a dialog
 * whose OK button closes the screen. The other checks that a blank frame changes nothing, so a
 * later frame can still be decoded.
 */
package com.elvatix.rapidkey.ime.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The scan screen, fed preview frames through the camera as the device would. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** Opens the scan screen and lets its surface come up, which starts the camera. */
    private static CaptureActivity openScan() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ViewGroup root = capture.findViewById(android.R.id.content);
        // The SurfaceView is found by position, as the first child of the content root's first
        // child. If the layout moves it, this lookup breaks.
        SurfaceView surface = (SurfaceView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric never creates the surface on its own, so each registered callback is told
        // that it exists; this is what opens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** A white preview frame, with the QR code of text in the framing region when text is given. */
    private static byte[] frame(CaptureActivity capture, String text) throws Exception {
        Camera.Size size = capture.cameraManager.getPreviewSize();
        // A YUV 4:2:0 frame holds width*height luminance bytes plus half that again for colour.
        // For example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        // Every pixel starts white. Only the first width*height bytes, the luminance plane, are
        // drawn on below.
        java.util.Arrays.fill(yuv, (byte) 255);
        if (text != null) {
            Rect region = capture.cameraManager.getFramingRectInPreview();
            // The code is square and fits inside the framing region. A 300x200 region, for
            // example, gives a 200x200 code.
            int side = Math.min(region.width(), region.height());
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // The offset is row (top + y) times the frame width plus column (left + x)
                        // in the luminance plane, so the code sits at the framing region's
                        // top-left corner in preview coordinates; each dark module becomes 0,
                        // which is black.
                        yuv[(region.top + y) * size.width + region.left + x] = 0;
                    }
                }
            }
        }
        return yuv;
    }

    @Test
    public void aFrameWithACodeShowsItsText() throws Exception {
        CaptureActivity capture = openScan();
        // openScan must already have started the preview, or no preview callback is registered.
        assertTrue(shadowOf(capture.cameraManager.camera).isPreviewing());
        // The callback that CaptureActivity registered receives the bytes as though the device had
        // delivered a preview frame.
        shadowOf(capture.cameraManager.camera).invokePreviewCallback(frame(capture, "https://example.org/rapidkey"));
        // The result reaches the screen through the main looper, so the looper is idled before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("https://example.org/rapidkey", shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the result closes the scan screen.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void aFrameWithoutACodeLeavesTheScanRunning() throws Exception {
        CaptureActivity capture = openScan();
        Camera camera = capture.cameraManager.camera;
        shadowOf(camera).invokePreviewCallback(frame(capture, null));
        shadowOf(Looper.getMainLooper()).idle();
        // A frame with no code shows no dialog and leaves the preview running.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame(capture, "second frame"));
        shadowOf(Looper.getMainLooper()).idle();
        // A second frame is still decoded, so a miss does not stop the scan.
        assertEquals("second frame", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog is left open, so the screen must not be finishing.
        assertFalse(capture.isFinishing());
    }
}
