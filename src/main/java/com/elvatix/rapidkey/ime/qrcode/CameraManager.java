/*
 * Owns one Camera from openDriver to closeDriver and works out a square framing area in screen
 * pixels, then scales it into preview coordinates for decoding. Both rectangles are computed once
 * and cached, and so is the preview size read when the camera opens. startPreview and
 * requestPreviewFrame need an open camera; stopPreview and closeDriver do nothing when none is
 * open.
 */
package com.elvatix.rapidkey.ime.qrcode;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头管理：打开后置摄像头、预览、取预览帧，给出屏幕上和预览中的取景框
 */
public final class CameraManager {
	private final Context context;
	Camera camera;
	private Camera.Size previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;

	public CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when the device
			// has none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
			// The preview size is read once at open, from the camera's current parameters.
			previewSize = camera.getParameters().getPreviewSize();
		}
		// A call with the camera already open only binds the new surface.
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stopPreview() {
		if (camera != null) {
			// Drops any pending one-shot frame callback before the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/** The next preview frame goes to callback. */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		camera.setOneShotPreviewCallback(callback);
	}

	public Camera.Size getPreviewSize() {
		return previewSize;
	}

	/** 屏幕上的取景框：居中，边长为屏幕短边的5/8 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// On a 1080x1920 screen, side = 1080 * 5 / 8 = 675, left = 202 and top = 622.
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** 预览帧中与取景框对应的区域 */
	public Rect getFramingRectInPreview() {
		// Stays null until an opened camera has set previewSize.
		if (framingRectInPreview == null && previewSize != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Rect rect = new Rect(getFramingRect());
			// Each edge is scaled by preview over screen size on its own axis; with a 1920x1080
			// preview on a 1080x1920 screen, left 202 becomes 202 * 1920 / 1080 = 359, and top 622
			// becomes 622 * 1080 / 1920 = 349.
			rect.left = rect.left * previewSize.width / dm.widthPixels;
			rect.right = rect.right * previewSize.width / dm.widthPixels;
			rect.top = rect.top * previewSize.height / dm.heightPixels;
			rect.bottom = rect.bottom * previewSize.height / dm.heightPixels;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}
}
