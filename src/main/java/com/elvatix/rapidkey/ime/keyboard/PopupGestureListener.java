/*
 * Gesture callbacks for the more-candidates list that react to nothing: every method returns false
 * or has an empty body, so the detector built on it claims no touch events and leaves them to the
 * list.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PopupGestureListener implements GestureDetector.OnGestureListener {

	final KeyboardCandidateManager owner;

	PopupGestureListener(KeyboardCandidateManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
