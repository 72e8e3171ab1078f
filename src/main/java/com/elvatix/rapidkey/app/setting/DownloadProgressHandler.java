package com.elvatix.rapidkey.app.setting;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler
{

    final DownloadService service;

    DownloadProgressHandler(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    @Override
	@SuppressWarnings("deprecation")
	public void handleMessage(Message message)
    {
        // A counter above 99 means the download has finished: cancel notification 0 and stop the
        // service.
        if(VersionListAdapter.counter > 99)
        {
        	service.notificationManager.cancel(0);
            service.stopSelf();
        } else
        {
            // The notification is updated only when progress has grown.
            if(VersionListAdapter.counter > service.lastProgress)
                service.updateProgress(VersionListAdapter.counter);
            service.busy = false;
            // An empty message on service.handler schedules the next check.
            Message message1 = service.handler.obtainMessage();
            service.handler.sendMessage(message1);
            service.lastProgress = VersionListAdapter.counter;
        }
    }
}
