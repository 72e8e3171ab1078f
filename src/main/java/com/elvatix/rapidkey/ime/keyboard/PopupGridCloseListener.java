package com.elvatix.rapidkey.ime.keyboard;

import android.view.View;

/** Closes the popup window when a grid cell is tapped */
class PopupGridCloseListener implements View.OnClickListener {

    final SymbolPopup owner;

    PopupGridCloseListener(SymbolPopup owner) {
        this.owner = owner;
    }

    /**
     * Set on the portrait special column; a tap dismisses the symbol grid without committing
     * anything.
     */
    public void onClick(View v) {
        owner.getPopupWindow().dismiss();
    }
}
