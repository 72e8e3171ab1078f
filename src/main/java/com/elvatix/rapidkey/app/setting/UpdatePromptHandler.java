/*
 * Ignores the message content and shows a confirm-or-later dialog for the download: confirm leads
 * to startDownload, later only closes it. The system-alert window type matches the progress
 * dialog, so it can show outside an activity.
 */
package com.elvatix.rapidkey.app.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * 
 * 显示下载提示信息
 */
class UpdatePromptHandler extends Handler {
	final ApkDownloader downloader;

	UpdatePromptHandler(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		Dialog dialog = new AlertDialog.Builder(downloader.context)
				.setTitle("版本有更新，确认下载该软件吗？")
				.setPositiveButton("确认下载", new ConfirmDownloadListener(this))
				.setNegativeButton("以后再说", new DismissClickListener(this))
				.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
}
