/*
 * Turns gestures on YGCandidateView into actions by writing its fields directly. A tap commits the
 * word under the finger, a drag scrolls the bar, and a long press on a word longer than one
 * character opens the delete popup for it.
 */
package com.elvatix.rapidkey.ime.candidate;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 候选栏手势：点击上屏，横向拖动滚动，长按词组弹出删除确认
 */
class CandidateGestureListener implements GestureDetector.OnGestureListener {
	final YGCandidateView view;

	CandidateGestureListener(YGCandidateView view, Context context) {
		this.view = view;
	}

	/** Highlights the word under x; the measuring pass resolves it to selectedIndex. */
	private boolean select(MotionEvent e) {
		view.highlightIndex = (int) e.getX();
		view.selectedIndex = -1;
		view.onDraw(null);
		view.invalidate();
		// selectedIndex stays -1 when no word lies under x, so callers then do nothing.
		return view.selectedIndex >= 0;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch clears the scrolling state left by the last drag.
		view.scrolling = false;
		select(e);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (select(e)) {
			view.commitHighlighted();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		view.scrolling = true;
		// The scroll is clamped; with scrollRange 900 and width 600 it stays between 0 and 300,
		// and content narrower than the view gives 0.
		int max = Math.max(0, view.scrollRange - view.getWidth());
		view.scrollTo(Math.max(0, Math.min(max, view.getScrollX() + (int) distanceX)), 0);
		view.invalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false leaves flings unhandled, so only onScroll moves the bar.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (select(e)) {
			String word = view.suggestions.get(view.selectedIndex).toString();
			// Single characters have length 1 and are never offered for deletion.
			if (word.length() > 1) {
				view.deletePopup.showForWord(view, word);
			}
		}
	}
}
