/*
 * On a preference click, broadcasts tab 2 so that a running main screen switches to help. The same
 * intent, now aimed at YGMainActivity, then opens that screen with its "tab" extra still 2.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.Intent;
import android.preference.Preference;

import com.elvatix.rapidkey.app.YGMainActivity;

/**
 * 
 * 通知主界面切换到标签页2，并打开主界面
 */
class HelpTabClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity activity;

    HelpTabClickListener(SettingsActivity activity) {

        this.activity = activity;
    }
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent broadIntent=new Intent("com.ygime.main.brodcast");
		broadIntent.putExtra("tab", 2);
		activity.sendBroadcast(broadIntent);
		// The class is set only after the broadcast, so the broadcast stays implicit;
		// YGMainActivity reads "tab" in onCreate.
		broadIntent.setClass(activity.context , YGMainActivity.class);
		activity.startActivity(broadIntent);
		// Returning true marks the click as handled.
		return true;
	}
}
