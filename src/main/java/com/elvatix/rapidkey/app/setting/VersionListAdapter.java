/*
 * Binds a list of version maps to list rows, reusing inflated rows through a ViewHolder kept in
 * each row's tag. Each map supplies appName, detail, version and fileSize as text. It also
 * supplies versionUrl, which is stored on the row's button for DownloadClickListener to read when
 * the user asks to download.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvatix.rapidkey.R;

import java.util.List;
import java.util.Map;

public class VersionListAdapter extends BaseAdapter {
	
	Context context;
	public static int counter;

	/**
	 * This is a raw list of maps. getView casts each entry to Map and its text values to
	 * CharSequence, so values of other types fail with a ClassCastException.
	 */
	private List items;

	public VersionListAdapter(Context context, List detailList) {
		this.context = context;
		items = detailList;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	//重新写getView方法  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched with findViewById. A recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			holder=new ViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.item_listview_version, null);
			// 获取子控件
			holder.appNameView = (TextView) convertView
					.findViewById(R.id.tv_version_appName);
			holder.urlButton = (Button)convertView
					.findViewById(R.id.button_version_url);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.tv_version_detail);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.textView_apksize);
			holder.versionView = (TextView) convertView
					.findViewById(R.id.textView_version);
			

			// 存入contentView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// 设置值
		holder.appNameView.setText((CharSequence)((Map) items.get(position)).get("appName"));
		holder.detailView.setText((CharSequence) ((Map) items.get(position)).get("detail"));
		// The URL goes into the button tag rather than visible text, so the click listener can
		// read it for this row.
		holder.urlButton.setTag(((Map) items.get(position)).get("versionUrl"));
		holder.versionView.setText((CharSequence) ((Map) items.get(position)).get("version"));
		holder.sizeView.setText((CharSequence) ((Map) items.get(position)).get("fileSize"));
		holder.urlButton.setOnClickListener(new DownloadClickListener(this));
		return convertView;
	}
}
