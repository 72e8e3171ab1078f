/*
 * Mirror of the double listener. Turning yegu on unchecks double and turning it off checks double,
 * so the two boxes stay opposite. It then sends the shared broadcast and accepts the change.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.Intent;
import android.preference.Preference;

class YeguPreferenceListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsActivity activity; private final Intent intent;
	
	YeguPreferenceListener(SettingsActivity activity,
			Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean newval = (Boolean) newValue;
		if (newval) {
			activity.doublePreference.setChecked(false);
		} else {
			activity.doublePreference.setChecked(true);
		}
		activity.sendBroadcast(intent);
		return true;
	}
}
