/*
 * Draws a horizontally scrollable row of candidate words and commits the one under the highlight.
 * drawSuggestions serves both painting and measuring. With a null canvas it only walks the words,
 * which yields scrollRange and resolves the word containing the highlight position into
 * selectedIndex. updateSuggestions and setShowSuggest reset state, copy the new list and call
 * onDraw(null), so both values are ready before layout. Touches go to a GestureDetector built with
 * a CandidateGestureListener over this view. commitHighlighted passes the chosen word to the
 * KeyboardController, then reloads input and associations from it.
 */
package com.elvatix.rapidkey.ime.candidate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.YGApplication;
import com.elvatix.rapidkey.text.TaggedText;
import com.elvatix.rapidkey.ime.keyboard.DeletePopup;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;
import com.elvatix.rapidkey.ime.keyboard.KeyboardController;
import com.elvatix.rapidkey.ime.keyboard.KeyboardType;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义候选栏View
 * 
 */
public class YGCandidateView extends View {

    private Context context;

    private GestureDetector gestureDetector;// 手势探测器

    KeyboardController keyboardManager;// 键盘控制器

    DeletePopup deletePopup;

    private Paint textPaint; // 候选词字体画笔

    private Paint separatorPaint; // 候选词分隔线画笔

    private Paint highlightPaint; // 突出显示的候选词画笔

    /** 每个候选词左右内边距 **/
    private final int itemPadding;

    /** 大布局时候选词内边距 **/
    private final int edgePadding;

    private boolean compactMode;

    /**
     * When true, each word is padded by edgePadding on both sides plus a third of a key width. The
     * first two words are also drawn higher, at 0.8 of the baseline.
     */
    public boolean largeLayout = false;

    /**
     * Right edge of the last word in content pixels, as returned by drawSuggestions and reported
     * as the horizontal scroll range.
     */
    int scrollRange;

    private int extraHeight; // 高度修正

    /**
     * Holds an x position in view coordinates that is compared with word extents, not a list
     * index. A value of -1 turns highlighting off.
     */
    int highlightIndex; // 高亮位置（-1 表示无）

    /**
     * List index of the word found under highlightIndex by the most recent drawSuggestions pass.
     * Only resetState sets it back to -1.
     */
    int selectedIndex = -1;// 初始化值 -1

    /**
     * While true, no word is highlighted, and neither commitHighlighted nor
     * removeSelectedSuggestion acts on the list.
     */
    boolean scrolling;// 数据是否处于滑动状态

    /** 候选词 */
    List suggestions;

    private Rect clipRect;

    public boolean showingAssociations;

    private Drawable selectorDrawable;

    /**
     * 候选栏自定义构造器
     */
    public YGCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Both paddings scale with screen width. On a 1080px display itemPadding is 36 and
        // edgePadding is 21, since integer division drops the 0.6.
        itemPadding = dm.widthPixels / 30;
        edgePadding = dm.widthPixels / 50;

        setWillNotDraw(false);
        setHorizontalFadingEdgeEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        Resources r = context.getResources();
        textPaint = new Paint();

        // Modes 3 to 6 draw white text over their drawable backgrounds. An unlisted mode keeps
        // Paint's default colour.
        switch (KeyboardConfig.layoutMode) {
            case 0:
                textPaint.setColor(r.getColor(R.color.candidate_font_norm));
                break;
            case 1:
                textPaint.setColor(r.getColor(R.color.keyboard_text));
                break;
            case 2:
                textPaint.setColor(r.getColor(R.color.candidate_font_norm));
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                textPaint.setColor(Color.WHITE);
                break;
            default:
                break;
        }

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
        textPaint.setStrokeWidth(0);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
        highlightPaint.setStrokeWidth(0);
        highlightPaint.setColor(r.getColor(R.color.candidate_text_fontlight));

        separatorPaint = new Paint();
        separatorPaint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_text_line));
        separatorPaint.setStyle(Paint.Style.FILL);

        // Modes 3 to 5 get white separators, while mode 6 shares the light grey of modes 0 and 2.
        switch (KeyboardConfig.layoutMode) {
            case 0:
            case 6:
                separatorPaint.setColor(Color.rgb(220, 219, 219));
                break;
            case 1:
                separatorPaint.setColor(Color.rgb(0x0, 0x0, 0x0));
                break;
            case 2:
                separatorPaint.setColor(Color.rgb(220, 219, 219));
                break;
            case 3:
            case 4:
            case 5:
                separatorPaint.setColor(Color.WHITE);
            default:
                break;
        }

        extraHeight = 0;// 高度修正

        this.selectorDrawable = context.getResources().getDrawable(
                android.R.drawable.list_selector_background);
        this.selectorDrawable.setState(new int[] { android.R.attr.state_enabled,
                android.R.attr.state_focused, android.R.attr.state_window_focused,
                android.R.attr.state_pressed });

        this.gestureDetector = new GestureDetector(context, new CandidateGestureListener(this, context));
    }

    /**
     * 绘制候选词（ Canvas可为空，此时只计算str长度）
     */
    private int drawSuggestions(Canvas canvas, float height, int x, float y) {
        boolean isHighlightFrame = false;
        // x walks content coordinates from 0 while highlightIndex is in view coordinates, so the
        // scroll offset is added. For example, a highlight at 100 with the row scrolled by 300
        // matches the word spanning content x 400.
        int highlightIndexFrame = highlightIndex + getScrollX();// 高亮位置加滚动偏移
        for (int i = 0; i < getShowSuggest().size(); i++) {
            // 逐个绘制候选词
            String str = getShowSuggest().get(i).toString();
            int wordWidth = (int) textPaint.measureText(str);// 宽度
            // The width includes padding so that x lands on the next word's start. Compact mode
            // adds nothing and normal mode adds itemPadding on each side, so a 60px word with
            // itemPadding 36 takes 132px.
            if (largeLayout) {
                wordWidth += edgePadding * 2 + KeyboardConfig.keyWidth / 3;
            } else if (!compactMode) {
                wordWidth += itemPadding * 2;
            }

            float ypos = y;
            // Both ends of the range are inclusive. A highlight exactly on a shared border
            // therefore matches the left word and then the right one, and the right one ends up in
            // selectedIndex.
            isHighlightFrame = (highlightIndexFrame >= x)
                    && (highlightIndexFrame <= x + wordWidth) && !scrolling;
            // The selected index is updated even when canvas is null, which is how
            // measurement-only passes resolve the selection.
            if (isHighlightFrame && highlightIndex != -1) {// 选中效果绘制
                // 把当前的候选词索引更新
                selectedIndex = i;
                if (canvas != null) {
                    // 绘制光亮字体
                    if (largeLayout) {
                        if (i < 2) {
                            if (i == 0) {
                                canvas.drawText(str, x + edgePadding
                                        + KeyboardConfig.keyWidth / 3, (int) (0.8 * y),
                                        highlightPaint);
                            } else {
                                canvas.drawText(str, x + edgePadding
                                        + KeyboardConfig.keyWidth / 3, (int) (0.8 * y),
                                        highlightPaint);
                            }
                        } else {
                            canvas.drawText(str, x + edgePadding + KeyboardConfig.keyWidth
                                    / 3, y, highlightPaint);
                        }
                    } else {
                        canvas
                                .drawText(str, x + itemPadding, ypos,
                                        highlightPaint);
                    }
                }
            } else {
                if (canvas != null) {
                    // 绘制候选词
                    if (largeLayout) {
                        if (i < 2) {
                            canvas.drawText(str, x + edgePadding + KeyboardConfig.keyWidth
                                    / 3, (int) (0.8 * y), textPaint);
                        } else {
                            canvas.drawText(str, x + edgePadding + KeyboardConfig.keyWidth
                                    / 3, y, textPaint);
                        }
                    } else {
                        canvas.drawText(str, x + itemPadding, ypos, textPaint);
                    }
                }
            }
            // Separators appear only in the normal layout. Each is drawn at the word's right edge,
            // from just below the baseline up a third of a key height.
            if (!largeLayout && !compactMode) {
                if (canvas != null) {
                    canvas.drawLine(x + wordWidth, y + 2, x + wordWidth, y
                            - KeyboardConfig.keyHeight / 3, separatorPaint);
                }
            }
            x += wordWidth;
        }
        // The final x is the total content width, which onDraw stores as scrollRange.
        return x;
    }

    /**
     * Installs an empty list and clears scrolling and both highlight markers. Callers then copy in
     * the new list.
     */
    private void resetState() {
        suggestions = new ArrayList();
        scrolling = false;
        highlightIndex = -1;
        selectedIndex = -1;
        invalidate();
    }

    private void clearHighlight() {// 清除高亮
        highlightIndex = -1;
        Log.d("", "removeHighlight== " + highlightIndex);
        invalidate();
    }

    /**
     * Commits the selected word and saves it as a user word unless it is at index 0. It then
     * clears input, loads associations for the word, updates the double label and appends the word
     * as the new input. On the English keyboard it also commits a space outside largeLayout and
     * calls loadPunctuation with the current list.
     */
    final void commitHighlighted() {
        Log.d("", "isScroll=" + scrolling + "索引：" + selectedIndex);
        if (!scrolling // 不在滑动
                && selectedIndex >= 0) {// 有字且索引不为负
            Log.d("有字索引", String.valueOf(selectedIndex));
            TaggedText taggedCandidate = (TaggedText) suggestions.get(selectedIndex);
            keyboardManager.commitCandidate(taggedCandidate);
            clearHighlight();
            if (selectedIndex != 0) {
                keyboardManager.saveUserWord(taggedCandidate.getText());
            }
            keyboardManager.clearInput();
            keyboardManager.loadAssociations(taggedCandidate.getText());
            keyboardManager.updateDoubleLabel(taggedCandidate.getText());
            keyboardManager.appendInput(taggedCandidate.getText());
        }
        // This block runs whether or not a word was committed above. So on the English keyboard, a
        // call while scrolling or with nothing selected still commits the space and reloads
        // punctuation.
        if (keyboardManager.getKeyboardType() == KeyboardType.KB_ENGLISH) {
            if (!largeLayout) {
                keyboardManager.commitText(" ");
            }
            keyboardManager.clearInput();
            keyboardManager.loadPunctuation(suggestions);
        }
    }

    /**
     * Removes the selected word only if it is longer than one character and the controller reports
     * it as Chinese text. In every case where a word is selected and not scrolling, the list is
     * redisplayed through showCandidates.
     */
    public void removeSelectedSuggestion() {
        if (!scrolling && selectedIndex >= 0) {
            TaggedText selectedWord = (TaggedText) this.suggestions.get(selectedIndex);
            if ((selectedWord.length() > 1)
                    && (keyboardManager.isChineseText(selectedWord.toString()))) {
                suggestions.remove(selectedIndex);
            }
            keyboardManager.showCandidates(suggestions);
        }
    }

    /**
     * completions sets compactMode, which drops per-word padding and separators. A null list
     * leaves the empty list from resetState. With the scroll at 0 and highlightIndex at 0, the
     * measuring pass selects the word at content x 0, so selectedIndex becomes 0 for any non-empty
     * list.
     */
    public void updateSuggestions(List suggestions, boolean completions) {
        resetState();
        this.compactMode = completions;
        if (suggestions != null) {
            // The list is copied into a new ArrayList, so removals here do not alter the caller's
            // list.
            this.suggestions = new ArrayList(suggestions);
        }
        scrollTo(0, 0);
        highlightIndex = 0;
        onDraw(null);
        invalidate();
        requestLayout();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return this.scrollRange;
    }

    public Paint getFontPaint() {
        return textPaint;
    }

    public List getShowSuggest() {
        return suggestions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the application reports ready, compact mode is switched off, so padding and
        // separators still apply.
        if (!((YGApplication) context.getApplicationContext()).isReady()) {
            compactMode = false;
        }
        // A null canvas marks a measurement-only call, so the superclass draw is skipped.
        if (canvas != null) {
            super.onDraw(canvas);
        }
        scrollRange = 0;
        if (getShowSuggest() != null) {
            if (clipRect == null) {// 初始化设置为空
                clipRect = new Rect(0, 0, 0, 0);
            }
            final float barHeight = getHeight();// 候选条高度
            // Computes a baseline that centres the text: half the spare height plus the size of
            // the negative ascent. A 60px bar, text size 30 and ascent -28 give 15 + 28 = 43.
            float fontHeight = (barHeight - textPaint.getTextSize()) / 2.0F
                    - textPaint.ascent();
            scrollRange = drawSuggestions(canvas, barHeight, 0, fontHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width asks for only 50px, so the parent's spec decides. The height asks for the text
        // size plus extraHeight.
        int measureWidth = resolveSize(50, widthMeasureSpec);
        int measureHeight = resolveSize((int) ((textPaint.getTextSize() + extraHeight)),
                heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);// 设置组件大小
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and passed to the gesture detector, whose return value is
        // ignored.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 设置键盘管理器
     */
    public void setKeyboardManager(KeyboardController manager) {
        // A new DeletePopup is built for each controller, so it always refers to the current one.
        keyboardManager = manager;
        deletePopup = new DeletePopup(context, keyboardManager);
    }

    /**
     * Performs the same reset, copy and measuring pass as updateSuggestions, but leaves
     * compactMode unchanged.
     */
    public void setShowSuggest(List suggestions) {
        resetState();
        if (suggestions != null) {
            this.suggestions = new ArrayList(suggestions);
        }
        scrollTo(0, 0);
        this.highlightIndex = 0;
        onDraw(null);// 仅计算滚动范围
        invalidate();
        requestLayout();
    }
}
