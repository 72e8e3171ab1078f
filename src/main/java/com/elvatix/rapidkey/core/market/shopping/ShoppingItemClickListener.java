/*
 * Opens the tapped item's page: it reads the Map at the same position in the activity's
 * shoppingList, converts its "url" value to a Uri and sends it out in an ACTION_VIEW intent.
 */
package com.elvatix.rapidkey.core.market.shopping;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ShoppingItemClickListener implements AdapterView.OnItemClickListener {
    final ShoppingActivity activity;

    ShoppingItemClickListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri urlWeb = Uri
                .parse((((Map) activity.shoppingList.get(position)).get("url")).toString());
        Intent conductIntent = new Intent(Intent.ACTION_VIEW, urlWeb);
        activity.startActivity(conductIntent);
    }
}
