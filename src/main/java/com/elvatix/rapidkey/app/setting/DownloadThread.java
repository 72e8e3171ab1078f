/*
 * Runs downloadApk with the downloader's url so that network and file I/O stay off the UI thread.
 */
package com.elvatix.rapidkey.app.setting;

class DownloadThread extends Thread{
    final ApkDownloader downloader;
    DownloadThread(ApkDownloader downloader) {
        this.downloader=downloader;
    }
    @Override
    public void run() {
        downloader.downloadApk(downloader.url);        
    }
}
