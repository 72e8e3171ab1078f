/*
 * Opens the system input-method settings screen when the guide's enable button is tapped.
 */
package com.elvatix.rapidkey.app;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//打开系统的输入法设置界面
class OpenImeSettingsListener implements View.OnClickListener {
	final GuidePagerAdapter adapter;
	OpenImeSettingsListener(GuidePagerAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {
		// Also stores the InputMethodManager on the activity, in the same field that
		// ShowImePickerListener sets, before the settings screen is started through the adapter's
		// context.
		adapter.activity.inputMethodManager=(InputMethodManager)adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent=new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
		adapter.context.startActivity(intent);
	}
}
