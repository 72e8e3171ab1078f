/*
 * Click handler that stores the input method manager in the activity's shared inputMethodManager
 * field, then launches the system screen for enabling and configuring input methods through
 * Settings.ACTION_INPUT_METHOD_SETTINGS.
 */
package com.elvatix.rapidkey.app;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class StartServiceImeSettingsListener implements View.OnClickListener {

	final StartServiceActivity activity;

	StartServiceImeSettingsListener(StartServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); // 获取输入法管理器
		Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
		activity.startActivity(intent);
	}
}
