/*
 * Polls the shared ApkDownloader.progress value. Once it is past 99, it cancels notification 0 and
 * stops the service. Otherwise it reports any increase, clears busy and queues another message on
 * service.handler, so polling continues.
 */
package com.elvatix.rapidkey.app.setting;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler
{

    final DownloadService service;

    DownloadProgressHandler(DownloadService service)
    {
        this.service = service;
    }

    @Override
	@SuppressWarnings("deprecation")
	public void handleMessage(Message message)
    {
        if(ApkDownloader.progress > 99)
        {
        	service.notificationManager.cancel(0);
            service.stopSelf();
        } else
        {
            // For example, progress 40 with lastProgress 35 calls updateProgress(40); if progress
            // is still 35, the update is skipped.
            if(ApkDownloader.progress > service.lastProgress)
                service.updateProgress(ApkDownloader.progress);
            service.busy = false;
            Message next = service.handler.obtainMessage();
            service.handler.sendMessage(next);
            service.lastProgress = ApkDownloader.progress;
        }
    }
}
