/*
 * Shows the system input-method picker when the guide's activate button is tapped, fetching
 * InputMethodManager from the adapter's context and keeping it on the activity.
 */
package com.elvatix.rapidkey.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowImePickerListener implements View.OnClickListener {
	final GuidePagerAdapter adapter;
	ShowImePickerListener(GuidePagerAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {
		adapter.activity.inputMethodManager=(InputMethodManager)adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		adapter.activity.inputMethodManager.showInputMethodPicker();
	}
}
