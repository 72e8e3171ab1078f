package com.elvatix.rapidkey.ime.keyboard;

import android.view.View;

/** Closes the popup window when a row cell is tapped */
class PopupRowCloseListener implements View.OnClickListener {

    final SymbolPopup owner;

    PopupRowCloseListener(SymbolPopup owner) {
        this.owner = owner;
    }

    /**
     * Set on the landscape special column; a tap dismisses the symbol grid without committing
     * anything.
     */
    public void onClick(View v) {
        owner.getPopupWindow().dismiss();
    }
}
