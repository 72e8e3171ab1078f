/*
 * Feeds a GridView with one image cell per list entry, where each entry is a Map whose "imageId"
 * value is a drawable resource id. Cells are inflated once and then recycled, with a
 * ShoppingViewHolder kept in the view tag so the ImageView lookup is not repeated.
 */
package com.elvatix.rapidkey.core.market.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvatix.rapidkey.R;

import java.util.List;
import java.util.Map;

public class ShoppingAdapter extends BaseAdapter {
    private Context context;

    private List items;

    public ShoppingAdapter(Context context, List items) {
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
        ShoppingViewHolder holder;
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // holder attached; otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            holder = new ShoppingViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_list,
                    null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView_shopping);
            convertView.setTag(holder);
        } else {
            holder = (ShoppingViewHolder) convertView.getTag();
        }
        // The value goes through its string form, so an Integer 42 and the String "42" both yield
        // id 42; a non-numeric value makes parseInt throw NumberFormatException.
        holder.imageView.setImageResource(Integer.parseInt(String.valueOf(((Map) items
                .get(position)).get("imageId"))));
        return convertView;
    }
}
