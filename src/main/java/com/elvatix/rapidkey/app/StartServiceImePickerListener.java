/*
 * Click handler that fetches the input method manager, stores it in the activity's shared
 * inputMethodManager field, and opens the system dialog for choosing the current keyboard.
 */
package com.elvatix.rapidkey.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class StartServiceImePickerListener implements View.OnClickListener {

	final StartServiceActivity activity;

	StartServiceImePickerListener(StartServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); // 获取输入法管理器
		activity.inputMethodManager.showInputMethodPicker();
	}
}
