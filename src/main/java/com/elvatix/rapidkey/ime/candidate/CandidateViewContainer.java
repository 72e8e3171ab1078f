/*
 * Hosts the candidate bar and positions its children by hand rather than through RelativeLayout
 * rules. The constructor picks the background once from KeyboardConfig.layoutMode. onDraw then
 * paints a translucent overlay for mode 1 and for every mode from 3 up. onMeasure sizes the
 * container to one screen width by one keyboard row whenever a YGCandidateView child is present.
 * onLayout places each child by its type.
 */
package com.elvatix.rapidkey.ime.candidate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;
import com.elvatix.rapidkey.util.SystemUtils;

public class CandidateViewContainer extends RelativeLayout {

    public CandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources r = context.getResources();
        // Modes 0 to 2 use flat colours and modes 3 to 6 use drawable backgrounds. Any other mode
        // keeps whatever background the layout attributes already set.
        switch (KeyboardConfig.layoutMode) {
            case 0:
                setBackgroundColor(r.getColor(R.color.candidate_background));
                break;
            case 1:
                setBackgroundColor(r.getColor(R.color.candidate_white_bg));
                break;
            case 2:
                setBackgroundColor(r.getColor(R.color.candidate_golden_bg));
                break;
            case 3:
                setBackgroundResource(R.drawable.candicate_liujin);
                break;
            case 4:
                setBackgroundResource(R.drawable.candicate_yuyi);
                break;
            case 5:
                setBackgroundResource(R.drawable.candicate_xinnian);
                break;
            case 6:
                setBackgroundResource(R.drawable.candicate_dushi);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制背景
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every mode from 3 upward gets a full-size overlay at alpha 75 of 255. Mode 1 gets one at
        // alpha 5. Modes 0 and 2 get none.
        if (KeyboardConfig.layoutMode >= 3) { // enhanced
                                              // theme
            Drawable bg = getResources().getDrawable(R.drawable.key_enhance_blackbg);
            bg.setBounds(0, 0, getWidth(), getHeight());
            bg.setAlpha(75);
            bg.draw(canvas);
        } else if (KeyboardConfig.layoutMode == 1) {
            Drawable bg = getResources().getDrawable(R.color.candidate_white_alpha);
            bg.setBounds(0, 0, getWidth(), getHeight());
            bg.setAlpha(5);
            bg.draw(canvas);
        }
    }

    /**
     * 设置子View位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child keeps its measured size and only its left margin is honoured. The candidate
        // view and the button start 0.3 row heights down, a TextView sits flush at the top, and
        // children of any other type are not laid out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child instanceof YGCandidateView) {
                int childLeft = lp.leftMargin;
                int childTop = (int) (0.3 * KeyboardConfig.rowHeight);
                getChildAt(i).layout(childLeft, childTop, childLeft + childWidth, childTop
                        + childHeight);
            } else if (child instanceof TextView) {
                int childLeft = lp.leftMargin;
                int childTop = 0;
                getChildAt(i).layout(childLeft, childTop, childLeft + childWidth, childTop
                        + childHeight);
            } else if (child instanceof ImageButton) {
                // Right-aligns the button against the screen edge. In landscape height_screen is
                // used as the current width, so the two fields are read as portrait dimensions.
                // For example, a 1080px width and a 120px button give a left edge of 960.
                int childLeft = (SystemUtils.isHorizontal(getContext())) ? SystemUtils.height_screen
                        - child
                        .getMeasuredWidth()
                        : SystemUtils.width_screen - child.getMeasuredWidth();
                int childTop = (int) (0.3 * KeyboardConfig.rowHeight);
                getChildAt(i).layout(childLeft, childTop, childLeft + childWidth, childTop
                        + childHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same landscape swap to get the screen width. If any child is a YGCandidateView,
        // both incoming specs are replaced with EXACTLY that width and rowHeight before the
        // superclass measures, whatever the parent offered.
        int width_screen = SystemUtils.isHorizontal(getResources()) ? SystemUtils.height_screen
                : SystemUtils.width_screen;
        int height_candidate = KeyboardConfig.rowHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof YGCandidateView) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width_screen,
                        MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height_candidate,
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
