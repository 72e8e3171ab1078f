/*
 * Waits 1.5 seconds on its own thread, then sends an empty message to the owner's reset handler,
 * so the add-word popup closes on the handler's thread.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.os.Message;

/**
 * 延迟关闭提示浮层
 */
class DelayedResetTask implements Runnable {
	final KeyboardCandidateManager owner;
	
	DelayedResetTask(KeyboardCandidateManager keyboardCandidateManager){
		owner=keyboardCandidateManager;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(1500);
			Message message = new Message();
			owner.resetHandler.sendMessage(message);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	}
