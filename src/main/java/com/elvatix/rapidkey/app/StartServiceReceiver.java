/*
 * Receiver tied to the setup activity that acts only while selectedImage2 exists. It marks that
 * step as selected, forwards the received intent to YGMainActivity, shows a short toast and closes
 * the setup screen.
 */
package com.elvatix.rapidkey.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvatix.rapidkey.R;

class StartServiceReceiver extends BroadcastReceiver {

	final StartServiceActivity activity;

	StartServiceReceiver(StartServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.selectedImage2 != null) {
	        activity.selectedImage2.setImageResource(R.drawable.guide_selected);
				
			// setClass makes the incoming intent explicit for YGMainActivity, so its action and
			// extras travel along.
			intent.setClass(activity, YGMainActivity.class);
			activity.startActivity(intent);
			Toast.makeText(context, "开启输入法之旅...", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
