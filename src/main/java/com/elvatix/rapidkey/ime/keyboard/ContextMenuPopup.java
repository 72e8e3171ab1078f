/*
 * Offers six buttons, "2字" to "7字", each tagged with its count. A click passes that count and the
 * tip TextView to KeyboardController.saveLastWord. The popup takes the size of the parent popup it
 * opens from and shows at the bottom of an anchor view.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.rapidkey.R;

/**
 * 加词弹窗：把最近输入的2至7个字加入词库，结果显示在提示中
 */
public class ContextMenuPopup extends PopupWindow implements View.OnClickListener {
	private final KeyboardController controller;
	private final TextView tip;

	public ContextMenuPopup(Context context, PopupWindow parent, KeyboardController controller) {
		super(context);
		this.controller = controller;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		tip = new TextView(context);
		tip.setTextColor(Color.WHITE);
		tip.setText("将最近输入的几个字加入词库？");
		content.addView(tip);
		LinearLayout buttons = new LinearLayout(context);
		// n runs from 2 to 7 inclusive, which gives six buttons.
		for (int n = 2; n <= 7; n++) {
			Button button = new Button(context);
			button.setText(n + "字");
			button.setTag(n);
			button.setOnClickListener(this);
			// Width 0 with weight 1 splits the row equally among the six buttons.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(buttons);
		setContentView(content);
		// Covers the tool panel it is opened from.
		setWidth(parent.getWidth());
		// The size is read once here, so a later resize of the parent does not change this popup.
		setHeight(parent.getHeight());
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_box));
		setOutsideTouchable(true);
		// INPUT_METHOD_NEEDED lets this popup interact with the input method window.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	public void show(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The tag set in the constructor holds the character count.
		controller.saveLastWord((Integer) v.getTag(), tip);
	}
}
