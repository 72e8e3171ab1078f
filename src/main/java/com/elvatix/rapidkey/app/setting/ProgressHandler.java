/*
 * Applies download messages on the thread that created the downloader. Code 1 sets the dialog's
 * progress and the shared percentage, 2 opens the installer for the saved file, and -1 toasts the
 * error text. Any other code is ignored.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/*
 * 接收下载线程发来的消息，更新用户界面
 */
class ProgressHandler extends Handler {

	final ApkDownloader downloader;

	ProgressHandler(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		// When the handling thread is interrupted, every message is skipped.
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			// 实时更新下载进度
			case 1:
				downloader.progressDialog.setProgress(msg.arg1);
				ApkDownloader.progress = msg.arg1;
				downloader.progressDialog.setTitle("已为您加载了：");
				break;
			// 下载完毕，打开安装界面
			case 2:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"InputMethodUpdate.apk")),
								"application/vnd.android.package-archive");
				// NEW_TASK is needed to start an activity from a non-activity context. The file
				// path must match the one downloadApk writes.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				downloader.context.startActivity(intent);
				break;
			// 出错了，给用户提示
			case -1:
				String error = msg.getData().getString("error");
				Toast.makeText(downloader.context, error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

		super.handleMessage(msg);
	}
}
