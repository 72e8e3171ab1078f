/*
 * Closes the long-press letter popup of a SoftKeyboardView when that popup's content is clicked.
 */
package com.elvatix.rapidkey.ime.view;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
	final SoftKeyboardView view;

	PopupDismissListener(SoftKeyboardView view) {
		this.view = view;
	}
	
	public void onClick(View v) {
		if(view.popupWindow != null) 
			view.popupWindow.dismiss();
	}
	
}
