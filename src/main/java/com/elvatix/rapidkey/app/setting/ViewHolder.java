/*
 * Caches a row's five child views so a recycled row can skip findViewById; one holder is stored
 * per inflated row.
 */
package com.elvatix.rapidkey.app.setting;

import android.widget.Button;
import android.widget.TextView;

public class ViewHolder {
	final VersionListAdapter adapter;
	TextView appNameView;
	TextView detailView;
	TextView versionView;
	TextView sizeView;
	Button urlButton;
	public ViewHolder(VersionListAdapter adapter){
    	this.adapter=adapter;
    }
}
