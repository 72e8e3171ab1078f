/*
 * Receiver that switches the main activity to the tab index in the "tab" extra, defaulting to 0,
 * the first tab; it does nothing while tabHost is null.
 */
package com.elvatix.rapidkey.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabSwitchReceiver extends BroadcastReceiver {

	final YGMainActivity activity;

	TabSwitchReceiver(YGMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.tabHost != null) {
			int tab = intent.getIntExtra("tab", 0);
			activity.tabHost.setCurrentTab(tab);
		}
	}
}
