/*
 * Click listener whose only action is to dismiss the given popup's window. PunctuationPopup
 * attaches it to its fifth column.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.view.View;
import android.view.View.OnClickListener;

class PunctuationPopupDismissListener implements OnClickListener {
	final PunctuationPopup popup;

	PunctuationPopupDismissListener(PunctuationPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		popup.getPopupWindow().dismiss();
	}
}
