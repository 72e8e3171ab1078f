/*
 * Dismisses the add-word popup of the owning manager's key listener whenever any message reaches
 * it, whatever the message holds.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.os.Handler;
import android.os.Message;

class CandidateResetHandler extends Handler {
	 final KeyboardCandidateManager owner;

	CandidateResetHandler(KeyboardCandidateManager owner) {
	 this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		 owner.getKeyListener().getPanelPopup().dismissAddWordPopup();
	}
}
