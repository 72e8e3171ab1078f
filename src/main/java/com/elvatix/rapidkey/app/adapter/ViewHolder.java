/*
 * Caches one skin row's label, icon and divider views so getView can skip repeated lookups.
 */
package com.elvatix.rapidkey.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	final SkinListAdapter adapter;
	
	TextView labelView;
	ImageView iconView;
	View bottomLine;

	ViewHolder(SkinListAdapter adapter) {
		this.adapter = adapter;
	}
}
