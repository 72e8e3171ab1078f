/*
 * Handles the progress dialog's background-download button. It starts DownloadService through the
 * downloader's context and closes the dialog, while the DownloadThread already running keeps
 * downloading and posting progress.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.DialogInterface;
import android.content.Intent;

class BackgroundDownloadListener implements DialogInterface.OnClickListener{
    final ApkDownloader downloader;
    
    BackgroundDownloadListener(ApkDownloader downloader) {
        super();
        this.downloader=downloader;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent=new Intent(downloader.context,DownloadService.class);
        // 启动后台下载服务
        downloader.context.startService(intent);
        // 取消对话框，但不中断下载线程
        dialog.dismiss();                                            
        dialog.cancel();
    }
}
