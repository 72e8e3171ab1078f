/*
 * Feeds each touch on the more-candidates list into the given gesture detector and returns its
 * result, so the list handles the touch itself whenever the detector reports it unhandled.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final KeyboardCandidateManager owner;
	private final GestureDetector gestureDetector;

	PopupTouchListener(KeyboardCandidateManager keyboardCandidateManager,GestureDetector gestureDetector) {
		this.gestureDetector=gestureDetector;
		owner=keyboardCandidateManager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
