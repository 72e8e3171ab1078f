/*
 * Renders a custom soft keyboard and a long-press letter preview popup. onDraw walks the current
 * keyboard's keys and paints each one's content (theme background, scaled icon, label), then its
 * border lines, then a translucent pressed overlay. The theme comes from the static
 * KeyboardConfig.layoutMode, and orientation comes from the controller. A long press on a letter
 * in the KB_YEGU layout shows the alternate letter image at once and queues PopupShowTask, which
 * after 500 ms swaps in the primary image unless onTouch has since seen ACTION_UP through the
 * shared touchReleased flag. Tapping the popup dismisses it through PopupDismissListener.
 */
package com.elvatix.rapidkey.ime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.ime.keyboard.KeyFeedback;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;
import com.elvatix.rapidkey.ime.keyboard.KeyboardController;
import com.elvatix.rapidkey.ime.keyboard.KeyboardType;
import com.elvatix.rapidkey.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws every key itself (background, icon, label, border, pressed overlay). setKeyboardManager
 * must run before drawing or touch handling, since both rely on the controller and feedback
 * objects.
 */
public class SoftKeyboardView extends KeyboardView implements View.OnTouchListener {

	private Context context;
	/**
	 * Set by showPopupImage before the delayed task is queued, because PopupShowTask reads its
	 * first code and height.
	 */
	Keyboard.Key pressedKey;
	PopupWindow popupWindow;
	ImageView popupImage;
	KeyboardController keyboardManager;
	/**
	 * Letter char code to primary popup drawable; package-visible so PopupShowTask can read it.
	 */
	SparseIntArray popupImageMap;
	private SparseIntArray popupAltImageMap;
	private List keyList;
	private KeyFeedback feedbackManager;
	private Drawable keyDrawable;
	private Drawable keyIcon;
	/**
	 * Reset to false at the start of a letter long press and set to true on ACTION_UP; read later
	 * by PopupShowTask to cancel the delayed image.
	 */
	boolean touchReleased = false;

	public SoftKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SoftKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be stored before initPopupWindow, which inflates the popup layout with it.
		this.context = context;
		initPopupMaps();
		initPopupWindow();
	}
	
	private void drawPressedKey(Canvas canvas, Key key) {
		// The overlay is drawn last in onDraw, so it lies over the content and the borders.
		if (key.pressed) {
			if (key != null) {
				// source overlaying pressed key
				if (KeyboardConfig.layoutMode == 0) {
					keyDrawable = getResources().getDrawable(R.drawable.key_down_bg);
				} else {
					keyDrawable = getResources().getDrawable(R.drawable.key_black_downbg);
				}
				
				// The +5 height matches the enlarged background and left border that the same
				// codes get in drawKeyContent and drawKeyBorder; change these lists together.
				int alteredHeight = key.height;
				if (keyboardManager.isHorizontalScreen()) {
					if (isPunctuationOrSpaceKey(key)) {
						alteredHeight = key.height + 5;
					}
				} else {
					if (isBottomRowKey(key)) {
						alteredHeight = key.height + 5;
					}
				}

				// setAlpha
				keyDrawable.setAlpha(100);
				keyDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + alteredHeight);
				keyDrawable.draw(canvas);
				invalidate();
			}
		}
	}

	private boolean isPunctuationOrSpaceKey(Key key) {
		// Same code set used for the taller background bounds in drawKeyContent and the taller
		// left border in drawKeyBorder.
		return key.codes[0] == 1992 || key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE || key.codes[0] == 1991 || key.codes[0] == 65292
				|| key.codes[0] == 32 || key.codes[0] == 12290 || key.codes[0] == 10 || key.codes[0] == 44 || key.codes[0] == 46;
	}

	private void drawKeyContent(Canvas canvas, Key key) {
		// Stays 0 for codes not listed below, which then get no background drawable, only an icon
		// and/or a label.
		int newBgDrawableId = 0;
		if (keyboardManager.isHorizontalScreen()) {
			switch (key.codes[0]) {
				case Keyboard.KEYCODE_DELETE:
				case Keyboard.KEYCODE_MODE_CHANGE:
				case Keyboard.KEYCODE_SHIFT:
				case 10:
				case 44:
				case 46:
				case 1991:
				case 1992:
				case 12290:
				case 65292:
					if (KeyboardConfig.layoutMode == 0 || KeyboardConfig.layoutMode >= 2) {
						newBgDrawableId = R.drawable.key_enhance_blackbg;
					} else if (KeyboardConfig.layoutMode == 1) {
						newBgDrawableId = R.drawable.key_enhance_background;
					}
					
					// 按下Shift键时，能figure out键盘状态。
					if (key.codes[0] == Keyboard.KEYCODE_SHIFT && keyboardManager.getKeyListener().shiftLatched) {
						if (KeyboardConfig.layoutMode == 2) {
							newBgDrawableId = R.drawable.key_selecte_backbg;
						} else {
							newBgDrawableId = R.drawable.key_selecte_bg;
						}
					}
			}
		} else {
			switch (key.codes[0]) {
				case Keyboard.KEYCODE_DELETE:
				case Keyboard.KEYCODE_MODE_CHANGE:
				case Keyboard.KEYCODE_SHIFT:
				case 10:
				case 44:
				case 46:
				case 48:
				case 64:
				case 122:
				case 1990:
				case 1991:
				case 1992:
				case 1993:
				case 1994:
				case 1995:
				case 1996:
				case 1997:
				case 1998:
				case 12290:
				case 65292:
					if (KeyboardConfig.layoutMode == 0 || KeyboardConfig.layoutMode > 2) {
						newBgDrawableId = R.drawable.key_enhance_blackbg;
					} else if (KeyboardConfig.layoutMode == 1) {
						newBgDrawableId = R.drawable.key_enhance_background;
					} else if (KeyboardConfig.layoutMode == 2) {
						newBgDrawableId = R.drawable.key_enhance_golden;
					}
					
					// 按下Shift键时，能figure out键盘状态。
					if (key.codes[0] == Keyboard.KEYCODE_SHIFT && keyboardManager.getKeyListener().shiftLatched) {
						if (KeyboardConfig.layoutMode == 2) {
							newBgDrawableId = R.drawable.key_selecte_backbg;
						} else {
							newBgDrawableId = R.drawable.key_selecte_bg;
						}
					}
					
					// Code 1990 is highlighted the same way while the listener reports search as
					// showing.
					if(key.codes[0] == 1990 && keyboardManager.getKeyListener().isSearchShowing()){
						if (KeyboardConfig.layoutMode == 2) {
							newBgDrawableId = R.drawable.key_selecte_backbg;
						} else {
							newBgDrawableId = R.drawable.key_selecte_bg;
						}
					}
			}
		}
		
		// The try covers drawable loading and drawing, so a failure here is printed and skipped,
		// and the label and the remaining keys are still drawn.
		if (newBgDrawableId != 0 || key.icon != null) {
			try {
				Drawable newBgDrawable = null;
				if (newBgDrawableId != 0) { //背景、文本图形化处理，如确定等等需要图片更换「背景」的Key值
					newBgDrawable = getResources().getDrawable(newBgDrawableId);
					// The bounds use SystemUtils.isHorizontal(context), a check separate from the
					// controller's isHorizontalScreen used above to pick the drawable.
					if (SystemUtils.isHorizontal(context)) {
						if (key.codes[0] == 1992 || key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE || key.codes[0] == 1991 || key.codes[0] == 65292
								|| key.codes[0] == 32 || key.codes[0] == 12290 || key.codes[0] == 10 || key.codes[0] == 44
								|| key.codes[0] == 46) {
							newBgDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height + 5);
						} else {
							newBgDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
						}
					} else {
						if (key.codes[0] == 122 || key.codes[0] == 1991 || key.codes[0] == 32 || key.codes[0] == 10) {
							newBgDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height + 5);
						} else {
							newBgDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
						}
					}
					
					// Alpha is 30 for mode 1, 75 for modes 3 and up, and 100 otherwise.
					if (KeyboardConfig.layoutMode == 1) {
						newBgDrawable.setAlpha(30);
					} else {
						if (KeyboardConfig.layoutMode >= 3) {
							newBgDrawable.setAlpha(75);
						} else if (KeyboardConfig.layoutMode == 2){
							newBgDrawable.setAlpha(100);
						} else {
							newBgDrawable.setAlpha(100);
						}
					}
					
					newBgDrawable.draw(canvas); // 更改背景色
				}

				if (key.icon != null) { // 绘制Key的图标
					keyIcon = key.icon;
					// Target icon width in pixels. For example, a horizontal 100‑wide ordinary key
					// gives (100−20)×0.9 = 72.
					float increaseWidth;
					if (keyboardManager.isHorizontalScreen()) {
						if (key.codes[0] == Keyboard.KEYCODE_SHIFT || key.codes[0] == 10 || key.codes[0] == Keyboard.KEYCODE_DELETE || key.codes[0] == 1992) {
							increaseWidth = (float) (key.width * 0.9 / 2); 
						} else {
							increaseWidth = (float) ((key.width - 20) * 0.9); 
						}
					} else {
						if (key.codes[0] == 2000 || key.codes[0] == 2002 || key.codes[0] == 2003 || key.codes[0] == 2004
								|| key.codes[0] == 2005 || key.codes[0] == 2006) {
							increaseWidth = (float) (key.width / 1.5 * 0.9);
						} else if (key.codes[0] == 1992 || key.codes[0] == Keyboard.KEYCODE_DELETE || key.codes[0] == 48 || key.codes[0] == 65292
								|| key.codes[0] == 46 || key.codes[0] == 12290 || key.codes[0] == 1991 || key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE){
							increaseWidth = (float) (key.width * 0.9);
						} else if (key.codes[0] == 10) {
							// key.width / 2 is integer division before the scale, so a width of
							// 101 gives 50×0.9 = 45.
							increaseWidth = (float) (key.width / 2 * 0.9);
						} else {
							increaseWidth = (float) ((key.width - 10) * 0.9); // 图片的宽度
						}
					}

					// Height keeps the icon's aspect ratio. For example, a 50×40 intrinsic icon at
					// width 72 gets 40×72/50 = 57.6, and in an 80‑high, 100‑wide key that centres
					// at offsets 14 and 11.
					float increaseHeight = keyIcon.getIntrinsicHeight() * increaseWidth / keyIcon.getIntrinsicWidth(); // 图片的高度
					// 使图片在Key内居中的x偏移量
					int defaultOffsetX = (int) ((key.width - increaseWidth) / 2);
					// 使图片在Key内居中的y偏移量
					int defaultOffetY = (int) ((key.height - increaseHeight) / 2);
					keyIcon.setBounds(key.x + defaultOffsetX, key.y + defaultOffetY, key.x + defaultOffsetX
							+ (int) increaseWidth, key.y + defaultOffetY + (int) increaseHeight);

					keyIcon.draw(canvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Labels are drawn in addition to any icon or background.
		if (key.label != null) {
			Paint textPaint = new Paint();
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setAntiAlias(true);
			String keyLabel = key.label.toString();
			// Text size is a fraction of key height, smaller for Chinese text. For example, a
			// 90‑high key gets 36 for other text, and 25 for Chinese text in portrait.
			boolean isChinaSymbol = keyboardManager.isChineseText(keyLabel);
			if (isChinaSymbol) {
				if (keyboardManager.isHorizontalScreen()) {
					textPaint.setTextSize(key.height / 3.0f);
				} else {
					textPaint.setTextSize(key.height / 3.6f);
				}
			} else {
				textPaint.setTextSize(key.height / 2.5f);
			}
			if (KeyboardConfig.layoutMode == 4) {
				textPaint.setColor(Color.WHITE);
			} else {
				textPaint.setColor(Color.rgb(248, 195, 0));
			}

			if (key.on) {
				keyLabel = keyLabel.toUpperCase();
			}
			// The label is centred horizontally, with its baseline two thirds down the key (y + 60
			// for a 90‑high key).
			canvas.drawText(keyLabel, key.x + (key.width / 2), key.y + (key.height / 1.5f), textPaint);
		}
	}

	private boolean isBottomRowKey(Key key) {
		// Same code set used for the taller portrait background bounds in drawKeyContent.
		return key.codes[0] == 122 || key.codes[0] == 1991 || key.codes[0] == 32 || key.codes[0] == 10;
	}

	private void drawKeyBorder(Canvas canvas, Key key) {
		Paint paint = new Paint();
		if (KeyboardConfig.layoutMode == 5) {
			paint.setColor(Color.rgb(85, 198, 240));
		} else if (KeyboardConfig.layoutMode == 1 || KeyboardConfig.layoutMode == 0 || KeyboardConfig.layoutMode == 6) {
			paint.setColor(Color.rgb(170, 170, 170));
		} else {
			if (KeyboardConfig.layoutMode >= 3) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.rgb(132, 186, 212));
			}
		}
		paint.setStrokeWidth(1);
		// Horizontal keys get top and right lines. Portrait keys get only top and left lines, so
		// neighbouring keys' left lines act as separators.
		if (keyboardManager.isHorizontalScreen()) {
			canvas.drawLine(key.x, key.y, key.x + key.width, key.y, paint);
			canvas.drawLine(key.x + key.width, key.y, key.x + key.width, key.y + key.height, paint);
			// 这些键的左边线高度+5，且不画底部直线
			if (key.codes[0] == 1992 || key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE || key.codes[0] == 1991 || key.codes[0] == 65292
					|| key.codes[0] == 32 || key.codes[0] == 12290 || key.codes[0] == 10 || key.codes[0] == 44
					|| key.codes[0] == 46) {
				// Code 1992 gets no left line at all, and none of these codes gets a bottom line,
				// because of the early return.
				if (key.codes[0] != 1992) {
					canvas.drawLine(key.x, key.y, key.x, key.y + key.height + 5, paint);
				}
				return;
			}

			// 这些键不画左边线
			if (key.codes[0] != 113 && key.codes[0] != Keyboard.KEYCODE_SHIFT) {
				canvas.drawLine(key.x, key.y, key.x, key.y + key.height, paint);
			}
			// 底部直线
			canvas.drawLine(key.x, key.y + key.height, key.x + key.width, key.y + key.height, paint);
		} else {
			// 顶部直线
			canvas.drawLine(key.x, key.y, key.x + key.width, key.y, paint);
			// 这些键不画左边线
			if (key.codes[0] == 113 || key.codes[0] == 121 || key.codes[0] == 97 || key.codes[0] == 104
					|| key.codes[0] == 120 || key.codes[0] == 122) {
				return;
			}

			// 这些键的左边线高度+5
			if (key.codes[0] == 112 || key.codes[0] == 1991 || key.codes[0] == 10 || key.codes[0] == 32) {
				canvas.drawLine(key.x, key.y, key.x, key.y + key.height + 5, paint);
				return;
			}

			canvas.drawLine(key.x, key.y, key.x, key.y + key.height, paint);
		}
	}

	public void initPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.popup_image_dialog, null);
		// The background alpha of 200 leaves the popup frame slightly translucent.
		layout.setBackgroundResource(R.drawable.pop_longpress);
		layout.getBackground().setAlpha(200);

		//点击pop层，关闭
		layout.setOnClickListener(new PopupDismissListener(this));

		// Create a PopupWindow with the custom layout
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside-touch handling relies on a non-null background, which the empty BitmapDrawable
		// below supplies.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupImage = (ImageView)layout.findViewById(R.id.imageView_dialog);
	}

	protected void showPopupImage(Key key) {		
		pressedKey = key;
		PopupShowTask showTask = new PopupShowTask(this);
		// The task runs on the popup image's message queue after 500 ms. postDelayed returns false
		// if it could not be queued, and this is only logged.
		boolean answer = popupImage.postDelayed(showTask, 500);
		Log.d("View", "sleepNextImg: " + answer);
	}

	/**
	 * Each letter's char code becomes the key in both maps. For example, i = 2 maps 'c' to pop_c
	 * and pop_c1. Both arrays must stay in alphabet order with 26 entries.
	 */
	public void initPopupMaps() {
		popupImageMap = new SparseIntArray();
		popupAltImageMap = new SparseIntArray();
		int[] res = { R.drawable.pop_a, R.drawable.pop_b, R.drawable.pop_c, R.drawable.pop_d, R.drawable.pop_e,
							R.drawable.pop_f, R.drawable.pop_g, R.drawable.pop_h, R.drawable.pop_i, R.drawable.pop_j,
							R.drawable.pop_k, R.drawable.pop_l, R.drawable.pop_m, R.drawable.pop_n, R.drawable.pop_o,
							R.drawable.pop_p, R.drawable.pop_q, R.drawable.pop_r, R.drawable.pop_s, R.drawable.pop_t,
							R.drawable.pop_u, R.drawable.pop_v, R.drawable.pop_w, R.drawable.pop_x, R.drawable.pop_y,
							R.drawable.pop_z };

		int[] alternativeRes = {R.drawable.pop_a1, R.drawable.pop_b1, R.drawable.pop_c1, 
								 R.drawable.pop_d1, R.drawable.pop_e1, R.drawable.pop_f1, 
								 R.drawable.pop_g1, R.drawable.pop_h1, R.drawable.pop_i1,
								 R.drawable.pop_j1, R.drawable.pop_k1, R.drawable.pop_l1,
								 R.drawable.pop_m1, R.drawable.pop_n1, R.drawable.pop_o1,
								 R.drawable.pop_p1, R.drawable.pop_q1, R.drawable.pop_r1,
								 R.drawable.pop_s1, R.drawable.pop_t1, R.drawable.pop_u1, 
								 R.drawable.pop_v1, R.drawable.pop_w1, R.drawable.pop_x1,
								 R.drawable.pop_y1, R.drawable.pop_z1};
		for (int i = 0; i < "abcdefghijklmnopqrstuvwxyz".length(); i++) {
			char keyCode = "abcdefghijklmnopqrstuvwxyz".charAt(i);
			popupImageMap.put(keyCode, res[i]);
			popupAltImageMap.put(keyCode, alternativeRes[i]);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		keyList = getKeyboard().getKeys(); // 每次更改字母键盘（小写或大写）或符号布局键盘后已获取新的键盘
		// Until setKeyboardManager has run, nothing is drawn, and super.onDraw is not called
		// either.
		if (keyboardManager != null) {
			for (Key key : (List<Key>) keyList) {
				drawKeyContent(canvas, key);
				drawKeyBorder(canvas, key);
				drawPressedKey(canvas, key);
			}
		}
	}
	
	@Override
    protected boolean onLongPress(Key key) {
        // Override to handle standard popupKeyboard action
        if (Character.isLetter(key.codes[0]) && keyboardManager.getKeyboardType() == KeyboardType.KB_YEGU) {
        	touchReleased = false;
        	System.out.println(popupImage != null);
        	popupImage.setImageResource(popupAltImageMap.get(key.codes[0]));
			int keyHeight = key.height;
			int imageHeight = getResources().getDrawable(popupAltImageMap.get(key.codes[0])).getMinimumHeight();
            // The alternate image goes 3 key heights plus its own height above. For example, key
            // height 80 and image 120 give x 20 and y −360, where the later primary step uses
            // −280.
            popupWindow.showAtLocation(((View) getParent()), Gravity.RIGHT, key.height / 4, -3
							* keyHeight - imageHeight);
            
            showPopupImage(key);
        } else if(key.codes[0] == 32) {
            // A long press on code 32 commits the composing text, clears input and loads an empty
            // punctuation list. It reports the press as handled, so no default popup appears.
            keyboardManager.commitText(keyboardManager.getKeyListener().composing.toString());
            keyboardManager.clearInput();
            keyboardManager.loadPunctuation(new ArrayList());
        } else {
        	return super.onLongPress(key);
        }

        return true;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 连续监控
		super.onTouchEvent(event);
		// The action is compared unmasked, so extra-pointer down or up events do not match these
		// cases.
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 如果处于震动状态，则震动
				if (SettingsActivity.isVibrationEnabled(keyboardManager.getImeService())) {
					// feedbackManager exists only after setKeyboardManager, which this branch
					// relies on.
					feedbackManager.vibrate(); // 震动
				}

				// 如果处于声音打开状态，则播放声音
				if (SettingsActivity.isSoundEnabled(keyboardManager.getImeService())) {
					feedbackManager.playKeySound();
				}
				break;
			case MotionEvent.ACTION_UP:
				touchReleased = true;
		}

		// Always returning true consumes every event delivered to this listener.
		return true;
	}

	public void setKeyboardManager(KeyboardController keyboardManager) {
		this.keyboardManager = keyboardManager;
		// Each call creates a new KeyFeedback bound to the given controller.
		this.feedbackManager = new KeyFeedback(this.keyboardManager); 
	}
	
}
