/*
 * Shows a popup grid of punctuation symbols chosen by key code, and turns a tap on one of them
 * into committed text. The window and its container are built once, in the constructor. Each
 * showForKeyCode call splits a symbol string and rebuilds the container as five vertical columns:
 * four hold a 4×4 symbol grid, and the fifth holds an image key and a "more" key. showForKeyCode
 * only fills the grid and does not display the window. The popup is its own click listener, and a
 * tap on "more" opens the special symbol panel.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.ime.view.BorderImageView;
import com.elvatix.rapidkey.ime.view.BorderRightImage;
import com.elvatix.rapidkey.ime.view.BorderRightTextView;
import com.elvatix.rapidkey.ime.view.BorderTextView;
import com.elvatix.rapidkey.util.SystemUtils;

public class PunctuationPopup implements OnClickListener
{

	private KeyboardController	ime;
	private Context				context;
	private PopupWindow			popupWindow;
	private LinearLayout		container;
	private LayoutInflater		inflater;

	public PunctuationPopup(Context context, KeyboardController ime)
	{
		this.context = context;
		this.ime = ime;
		initPopup();

	}
	
	/**
	 * Sizes, labels and styles one key, then appends it to column line. A TextView in column i
	 * below 4 shows chars[j * 4 + i], so symbols run row by row: for example, j=1 and i=2 shows
	 * chars[6]. In column 4, a TextView becomes the "more" key, which is recognised by its tag
	 * rather than its text.
	 */
	private void addKeyView(View v, String[] chars, int i, int j, LinearLayout line) {
		if(v instanceof TextView ){
			TextView tv=(TextView)v;
			if((i==4)){
                tv.setWidth(ime.isHorizontalScreen()?KeyboardConfig.hoWideKeyWidth:KeyboardConfig.specialKeyWidth);
				tv.setText("更多");
				tv.setTag("more");
				tv.setTextSize(14);
			}else{
                tv.setWidth(ime.isHorizontalScreen()?KeyboardConfig.hoWideKeyWidth:KeyboardConfig.keyWidth);
				tv.setText(chars[j * 4 + i]);
				tv.setTextSize(16);
			}
			tv.setHeight(
					ime.isHorizontalScreen()?KeyboardConfig.rowHeight+4: KeyboardConfig.keyHeight);
            tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(this);
		}
		if(v instanceof ImageView){
			ImageView iv=(ImageView)v;
			iv.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,ime.isHorizontalScreen()?KeyboardConfig.rowHeight+3:KeyboardConfig.keyHeight));
			iv.setImageResource(ime.isHorizontalScreen()?
					R.drawable.key_peroid:R.drawable.key_eng_comma);
		}
		v.setBackgroundResource(R.drawable.popup_image);
		// The background alpha is 180 when layoutMode is 0, 2 or negative, and 130 otherwise.
		if(((KeyboardConfig.layoutMode != 1)&&(KeyboardConfig.layoutMode < 3))){
			v.getBackground().setAlpha(180);
		}else{
			v.getBackground().setAlpha(130);
		}
		
		line.addView(v);
	}

	/**
	 * chars needs at least 16 entries, because column i reads indices i, i+4, i+8 and i+12.
	 */
	private void populateGrid(String[] chars)
	{
		container.removeAllViews();
		for (int i = 0; i < 5; i++)
		{
			LinearLayout line = new LinearLayout(context);
			LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams((ime.isHorizontalScreen()?KeyboardConfig.hoWideKeyWidth:KeyboardConfig.keyWidth), 
					LinearLayout.LayoutParams.MATCH_PARENT);
			
			line.setOrientation(LinearLayout.VERTICAL);
			line.setLayoutParams(lineParam);
			switch (i)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				for (int j = 0; j < 4; j++)
				{
					if(j == 3){
						if(SystemUtils.isHorizontal(context)){
							BorderRightTextView borderText=new BorderRightTextView(context);
							addKeyView(borderText, chars, i, j, line);
						}else{
							BorderTextView borderText=new BorderTextView(context);
							addKeyView(borderText, chars, i, j, line);
						}						
					}else{
						
						BorderTextView borderText=new BorderTextView(context);
						addKeyView(borderText, chars, i, j, line);
					}
				}
				break;
			case 4:
				// Column 4 fills only rows 2 and 3. In landscape the image is on row 3 and "more"
				// on row 2, and in portrait they swap. Bottom gravity pushes both keys down.
				lineParam.width = (ime.isHorizontalScreen()?KeyboardConfig.hoWideKeyWidth:KeyboardConfig.specialKeyWidth);
				line.setGravity(Gravity.BOTTOM);			
				int imgId=ime.isHorizontalScreen()?3:2;
				int textId=ime.isHorizontalScreen()?2:3;
				
				for (int j=0;j<4;j++){
					if(j == imgId){
						if(SystemUtils.isHorizontal(context)){
							BorderRightImage borderImage=new BorderRightImage(context, null);
							addKeyView(borderImage, chars, i, j, line);
						}else{
							BorderImageView borderImage=new BorderImageView(context);
							addKeyView(borderImage, chars, i, j, line);
						}
						
						
					}else if(j == textId){
						BorderTextView borderText=new BorderTextView(context);
						addKeyView(borderText, chars, i, j, line);					
					}
				}	
				
				// A tap on the column outside its two keys only closes the popup.
				line.setOnClickListener(new PunctuationPopupDismissListener(this));
				break;
			default:
				break;
			}
			container.addView(line);
		}
	}

	private void initPopup()
	{
		inflater = LayoutInflater.from(context);
		container = (LinearLayout) inflater.inflate(R.layout.symbolpop_layout, null);
		// In landscape the window is five wide keys by four rows plus 15 pixels. In portrait it is
		// the screen width less one key width, by four key heights.
		if(ime.isHorizontalScreen()){
			popupWindow = new PopupWindow(container, KeyboardConfig.hoWideKeyWidth*5, 
					KeyboardConfig.rowHeight*4+15);
		}else{
			popupWindow = new PopupWindow(container, SystemUtils.width_screen-KeyboardConfig.keyWidth, 
					KeyboardConfig.keyHeight*4);			
		}
		
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
	}

	public PopupWindow getPopupWindow()
	{
		return popupWindow;
	}

	/**
	 * Key code 12290 gives one symbol set in either orientation. Key code 46 in landscape, or 44
	 * in portrait, gives another. Each set splits into 16 symbols.
	 */
	public void showForKeyCode(int keyCode)
	{
		// Symbols are packed into one string, separated by the letter 'a'
		String symbol = null;
		if (keyCode == 12290)
			symbol = "#a%a^a*a《》a¥a…a~a[  ]a「」a“ ”a：a（）a/a\\a|";
		else
			if(ime.isHorizontalScreen()){
				if(keyCode == 46)
					symbol = "#a%a^a*a< >a＄a…a~a[ ]a{ }a“ ”a：a( )a/a\\a|";
			}else{
				if(keyCode == 44)
					symbol = "#a%a^a*a< >a＄a…a~a[ ]a{ }a“ ”a：a( )a/a\\a|";
			}

		String[] chars =symbol.split("a");
		populateGrid(chars);
	}

	@Override
	public void onClick(View v)
	{
		if(v instanceof TextView){	
			String string = ((TextView)v).getText().toString();
			// All whitespace is stripped, so a spaced pair such as "( )" is committed as "()".
			string = string.replaceAll("\\s*", "");
			if (string != null&&!"more".equals(v.getTag()))
			{
				ime.commitText(string);
			}
			// For a result longer than one character, one left-arrow event places the cursor
			// inside the pair: "[ ]" becomes "[]", which has length 2, and the cursor ends after
			// "[".
			if(string.length()>1&&!"more".equals(v.getTag())&&!"……".equals(string)){
				ime.getImeService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
			}
		}	
		
		getPopupWindow().dismiss();
		if ("more".equals(v.getTag()))
		{
			// For "more", the current input is cleared and the special symbol panel opens at the
			// bottom of the keyboard view.
			ime.clearInput();
			if(ime.isHorizontalScreen()){
				ime.getKeyListener().getSpecialSymbolPanel().getPopupWindow().showAtLocation(ime.getKeyboardView(), Gravity.BOTTOM, 0, 0);
			}else{
				ime.getKeyListener().getSpecialSymbolPanel().getPopupWindow().showAtLocation(ime.getKeyboardView(), Gravity.BOTTOM, 0,0);
			}
		}
	}
}
