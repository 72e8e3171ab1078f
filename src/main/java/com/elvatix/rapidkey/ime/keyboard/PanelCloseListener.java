/*
 * Closes the symbol panel's popup when its close button is clicked, by calling dismiss on the
 * panel's PopupWindow.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.view.View;

class PanelCloseListener implements View.OnClickListener
{
    final SpecialSymbolPanel outerPanel;

    PanelCloseListener(SpecialSymbolPanel outerPanel)
    {
        this.outerPanel = outerPanel;
    }

    @Override
    public void onClick(View v)
    {
        outerPanel.getPopupWindow().dismiss();
    }
}
