/*
 * Shows download progress in an ongoing notification. Each start command posts
 * ApkDownloader.progress right away and then sends an empty message to a DownloadProgressHandler
 * that was built over this service in onCreate.
 */
package com.elvatix.rapidkey.app.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.elvatix.rapidkey.R;

/**
 * 后台下载：在通知栏显示下载进度，下载完毕后取消通知并停止服务
 */
public class DownloadService extends Service {
	NotificationManager notificationManager;
	/** 通知上已显示的进度 */
	int lastProgress;
	/** 正在更新通知 */
	boolean busy;
	Handler handler;
	private Notification.Builder builder;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.key_num_pop)
				.setContentTitle("正在下载更新").setOngoing(true);
		handler = new DownloadProgressHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The current value appears at once, before the handler handles its first message.
		updateProgress(ApkDownloader.progress);
		handler.sendMessage(handler.obtainMessage());
		// START_NOT_STICKY: if the process is killed, the system does not restart the service on
		// its own.
		return START_NOT_STICKY;
	}

	/** 更新通知上的进度 */
	void updateProgress(int progress) {
		busy = true;
		// The maximum is fixed at 100, so progress is a percentage; 42 fills 42 of 100 and shows
		// "42%".
		builder.setProgress(100, progress, false).setContentText(progress + "%");
		// Every update uses id 0, so it replaces the one notification instead of adding another.
		notificationManager.notify(0, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
