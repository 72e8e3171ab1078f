/*
 * Shows a small popup asking whether to delete a word and deletes it only if the user taps inside
 * it. A tap on either text view sets a flag and closes the popup. The dismiss listener then
 * removes the selected suggestion and asks the controller to delete the word. Any other dismissal,
 * such as a touch outside or a second showForWord call, leaves the flag false, so nothing is
 * deleted.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.rapidkey.R;

public class DeletePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private TextView msg;
    private KeyboardController callback;
    private String word;
    private boolean isOk = false;

    public DeletePopup(Context context, KeyboardController controller) {
        super(context);
        callback=controller;
        // The size is three keys wide and one key high. It is read from KeyboardConfig's statics,
        // which start at 0, so they must be set before this constructor runs.
        setWidth(KeyboardConfig.keyWidth*3);
        setHeight(KeyboardConfig.keyHeight);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_delete_pop, null);
        setContentView(view);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_box));
        msg=(TextView)view.findViewById(R.id.delete_pop1);
        TextView yesBtn=(TextView) view.findViewById(R.id.delete_pop2);
        // Layout modes 1 and anything above 2 get the more transparent background (alpha 130 of
        // 255). Modes 0 and 2 get 180.
        if(KeyboardConfig.layoutMode==1||KeyboardConfig.layoutMode>2){
            getBackground().setAlpha(130);
        }else{
            getBackground().setAlpha(180);
        }
        // Both the message and the button confirm, so any tap on the content counts as yes.
        msg.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void showForWord(View parent,final String word){
        // The flag is cleared on every call, so a dismissal caused here, or a later outside touch,
        // cannot delete.
        isOk=false;
        if (!isShowing()) {
            this.word=word;
            msg.setText("删除“"+word+"”词语？");
            if(callback.isHorizontalScreen()){
                // In landscape the popup is anchored to the bottom and raised by two row heights
                // plus 5 pixels.
                showAtLocation(parent, Gravity.BOTTOM, 0, KeyboardConfig.rowHeight*2+5);
            }else{
                // With NO_GRAVITY the offset counts from the top-left, so the popup sits three key
                // heights plus the gap down.
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, KeyboardConfig.keyHeight*3+KeyboardConfig.gap);
            }
        }else{
            // A call while the popup is showing works as a toggle: it closes the popup and keeps
            // the word from the earlier call.
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        isOk=true;
        dismiss();
    }

    @Override
    public void onDismiss() {
        if(isOk){
            callback.getCandidateWordView().removeSelectedSuggestion();
            if(word!=null)callback.deleteWord(word);
        }
    }
}
