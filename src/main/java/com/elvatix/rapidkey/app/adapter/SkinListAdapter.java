/*
 * List adapter for skin choices. Each item is a map whose "text" value becomes the row label and
 * whose "image" value, a Drawable, becomes the icon. Rows are recycled through a ViewHolder kept
 * in the view's tag, and every row except the last shows a bottom divider.
 */
package com.elvatix.rapidkey.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvatix.rapidkey.R;

import java.util.List;
import java.util.Map;

public class SkinListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * If a map lacks "text", getView throws NullPointerException; a non-Drawable "image" value
	 * throws ClassCastException.
	 */
	private List items;

	public SkinListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(this);
				convertView = LayoutInflater.from(context).inflate(R.layout.item_skin_listview, null, true);
				holder.labelView = (TextView) convertView.findViewById(R.id.textView_skin_list);
				holder.iconView = (ImageView) convertView.findViewById(R.id.imageView_skin_list);
				holder.bottomLine = convertView.findViewById(R.id.item_skin_bottom_line);
				holder.bottomLine.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				// A recycled view already carries its holder, so the findViewById lookups run once
				// per inflated row.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bottomLine.setVisibility(View.GONE);
			holder.labelView.setText(((Map)items.get(position)).get("text").toString());
			holder.iconView.setImageDrawable( (Drawable) ((Map)items.get(position)).get("image"));
			// With three items, rows 0 and 1 show the divider and row 2 hides it.
			if((getCount()-1) == position){
				holder.bottomLine.setVisibility(View.GONE);
			}else{
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

		return convertView;
	}

}
