/*
 * Handles a tap on a skin row. It broadcasts the row position under the "message" extra, waits
 * half a second, then closes the hosting parent activity, if there is one, and the activity
 * itself.
 */
package com.elvatix.rapidkey.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SkinItemClickListener implements AdapterView.OnItemClickListener {

	final YGMainActivity activity;

	SkinItemClickListener(YGMainActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Intent intent = new Intent("com.skin.brodcast");
		
		intent.putExtra("message", position);
		activity.sendBroadcast(intent);
		try {
			// Blocks the calling thread for 500 ms after the broadcast; if the sleep is
			// interrupted, neither finish call runs.
			Thread.sleep(500);
			Activity parent = activity.getParent();
			if (parent != null)
				parent.finish();
			activity.finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
