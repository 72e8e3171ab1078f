package com.elvatix.rapidkey.ime.keyboard;

import android.view.View;

/** Triggers web search when the search button is tapped */
class SearchClickListener implements View.OnClickListener {

    final RapidKeyActionHandler owner;

    SearchClickListener(RapidKeyActionHandler owner) {
        this.owner = owner;
    }

    /**
     * Starts the web search, which dismisses the dialog before sending the view intent.
     */
    public void onClick(View v) {
        owner.searchWeb();
    }
}
