/*
 * Per-cell cache of the item's ImageView, stored as the view tag by ShoppingAdapter.
 */
package com.elvatix.rapidkey.core.market.shopping;

import android.widget.ImageView;

class ShoppingViewHolder {

    final ShoppingAdapter adapter;

    ImageView imageView;

    ShoppingViewHolder(ShoppingAdapter adapter) {
        this.adapter = adapter;
    }
}
