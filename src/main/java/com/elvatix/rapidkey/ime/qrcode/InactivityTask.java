package com.elvatix.rapidkey.ime.qrcode;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Finishes the given activity if there is no user activity for a given amount of time.
 */
final class InactivityTask extends AsyncTask {

  final QrScanActivity activity;

  InactivityTask(QrScanActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Object... objects) {
    try {
      // Sleeps 300000 ms on the background thread, then finishes the host activity.
      Thread.sleep(5 * 60 * 1000L); // 5 minutes
      Log.i(QrScanActivity.TAG, "Finishing activity due to inactivity");
      activity.hostActivity.finish();
    } catch (InterruptedException e) {
      // continue without interrupting
    }
    return null;
  }

}
