/*
 * Builds a keyboard from an XML layout and keeps handles to its space, shift and enter keys. While
 * the base Keyboard parses the layout, it calls createKeyFromXml once per key. That method sets
 * row heights from the screen size, resizes the enter and space keys by orientation, and writes
 * shared sizes into static KeyboardConfig fields for other views to read. applyEnterAction then
 * switches the enter key between a text label for the editor's action and the default icon, and
 * restoreEnterIcon puts the icon back only while a label is showing.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.util.SystemUtils;

public class ActionKeyboard extends Keyboard
{
    /**
     * These key fields are assigned inside super(...) while the layout is parsed, before this
     * class's field initializers run; they carry no initializer, because one here would reset them
     * to null after the base constructor returns.
     */
    private Key spaceKey;
    private Key shiftKey;
    private Key enterKey;
    /**
     * True only while the enter key shows an action label, so restoreEnterIcon leaves the key
     * alone at all other times.
     */
    private boolean hasEnterAction = false;

    public Key getShiftKey()
    {
        return this.shiftKey;
    }

    public ActionKeyboard(Context context, int xmlLayoutResId)
    {
        super(context, xmlLayoutResId);
    }

    public void restoreEnterIcon(Resources res)
    {
        if (hasEnterAction)
        {
            enterKey.icon = res.getDrawable(KeyboardConfig.layoutMode == 2 ? R.drawable.key_golden_enter : R.drawable.key_enter);
            enterKey.iconPreview = null;
            enterKey.label = null;
        }
    }

    public void applyEnterAction(Resources res, int action)
    {
        if (enterKey == null)
        {
            hasEnterAction = false;
            return;
        }
        hasEnterAction = true;
        // Keeps the action bits plus the no-enter flag, so a flagged action falls through to
        // default: IME_ACTION_SEARCH (3) with IME_FLAG_NO_ENTER_ACTION gives 0x40000003, which
        // matches no case, and the key keeps the plain icon.
        action = (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION) & action;
        switch (action)
        {
            case EditorInfo.IME_ACTION_GO:
                enterKey.icon = null;
                enterKey.iconPreview = null;
                enterKey.label = "前往";
                break;
            case EditorInfo.IME_ACTION_DONE:
                enterKey.icon = null;
                enterKey.iconPreview = null;
                enterKey.label = "完成";
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.icon = null;
                enterKey.iconPreview = null;
                enterKey.label = "下一项";
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.icon = null;
                enterKey.iconPreview = null;
                enterKey.label = "搜索";
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.icon = null;
                enterKey.iconPreview = null;
                enterKey.label = "发送";
                break;
            default:
                // Cleared because the key now shows its icon, not a label.
                hasEnterAction = false;

                if(KeyboardConfig.layoutMode == 2) {
                    enterKey.icon = res.getDrawable(R.drawable.key_golden_enter);
                } else {
                    enterKey.icon = res.getDrawable(R.drawable.key_enter);
                }
                enterKey.iconPreview = null;
                enterKey.label = null;
                break;
        }
    }

    public Key getSpaceKey()
    {
        return this.spaceKey;
    }

    @Override
    protected Keyboard.Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser)
    {
        DisplayMetrics dm = res.getDisplayMetrics();
        int h = 0;
        if (SystemUtils.isHorizontal(res))
        {
            // Landscape example: a screen 1080 pixels high gives 1080/2/5 = 108 pixels per row.
            // rowHeight and hoWideKeyWidth are written only while still 0, so the first landscape
            // layout parsed fixes them for every later one.
            h = dm.heightPixels / 2/5;
            if(KeyboardConfig.hoWideKeyWidth == 0) { //只执行一次
                KeyboardConfig.hoWideKeyWidth = parent.defaultWidth;
            }
            if(KeyboardConfig.rowHeight == 0) { //只执行一次
                KeyboardConfig.rowHeight = h;
            }
        }
        else
        {
            // Portrait example: 1920 pixels high gives 1920/2/7 = 137 per row, while rowHeight is
            // recomputed from the width on every key, for example 1080/2/5 = 108.
            h = dm.heightPixels / 2/7;

            KeyboardConfig.rowHeight =  dm.widthPixels / 2/5;
        }
        parent.defaultHeight = h;

        Keyboard.Key key = new SizedKey(res, parent, x, y, parser);
        // character code of the enter key
        if (key.codes[0] == 10)
        {
            this.enterKey = key;
            if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                KeyboardConfig.hoKeyWidth = key.width;
            }else {
                key.width = KeyboardConfig.specialKeyWidth + KeyboardConfig.keyWidth;
            }
        }
        // character code of the space key
        if (key.codes[0] == 32) {
            this.spaceKey = key;
            if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                key.width = KeyboardConfig.keyWidth * 2;
            }
        }
        if (key.codes[0] == Keyboard.KEYCODE_SHIFT)
        {
            this.shiftKey = key;
        }
        return key;
    }
}
