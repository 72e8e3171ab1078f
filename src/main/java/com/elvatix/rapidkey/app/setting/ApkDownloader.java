/*
 * Downloads an update package over HTTP and feeds its progress to a dialog. startDownload shows
 * the dialog and starts a DownloadThread, which calls downloadApk off the UI thread. downloadApk
 * streams the response body into a fixed file in external storage. It posts messages to a
 * ProgressHandler that updates the dialog, opens the installer or shows the error. Both handlers
 * bind to the creating thread's Looper when the object is built, so build it on the UI thread.
 */
package com.elvatix.rapidkey.app.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkDownloader {
	// 用于通知UI线程更新界面上的进度条
	private Handler progressHandler = new ProgressHandler(this);
	// 当前已下载文件的百分比
	public static int progress;
	Context context;
	ProgressDialog progressDialog;
	String url;
	public Handler promptHandler = new UpdatePromptHandler(this);

	public ApkDownloader(Context context, String url) {
		this.context = context;
		this.url = url;
		initDialog();
	}

	// 开始下载
	final void startDownload() {
		// Reset the shared static percentage before the thread posts new values.
		progress = 0;
		progressDialog.show();
		new DownloadThread(this).start();
	}

	// 利用消息通知UI组件
	private void notifyHandler(int what, int arg1) {
		Message message = new Message();
		message.what = what;
		message.arg1 = arg1;
		progressHandler.sendMessage(message);
	}

	// 初始化进度对话框
	private void initDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			// The system-alert window type lets the dialog show outside an activity. Because it is
			// not cancelable, only its background button closes it.
			progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			progressDialog.setTitle("下载进度提示");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setButton("后台下载", new BackgroundDownloadListener(this));
		}
	}

	// 下载apk文件
	public void downloadApk(String urlString) {
		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(urlString);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			float length = entity.getContentLength();
			InputStream input = entity.getContent();
			FileOutputStream output = null;
			if (input != null) {
				File file = new File(Environment.getExternalStorageDirectory(),
						"InputMethodUpdate.apk");
				output = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				int len = 0;
				float current = 0f;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					current += len;
					// Example: with length 2048, the first 1024-byte read gives rate 50. An
					// unknown (negative) length keeps rate at 0 until the final 100.
					float rate = length > 0 ? current * 100 / length : 0;
					notifyHandler(1, (int) rate);
				}
				input.close();
			}
			notifyHandler(1, 100);
			// Code 1 carries the percent in arg1, 2 means done, and -1 carries the text under the
			// key error.
			notifyHandler(2, 0);
			output.flush();
			if (output != null)
				output.close();
		} catch (Exception e) {
			Message message = progressHandler.obtainMessage(-1);
			message.getData().putString("error", e.toString());
			message.sendToTarget();
		}

	}

}
