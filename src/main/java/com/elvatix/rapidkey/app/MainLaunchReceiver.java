/*
 * Reacts to the start broadcast by marking the second check image, launching YGMainActivity,
 * showing a short toast and finishing the guide.
 */
package com.elvatix.rapidkey.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvatix.rapidkey.R;

/**引导界面的广播接收器：输入法激活或启用之后打开主界面 */
class MainLaunchReceiver extends BroadcastReceiver {
	final GuideActivity activity;
	MainLaunchReceiver(GuideActivity activity){
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the guide's views are not built yet, the broadcast is ignored.
		if(activity.selectedImage2!=null){
			activity.selectedImage2.setImageResource(R.drawable.guide_selected);
			// The received intent is reused, keeping its action and extras, with only its target
			// class changed.
			intent.setClass(activity,YGMainActivity.class);
			activity.startActivity(intent);
			Toast.makeText(context, "开启青禾输入法之旅...",Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
