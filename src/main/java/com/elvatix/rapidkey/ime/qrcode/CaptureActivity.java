/*
 * Scans QR codes from the camera preview. onResume creates a new CameraManager and starts the
 * camera once a surface exists, either at once or from surfaceCreated, and onPause stops and
 * releases it. Each preview frame is cropped to the framing area and decoded with ZXing's
 * QRCodeReader. A miss asks for one more frame; a hit stops the preview and shows the text in a
 * dialog whose button finishes the activity. Result points found during decoding are passed to the
 * viewfinder view.
 */
package com.elvatix.rapidkey.ime.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：预览帧的取景框区域交给ZXing解码，解出后显示内容
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		DialogInterface.OnClickListener {
	private static final String TAG = CaptureActivity.class.getSimpleName();
	CameraManager cameraManager;
	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		surfaceView = new SurfaceView(this);
		viewfinderView = new ViewfinderView(this, null);
		root.addView(surfaceView);
		root.addView(viewfinderView);
		setContentView(root);
		// This hint makes the reader pass candidate points to viewfinderView.addResultPoint as it
		// finds them.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) viewfinderView::addResultPoint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume gets a new manager; the earlier one was closed in onPause.
		cameraManager = new CameraManager(this);
		viewfinderView.setCameraManager(cameraManager);
		viewfinderView.setRun(true);
		// hasSurface stays true while the surface lives, so a resume can start the camera without
		// waiting for a callback.
		if (hasSurface) {
			startCamera(surfaceView.getHolder());
		} else {
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		cameraManager.stopPreview();
		cameraManager.closeDriver();
		// When no surface has been created yet, the callback is removed so that a late
		// surfaceCreated cannot start the camera while paused.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void startCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(this);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "camera failure", e);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated creation callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next resume then waits for surfaceCreated before it starts the camera.
		hasSurface = false;
	}

	/** Decodes the framing region of one frame; without a code the next frame is asked for. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = cameraManager.getPreviewSize();
		Rect rect = cameraManager.getFramingRectInPreview();
		// Only the framing area of the preview buffer is used as luminance input, and false means
		// the image is not flipped horizontally.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				rect.left, rect.top, rect.width(), rect.height(), false);
		try {
			// Frames come one per request, so decoding stops asking after a success; a
			// ReaderException means no code was read, and the catch below asks for another frame.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			showResult(result.getText());
		} catch (ReaderException e) {
			cameraManager.requestPreviewFrame(this);
		} finally {
			// The reader is reset after every frame, whether or not decoding succeeded.
			reader.reset();
		}
	}

	private void showResult(String text) {
		// The preview stops before the dialog appears, so no more frames are decoded behind it.
		cameraManager.stopPreview();
		viewfinderView.setRun(false);
		new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(text).setPositiveButton("确定", this).show();
	}

	/** 结果对话框的确定按钮关闭扫描界面 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}
}
