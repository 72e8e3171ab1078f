/*
 * Handles keys in the search field: on key-up, Enter runs the web search and Back closes the
 * dialog.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.view.KeyEvent;
import android.view.View;

/** Intercepts ENTER/BACK keys on the search dialog's edit field */
class SearchKeyListener implements View.OnKeyListener {

    final RapidKeyActionHandler owner;

    SearchKeyListener(RapidKeyActionHandler owner) {
        this.owner = owner;
    }

    /**
     * Enter returns true on both down and up, so the field never receives it, while Back returns
     * false and its default handling still runs.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    owner.searchWeb();
                    owner.closeSearch();
                }
                handled = true;
                break;

            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    owner.closeSearch();
                }
                break;
        }
        return handled;
    }
}
