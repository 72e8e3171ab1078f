/*
 * Shows a popup grid of symbols over the keyboard. loadDefaultSymbols fills a grid of five
 * vertical columns: four hold symbol cells, and one holds a "more" text cell and an icon.
 * Landscape puts that special column first and portrait puts it last. Tapping a symbol commits its
 * text through the host, and tapping "more" opens the special symbol panel and closes this popup.
 * The window size is fixed from KeyboardConfig values when the object is built, so those values
 * must already be set.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.ime.view.BorderImageView;
import com.elvatix.rapidkey.ime.view.BorderRightImage;
import com.elvatix.rapidkey.ime.view.BorderRightTextView;
import com.elvatix.rapidkey.ime.view.BorderTextView;
import com.elvatix.rapidkey.text.TaggedText;
import com.elvatix.rapidkey.util.SystemUtils;

import java.util.ArrayList;

/**
 * 符号弹窗 — 符号网格显示与输入
 */
public class SymbolPopup implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Root view of the window; buildSymbolGrid empties it and fills it again on every call.
     */
    private LinearLayout symbolContainer;
    private KeyboardController host;

    private PopupWindow popupWindow;

    public SymbolPopup(Context context, KeyboardController host) {
        this.context = context;
        this.host = host;
        initPopup();
    }

    /**
     * i is the column index and j the cell index within that column.
     */
    private void addSymbolCell(View cell, String[] symbols, int i, int j, LinearLayout rowLayout) {
        if (cell instanceof TextView) {
            TextView tv = (TextView) cell;
            if (i == (host.isHorizontalScreen() ? 0 : 4)) {
                tv.setWidth(host.isHorizontalScreen() ? KeyboardConfig.hoWideKeyWidth : KeyboardConfig.specialKeyWidth);
                tv.setText("更多");
                tv.setTag("more");
                tv.setTextSize(14);
            } else {
                tv.setWidth(host.isHorizontalScreen() ? KeyboardConfig.hoWideKeyWidth : KeyboardConfig.keyWidth);
                // Symbols are indexed row by row: portrait cell j of column i takes j*4+i, so
                // column 1, cell 2 gives index 9; landscape shifts by one column because column 0
                // holds "more".
                tv.setText(host.isHorizontalScreen() ? symbols[j * 4 + (i - 1)] : symbols[j * 4 + i]);
                tv.setTextSize(16);
            }
            tv.setHeight(host.isHorizontalScreen() ? KeyboardConfig.rowHeight + 4 : KeyboardConfig.keyHeight);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(this);
        }
        if (cell instanceof ImageView) {
            ImageView iv = (ImageView) cell;
            // The icon cell fills the column width, with a height that matches the text cells.
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, host.isHorizontalScreen() ? KeyboardConfig.rowHeight + 3 : KeyboardConfig.keyHeight));
            iv.setImageResource(R.drawable.key_num_pop);
        }
        cell.setBackgroundResource(R.drawable.popup_image);
        // layoutMode 0 or 2 (any value below 3 except 1) gives cells alpha 180; 1, and 3 or above,
        // give 130.
        if (KeyboardConfig.layoutMode != 1 && KeyboardConfig.layoutMode < 3) {
            cell.getBackground().setAlpha(180);
        } else {
            cell.getBackground().setAlpha(130);
        }
        rowLayout.addView(cell);
    }

    private void buildSymbolGrid(String[] ss) {
        // Clearing first keeps repeated loads from stacking extra columns.
        symbolContainer.removeAllViews();
        for (int i = 0; i < 5; i++) {
            LinearLayout rowLayout = new LinearLayout(context);
            // -1 is MATCH_PARENT, so each column fills the popup's height.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(host.isHorizontalScreen() ? KeyboardConfig.hoWideKeyWidth : KeyboardConfig.keyWidth, -1);
            rowLayout.setOrientation(LinearLayout.VERTICAL);
            rowLayout.setLayoutParams(rowParams);

            if (host.isHorizontalScreen()) {
                switch (i) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        for (int k = 0; k < 4; k++) {
                            if (k == 3) {
                                addSymbolCell(new BorderRightTextView(context), ss, i, k, rowLayout);
                            } else {
                                addSymbolCell(new BorderTextView(context), ss, i, k, rowLayout);
                            }
                        }
                        break;
                    case 0:
                        rowParams.width = host.isHorizontalScreen() ? KeyboardConfig.hoWideKeyWidth : KeyboardConfig.specialKeyWidth;
                        rowLayout.setGravity(Gravity.BOTTOM);
                        // Only cells 1 and 2 are created, so the special column holds two cells
                        // and not four.
                        for (int k = 0; k < 4; k++) {
                            if (k == 2) {
                                addSymbolCell(new BorderRightImage(context, null), ss, i, k, rowLayout);
                            } else if (k == 1) {
                                addSymbolCell(new BorderTextView(context), ss, i, k, rowLayout);
                            }
                        }
                        // A click on the column outside the "more" cell reaches this listener and
                        // closes the popup; that includes the icon cell, since an ImageView is not
                        // clickable by default.
                        rowLayout.setOnClickListener(new PopupRowCloseListener(this));
                        break;
                }
            } else {
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        for (int k = 0; k < 4; k++) {
                            addSymbolCell(new BorderTextView(context), ss, i, k, rowLayout);
                        }
                        break;
                    case 4:
                        rowParams.width = host.isHorizontalScreen() ? KeyboardConfig.hoWideKeyWidth : KeyboardConfig.specialKeyWidth;
                        rowLayout.setGravity(Gravity.CENTER);
                        for (int k = 0; k < 4; k++) {
                            if (k == 2) {
                                addSymbolCell(new TextView(context), ss, i, k, rowLayout);
                            } else if (k == 1) {
                                addSymbolCell(new BorderImageView(context), ss, i, k, rowLayout);
                            }
                        }
                        rowLayout.setOnClickListener(new PopupGridCloseListener(this));
                        break;
                }
            }
            symbolContainer.addView(rowLayout);
        }
    }

    private void initPopup() {
        inflater = LayoutInflater.from(context);
        symbolContainer = (LinearLayout) inflater.inflate(R.layout.symbolpop_layout, null);
        if (host.isHorizontalScreen()) {
            // Landscape fits five wide columns; portrait spans the screen width minus one key, at
            // four key heights tall.
            popupWindow = new PopupWindow(symbolContainer, KeyboardConfig.hoWideKeyWidth * 5, (KeyboardConfig.rowHeight * 4) + 15);
        } else {
            popupWindow = new PopupWindow(symbolContainer, SystemUtils.width_screen - KeyboardConfig.keyWidth, KeyboardConfig.keyHeight * 4);
        }
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable, together with outside-touchable, lets a tap outside
        // close the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void loadDefaultSymbols() {
        // Splitting on "a" gives sixteen entries, one for each symbol cell, read as the rows "1 2
        // 3 -", "4 5 6 _", "7 8 9 :" and ", 0 . @".
        buildSymbolGrid("1a2a3a-a4a5a6a_a7a8a9a:a,a0a.a@".split("a"));
    }

    /**
     * Returns the same window as getPopup.
     */
    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    public PopupWindow getPopup() {
        return this.popupWindow;
    }

    @Override
    public void onClick(View v) {
        String text;
        if (v instanceof TextView) {
            // All whitespace is stripped from the cell text before it is committed.
            text = ((TextView) v).getText().toString().replaceAll("\\s*", "");
            if (text != null && !"more".equals(v.getTag())) {
                host.commitText(text);
            }
            // After text longer than one character (other than "……" and the "more" cell) is
            // committed, a left-arrow key event moves the cursor back one position.
            if (text.length() > 1 && !"more".equals(v.getTag()) && !"……".equals(text)) {
                host.getImeService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            }
            if (".".equals(text)) {
                // A '.' tap gives the host a new empty list to load domain suffixes into.
                ArrayList<TaggedText> suffixes = new ArrayList<>();
                host.loadDomainSuffixes(suffixes);
            }
        }

        // "More" clears the input, shows the special symbol panel over the keyboard and closes
        // this grid.
        if ("more".equals(v.getTag())) {
            host.clearInput();
            if (host.isHorizontalScreen()) {
                host.getKeyListener().getSpecialSymbolPanel().getPopupWindow().showAtLocation(host.getKeyboardView(), Gravity.BOTTOM, 0, 0);
            } else {
                host.getKeyListener().getSpecialSymbolPanel().getPopupWindow().showAtLocation(host.getKeyboardView(), Gravity.BOTTOM, 0, 0);
            }
            getPopup().dismiss();
        }
    }
}
