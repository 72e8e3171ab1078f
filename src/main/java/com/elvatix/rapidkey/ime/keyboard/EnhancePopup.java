/*
 * Builds and drives an extended-functions panel shown over the keyboard. buildKeys inflates a
 * landscape or portrait grid, sizes each key from KeyboardConfig, and tags it with row times ten
 * plus a column code. onClick switches on that tag to move the cursor, select, copy, cut or paste,
 * open activities, show an add-word popup or toggle sound. Three fields carry state between
 * clicks: selectMode and savedText track a shift-held selection, and selectAllNext tracks the
 * select-all toggle. The layout and sizes are fixed when the object is constructed.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.SiteLinkProvider;
import com.elvatix.rapidkey.app.YGMainActivity;
import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.core.market.shopping.ShoppingActivity;
import com.elvatix.rapidkey.ime.qrcode.CaptureActivity;
import com.elvatix.rapidkey.ime.view.BorderImageView;
import com.elvatix.rapidkey.ime.view.BorderTextView;

public class EnhancePopup implements View.OnClickListener {
    private PopupWindow popup;
    private Context context;
    private KeyboardController imeController;
    /**
     * 0 means no selection is in progress. The first case 1 press sends shift down and sets it to
     * 1; the next press releases shift and sets it back to 0.
     */
    private int selectMode = 0;
    /**
     * Decides whether the next case 3 press selects all (true) or collapses the selection (false).
     * A paste sets it back to true.
     */
    private boolean selectAllNext = true;
    /**
     * Holds the text before the cursor at the moment selection began. resetCursor uses its length
     * as the offset where the cursor is put back.
     */
    private String savedText = "";
    private SiteLinkProvider shoppingLinks;
    /**
     * Holds only the most recently created add-word popup.
     */
    private ContextMenuPopup addWordPopup;

    public EnhancePopup(Context context, KeyboardController imeController) {
        this.context = context;
        this.imeController = imeController;
        shoppingLinks = new SiteLinkProvider(context);
        // Orientation is read once here, so the chosen layout does not follow a later rotation of
        // this instance.
        buildKeys();
    }

    private void buildKeys() {
        View root;
        LayoutInflater in = LayoutInflater.from(context);
        if (imeController.isHorizontalScreen()) {
            root = in.inflate(R.layout.pop_enhance_ho, null);
            // In landscape the grid has one narrow column and five wide columns, and its height is
            // four rows plus 15 pixels.
            popup = new PopupWindow(root, KeyboardConfig.hoKeyWidth + KeyboardConfig.hoWideKeyWidth * 5, KeyboardConfig.rowHeight * 4 + 15);
        } else {
            root = in.inflate(R.layout.pop_enhance, null);
            // In portrait the grid is five keys plus one special-width key wide and four key
            // heights tall.
            popup = new PopupWindow(root, KeyboardConfig.keyWidth * 5 + KeyboardConfig.specialKeyWidth, KeyboardConfig.keyHeight * 4);
        }
        popup.setOutsideTouchable(true);
        // A non-null background is what lets setOutsideTouchable dismiss the popup on older
        // platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.layout_enhance);
        View view;
        int t;
        if (imeController.isHorizontalScreen()) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                LinearLayout ll = (LinearLayout) layout.getChildAt(i);
                for (int j = 0; j < ll.getChildCount(); j++) {
                    // In landscape the first child of each row gets column code 5, and the other
                    // children shift down by one. This keeps tags the same as in portrait, where
                    // the extra key is the sixth column. For example, row 2 child 3 becomes 2 + 20
                    // = 22 (cut), and row 0 child 0 becomes 5.
                    if (j == 0) {
                        t = 5;
                    } else {
                        t = j - 1;
                    }
                    view = ll.getChildAt(j);
                    if (j == 0) {
                        if (view instanceof BorderImageView) {
                            BorderImageView tv = (BorderImageView) view;
                            // Image keys have no setWidth, so layout params set the width and a
                            // height of the row height plus 4.
                            tv.setLayoutParams(new LinearLayout.LayoutParams(KeyboardConfig.hoKeyWidth, KeyboardConfig.rowHeight + 4));
                            tv.setOnClickListener(this);
                            tv.setTag(t + i * 10);
                            if(KeyboardConfig.layoutMode==1||KeyboardConfig.layoutMode>2){
                                tv.getBackground().setAlpha(130);
                            }else{
                                tv.getBackground().setAlpha(180);
                            }
                        } else if (view instanceof TextView) {
                            TextView tv = (TextView) view;
                            tv.setWidth(KeyboardConfig.hoKeyWidth);
                            tv.setOnClickListener(this);
                            tv.setTag(t + i * 10);
                        }
                    } else {
                        if (view instanceof BorderTextView) {
                            BorderTextView tv = (BorderTextView) view;
                            tv.setWidth(KeyboardConfig.hoWideKeyWidth);
                            tv.setOnClickListener(this);
                            tv.setTag(t + i * 10);
                            if(KeyboardConfig.layoutMode==1||KeyboardConfig.layoutMode>2){
                                tv.getBackground().setAlpha(130);
                            }else{
                                tv.getBackground().setAlpha(180);
                            }
                        } else if (view instanceof BorderImageView) {
                            BorderImageView tv = (BorderImageView) view;
                            tv.setLayoutParams(new LinearLayout.LayoutParams(KeyboardConfig.hoWideKeyWidth, KeyboardConfig.rowHeight + 4));
                            tv.setOnClickListener(this);
                            tv.setTag(t + i * 10);
                            if(KeyboardConfig.layoutMode==1||KeyboardConfig.layoutMode>2){
                                tv.getBackground().setAlpha(130);
                            }else{
                                tv.getBackground().setAlpha(180);
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < layout.getChildCount(); i++) {
                LinearLayout ll = (LinearLayout) layout.getChildAt(i);
                for (int j = 0; j < ll.getChildCount(); j++) {
                    view = ll.getChildAt(j);
                    // The bordered text key is tested first so it gets the width and background
                    // alpha. Plain TextView children, last in the chain, get only the listener and
                    // tag.
                    if (view instanceof BorderTextView) {
                        BorderTextView tv = (BorderTextView) view;
                        tv.setWidth(KeyboardConfig.keyWidth);
                        tv.setOnClickListener(this);
                        // The tag is row times ten plus column, so row 3 column 4 gives 34, the
                        // sound toggle.
                        tv.setTag(i * 10 + j);
                        if(KeyboardConfig.layoutMode==1||KeyboardConfig.layoutMode>2){
                            tv.getBackground().setAlpha(130);
                        }else{
                            tv.getBackground().setAlpha(180);
                        }
                    } else if (view instanceof ImageView) {
                        ImageView tv = (ImageView) view;
                        // In portrait the key at row 0 column 5 has the special width. Its tag is
                        // 5, which onClick does not handle, so pressing it dismisses the panel.
                        if (i == 0 && j == 5) {
                            tv.setLayoutParams(new LinearLayout.LayoutParams(KeyboardConfig.specialKeyWidth, KeyboardConfig.keyHeight));
                        } else {
                            tv.setLayoutParams(new LinearLayout.LayoutParams(KeyboardConfig.keyWidth, KeyboardConfig.keyHeight));
                        }
                        tv.setOnClickListener(this);
                        tv.setTag(i * 10 + j);
                        if(KeyboardConfig.layoutMode==1||KeyboardConfig.layoutMode>2){
                            tv.getBackground().setAlpha(130);
                        }else{
                            tv.getBackground().setAlpha(180);
                        }
                    } else if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        tv.setOnClickListener(this);
                        tv.setTag(i * 10 + j);
                    }
                }
            }
        }
    }

    /**
     * Sends a shift key-up to end the selection that case 1 started. If text was saved, it then
     * collapses the cursor to the saved length, the position where selection began. For example,
     * 12 saved characters put the cursor at offset 12.
     */
    private void resetCursor() {
        long t = SystemClock.uptimeMillis();
        imeController.getInputConnection().sendKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 0, 0));
        if (savedText != null && savedText.length() > 0) {
            imeController.getInputConnection().setSelection(savedText.length(), savedText.length());
        }
    }

    public PopupWindow getPopup() {
        return popup;
    }

    public void dismissAddWordPopup(){
        if(addWordPopup!=null&&addWordPopup.isShowing()){
            addWordPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is parsed back from its string form into the row-and-column code set in
        // buildKeys.
        int t = Integer.valueOf(v.getTag().toString());
        // Only the shopping cases use this intent. Each passes a different site index: 0 uses 5,
        // 10 uses 3, 30 uses 4, 31 uses 1, 32 uses 2 and 33 uses 0.
        Intent intent = new Intent(context, ShoppingActivity.class);
        switch (t) {
            case 0:
                intent.putExtra("shopping", shoppingLinks.getSiteLinks(5));
                // An activity started from a context that is not an activity needs the new-task
                // flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 1:
                // This case toggles the selection. The first press holds shift down and records
                // all text before the cursor; the second releases shift and restores the cursor.
                if (selectMode == 0) {
                    long t0 = SystemClock.uptimeMillis();
                    imeController.getInputConnection().sendKeyEvent(new KeyEvent(t0, t0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 0, 0));
                    // The very large length limit makes the request return the whole text before
                    // the cursor.
                    savedText = imeController.getInputConnection().getTextBeforeCursor(100000000, 0).toString();
                    selectMode++;
                } else {
                    resetCursor();
                    selectMode = 0;
                }
                break;
            case 2:
                // Tags 2, 11, 12 and 13 send a down and up event for one arrow key: up, left, down
                // and right.
                imeController.getImeService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case 3:
                // Alternates between select-all and collapsing the selection to its end.
                if (selectAllNext) {
                    imeController.getInputConnection().performContextMenuAction(android.R.id.selectAll);
                } else {
                    CharSequence selected = imeController.getInputConnection().getSelectedText(0);
                    // With a selection, the text before the cursor ends where the selection
                    // starts, so adding the selected length gives the selection's end. For
                    // example, 10 characters before and 4 selected put the cursor at 14.
                    int end = imeController.getInputConnection().getTextBeforeCursor(100000000, 0).length() + (selected == null ? 0 : selected.length());
                    imeController.getInputConnection().setSelection(end, end);
                }
                // The toggle flips after either branch, so presses alternate: select all, then
                // collapse to the end.
                selectAllNext = !selectAllNext;
                break;
            case 4:
                Intent mainIntent = new Intent(context, YGMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                break;
            case 10:
                intent.putExtra("shopping", shoppingLinks.getSiteLinks(3));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 11:
                imeController.getImeService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case 12:
                imeController.getImeService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case 13:
                imeController.getImeService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case 14:
                // A new popup is created on every press. dismissAddWordPopup can close only the
                // most recent one.
                addWordPopup=new ContextMenuPopup(context,getPopup(),imeController);
                addWordPopup.show(imeController.getKeyboardView());
                break;
            case 20:
                Toast.makeText(context, "商务", Toast.LENGTH_SHORT).show();
                break;
            case 21:
                imeController.getInputConnection().performContextMenuAction(android.R.id.copy);
                // After copying, shift is released and the cursor goes back to where selection
                // started. selectMode is not changed here.
                resetCursor();
                break;
            case 22:
                imeController.getInputConnection().performContextMenuAction(android.R.id.cut);
                resetCursor();
                break;
            case 23:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    CharSequence clipText = clipboard.getText();
                    if (clipText != null) {
                        // The clipboard text is trimmed before it is committed. Nothing is
                        // committed if the clipboard is missing or holds no text.
                        String input = clipText.toString().trim();
                        imeController.commitText(input);
                    }
                }
                // After a paste the next case 3 press selects all again.
                selectAllNext = true;
                break;
            case 24:
                Intent captureIntent = new Intent(context, CaptureActivity.class);
                captureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(captureIntent);
                break;
            case 30:
                intent.putExtra("shopping", shoppingLinks.getSiteLinks(4));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 31:
                intent.putExtra("shopping", shoppingLinks.getSiteLinks(1));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 32:
                intent.putExtra("shopping", shoppingLinks.getSiteLinks(2));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 33:
                intent.putExtra("shopping", shoppingLinks.getSiteLinks(0));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 34:
                // The key tagged 34 is cast to an ImageView here so its icon can be swapped.
                ImageView soundIcon=(ImageView)v;
                boolean isSoundOn=SettingsActivity.isSoundEnabled(context);
                SettingsActivity.setSound(context,!isSoundOn);
                // The icon shows the new state: if sound was on, it is now off, so the off icon is
                // shown.
                soundIcon.setImageResource(isSoundOn?R.drawable.sound_off:R.drawable.sound_on);
                break;
            default:
                // Any tag not listed above, such as 5, closes the panel.
                getPopup().dismiss();
                break;

        }
    }
}
