/*
 * Starts the main activity and then finishes the shopping activity, so the shopping page does not
 * stay on the back stack beneath it.
 */
package com.elvatix.rapidkey.core.market.shopping;

import android.content.Intent;
import android.view.View;

import com.elvatix.rapidkey.app.YGMainActivity;

class ShoppingBackListener implements View.OnClickListener {
    final ShoppingActivity activity;

    ShoppingBackListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, YGMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
