/*
 * Click handler for the shopping page's image. It opens one fixed web address through an
 * ACTION_VIEW intent, regardless of which items the grid shows.
 */
package com.elvatix.rapidkey.core.market.shopping;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ShoppingWebsiteListener implements View.OnClickListener {
    final ShoppingActivity activity;

    ShoppingWebsiteListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri conductWeb = Uri.parse("http://www.vendor-site.example/");
        Intent conductIntent = new Intent(Intent.ACTION_VIEW, conductWeb);
        activity.startActivity(conductIntent);
    }
}
