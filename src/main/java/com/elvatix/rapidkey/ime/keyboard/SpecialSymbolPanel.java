/*
 * Shows a popup of symbol cells, with a row of category tabs and a close button, all built once in
 * the constructor from KeyboardConfig sizes and the controller's orientation. Both populate
 * methods clear firstRow and refill it from a '%'-separated string, with nine cells per row in
 * landscape and five in portrait. A single onClick serves both cells and tabs: a cell commits its
 * text through the controller, and a tab refills firstRow with its category and moves the
 * highlight to itself. The popup is only created here; callers reach it through getPopupWindow.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.ime.view.BorderImageView;
import com.elvatix.rapidkey.ime.view.BorderTextView;

/**
 * Popup of symbol grids with a row of category tabs. Tag 0 marks a symbol cell, and tags 1 to 10
 * mark the tabs in categoryTitle order, matching the cases in onClick.
 */
public class SpecialSymbolPanel implements View.OnClickListener
{
    /**
     * The array's length sets how many tabs initViews adds. Inserting a title shifts the tag of
     * every later tab, so the onClick cases would then load the wrong lists.
     */
    private String[] categoryTitle = {"中文", "英文", "单位", "序号", "特殊", "运算", "注音", "希腊", "拉丁", "偏旁"};
    private PopupWindow popupWindow;//特殊符号弹出 层
    /**
     * firstRow is emptied and refilled on every category change. onClick casts every child of
     * categoryRow to BorderTextView, so only tabs belong there.
     */
    LinearLayout firstRow, categoryRow;//特殊符号中第一行中的空格
    private LayoutInflater inflater;
    private KeyboardController controller;
    private Context context;

    /**
     * initViews reads the KeyboardConfig sizes and the controller's orientation once, so both must
     * be ready before construction; sizes still at zero give zero-width or zero-height cells.
     */
    public SpecialSymbolPanel(Context context, KeyboardController controller)
    {
        this.context = context;
        this.controller = controller;
        initViews();
    }

    /**
     * The row count is the symbol count divided by 5, rounded up. For example, 12 symbols give
     * 12/5 = 2 with remainder 2, so 3 rows; in the third row, cells 0 and 1 take symbols 10 and
     * 11, and cells 2 to 4 get a space. The stride of 5 in i * 5 + j has to equal the number of
     * cells in each inflated row, or symbols are skipped or shown twice.
     */
    private void populatePortraitRows(String symbols)
    {
        firstRow.removeAllViews();
        String[] symbolsData = symbols.split("%");
        int rowCount = symbolsData.length / 5;
        if (symbolsData.length % 5 != 0)
        {
            rowCount++;
        }
        for (int i = 0; i < rowCount; i++)
        {
            View specialView = inflater.inflate(R.layout.item_special_pop, null);
            LinearLayout leftLayout = (LinearLayout) specialView.findViewById(R.id.layout_special_left);
            for (int j = 0; j < leftLayout.getChildCount(); j++)
            {
                BorderTextView specialTV = (BorderTextView) leftLayout.getChildAt(j);
                if (i * 5 + j < symbolsData.length)
                {
                    if (symbolsData[i * 5 + j] != null)
                    {
                        specialTV.setText(symbolsData[i * 5 + j]);
                    }
                    else
                    {
                        specialTV.setText(" ");
                    }
                }
                else
                {
                    // Cells past the end are padded with a space. onClick strips whitespace, so
                    // tapping one passes an empty string to commitText.
                    specialTV.setText(" ");
                }
                // Tag 0 sends a click on this cell to the commit branch of onClick, and alpha 180
                // of 255 gives the cell its partly transparent background.
                specialTV.setTag(0);
                specialTV.getBackground().setAlpha(180); // 0.7的透明度
                specialTV.setOnClickListener(this);
                specialTV.setWidth(KeyboardConfig.keyWidth);
                specialTV.setHeight(KeyboardConfig.rowHeight);
                specialTV.setTextSize(16);
            }
            firstRow.addView(specialView);
            getPopupWindow().update();
        }
    }

    private void initViews()
    {
        inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.pop_special, null);

        // In landscape, the popup spans the parent width and is five rowHeight rows plus 18 pixels
        // tall. In portrait, it is five key widths plus one special-key width across, so its size
        // follows KeyboardConfig values set before this runs.
        if(controller.isHorizontalScreen()) {
            popupWindow = new PopupWindow(layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    5 * KeyboardConfig.rowHeight + 5 * 3 + 3);
        } else {
            popupWindow = new PopupWindow(layout,
                    5 * KeyboardConfig.keyWidth + KeyboardConfig.specialKeyWidth,
                    6 * KeyboardConfig.keyHeight + KeyboardConfig.rowHeight + 1 * 2);
        }

        // The popup is told of touches outside its window and is marked as needing to work with an
        // input method.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // The close button is sized like a category tab (hoWideKeyWidth or specialKeyWidth wide,
        // rowHeight tall) and uses its own listener, so it needs no tag.
        BorderImageView closeButton = (BorderImageView) layout.findViewById(R.id.tv_special_close);

        int height = KeyboardConfig.rowHeight;
        if(controller.isHorizontalScreen()) {
            closeButton.setLayoutParams(new LinearLayout.LayoutParams(KeyboardConfig.hoWideKeyWidth, height));
        } else {
            closeButton.setLayoutParams(new LinearLayout.LayoutParams(KeyboardConfig.specialKeyWidth, height));
        }

        closeButton.setBackgroundResource(R.drawable.popup_image);
        closeButton.setOnClickListener(new PanelCloseListener(this));
        firstRow = (LinearLayout) layout.findViewById(R.id.layout_special01);
        categoryRow = (LinearLayout) layout.findViewById(R.id.layout_special02);

        // The opening grid shows the same symbols as the first tab, which is why that tab starts
        // highlighted below.
        if(controller.isHorizontalScreen()) {
            final String zhongwen = "，%。%？%！%：%；%…%～%（）%“”%、%—%﹒%•%．%＜＞%《》%［］%「」%『』%￥%＄%￡%％%‰%（%）%《%》%“%”%‘’%「%」%『%』%‘%’%〈〉%＜%＞%【%】%〈%〉%［%］%﹝%﹞%＿%＋%±%÷%×%≠%≈%≤%≥%℃%＠%＆%ˇ%＊%√%＼%‖%︱%￠%々%№%☆%★%§%○%●%◎%△%▲%◇%◆%□%■%〓%※%♂%♀%π%∞";
            populateLandscapeRows(zhongwen);
        } else {
            final String zhongwen = "，%。%？%！%：%；%…%～%（）%“”%、%—%﹒%•%．%＜＞%《》%［］%「」%『』%￥%＄%￡%％%‰%（%）%《%》%“%”%‘’%「%」%『%』%‘%’%〈〉%＜%＞%【%】%〈%〉%［%］%﹝%﹞%＿%＋%±%÷%×%≠%≈%≤%≥%℃%＠%＆%ˇ%＊%√%＼%‖%︱%￠%々%№%☆%★%§%○%●%◎%△%▲%◇%◆%□%■%〓%※%♂%♀%π%∞";
            populatePortraitRows(zhongwen);
        }

        // 添加分类，分类的顺序：中文，英文，单位，序号，特殊，运算，注音，希腊，拉丁，偏旁
        for (int i = 0; i < categoryTitle.length; i++)
        {
            BorderTextView category = new BorderTextView(context);
            if(controller.isHorizontalScreen()) {
                category.setWidth(KeyboardConfig.hoWideKeyWidth);
                category.setHeight(height);
            }else {
                category.setWidth(KeyboardConfig.specialKeyWidth);
                category.setHeight(height);
            }
            category.setText(categoryTitle[i]);
            category.setTextColor(Color.WHITE);
            category.setGravity(Gravity.CENTER);
            category.setClickable(true);
            category.setBackgroundResource(R.drawable.popup_image);
            if (i == 0)
            {
                category.getBackground().setAlpha(180);
            }
            // Tag i + 1 keeps 0 free for symbol cells, so the first tab gets 1 and the tenth gets
            // 10.
            category.setTag(i + 1);
            category.setOnClickListener(this);
            categoryRow.addView(category);
        }
    }


    /**
     * Follows the same steps as the portrait version, with nine cells per row. For example, 20
     * symbols give 20/9 = 2 with remainder 2, so 3 rows, the last holding two symbols and seven
     * spaces. Cells are hoWideKeyWidth wide, and the stride of 9 has to match the number of cells
     * in each item_ho_special_pop row.
     */
    private void populateLandscapeRows(String symbols) {
        firstRow.removeAllViews();
        String[] symbolsData = symbols.split("%");
        int rowCount = symbolsData.length / 9; //每行显示9个
        if (symbolsData.length % 9 != 0)
        {
            rowCount++;
        }
        for (int i = 0; i < rowCount; i++)
        {
            View specialView = inflater.inflate(R.layout.item_ho_special_pop, null);
            LinearLayout leftLayout = (LinearLayout) specialView.findViewById(R.id.layout_special_left);
            for (int j = 0; j < leftLayout.getChildCount(); j++)
            {
                BorderTextView specialTV = (BorderTextView) leftLayout.getChildAt(j);
                if (i * 9 + j < symbolsData.length)
                {
                    if (symbolsData[i * 9 + j] != null)
                    {
                        specialTV.setText(symbolsData[i * 9 + j]);
                    }
                    else
                    {
                        specialTV.setText(" ");
                    }
                }
                else
                {
                    specialTV.setText(" ");
                }
                specialTV.setTag(0);
                specialTV.setTextSize(16);
                specialTV.getBackground().setAlpha(180); // 0.7的透明度
                specialTV.setOnClickListener(this);
                specialTV.setWidth(KeyboardConfig.hoWideKeyWidth);
                specialTV.setHeight(KeyboardConfig.rowHeight);
            }
            firstRow.addView(specialView);
            getPopupWindow().update();
        }
    }

    public PopupWindow getPopupWindow()
    {
        return popupWindow;
    }

    /**
     * Every view given this listener also gets an Integer tag, so the unboxing cast never meets
     * null; tag 0 commits a cell, and tags 1 to 10 switch category.
     */
    @Override
    public void onClick(View v)
    {
        String symbols = null;
        int index = (Integer) v.getTag();
        switch (index)
        {
            case 0:
                TextView tv = (TextView) v;
                // Whitespace is removed before committing, so the first tab's entry "“ ”" commits
                // as the two characters "“”" and then gets the cursor move below.
                String noSpecialChars = tv.getText().toString().replaceAll("\\s*", "");
                controller.commitText(noSpecialChars);

                // For a two-character pair such as "（）", the cursor is moved back one place to sit
                // between the two halves; a unit such as "μm" or "mol" keeps it after the text.
                if (noSpecialChars.length() == 2 && !Character.isLetter(noSpecialChars.charAt(1)))
                    controller.getImeService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                break;

            case 1:
                symbols = "，%。%？%！%：%；%…%～%（）%“ ”%、%—%﹒%•%．%＜＞%《》%［］%「」%『』%￥%＄%￡%％%‰%（%）%《%》%“%”%‘’%「%」%『%』%‘%’%〈〉%＜%＞%【%】%〈%〉%［%］%﹝%﹞%＿%＋%±%÷%×%≠%≈%≤%≥%℃%＠%＆%ˇ%＊%√%＼%‖%︱%￠%々%№%☆%★%§%○%●%◎%△%▲%◇%◆%□%■%〓%※%♂%♀%π%∞";
                break;
            case 2:
                symbols = ",%.%?%!%@%:%'%-%_%\\%/%|%;%( )%[ ]%{ }%\"%&%$%(%)%[%]%{%}%+%=%#%*%^%~%`%£%¥%€%‹%›%«%»%¤%¢%©%®%¹%²%³%ⁿ%°%™%½%⅔%¼%˝%•%¶%†%‡%↑%↓%←%→";
                break;
            case 3:
                symbols = "￥%＄%￠%￡%¤%℉%°%℃%′%″%＂%〃%¥%﹩%〒%％%﹪%‰%＠%﹫%㏄%㎎%㎏%㎜%㎝%㎞%㎡%㏎%㏑%㏒%㏕%℅%℡%m%s%A%K%μm%mol%∮%฿";
                break;
            case 4:
                symbols = "⒈%⒉%⒊%⒋%⒌%⒍%⒎%⒏%⒐%⒑%⒒%⒓%⒔%⒕%⒖%⒗%⒘%⒙%⒚%⒛%⑴%⑵%⑶%⑷%⑸%⑹%⑺%⑻%⑼%⑽%⑾%⑿%⒀%⒁%⒂%⒃%⒄%⒅%⒆%⒇%①%②%③%④%⑤%⑥%⑦%⑧%⑨%⑩%㈠%㈡%㈢%㈣%㈤%㈥%㈦%㈧%㈨%㈩%Ⅰ%Ⅱ%Ⅲ%Ⅳ%Ⅴ%Ⅵ%Ⅶ%Ⅷ%Ⅸ%Ⅹ%ⅰ%ⅱ%ⅲ%ⅳ%ⅴ%ⅵ%ⅶ%ⅷ%ⅸ%ⅹ";
                break;
            case 5:
                symbols = "☆%★%○%●%◎%◇%◆%⊙%〓%※%□%■%〇%△%▲%▼%▽%℉%°%℃%℡%©%®%™%㊣%㈱%§%№%♂%♀%＠%＊%＃%＆%¤%☉%⊕%﹫%﹡%﹟%﹠%﹢%﹣%﹤%﹥%﹦%﹨%∣%￤%∶%〝%〞%‵%′%″%〃%￢%＾%ˉ%–%―%＿%￣%［%］%｛%｝%∟%‐%﹉%﹊%﹋%﹌%﹍%﹎%﹏%¶%▁%▂%▃%▄%▅%▆%▇%█%▉%▊%▋%▌%▍%▎%▏%▓%▔%▕%→%←%↑%↓%↖%↗%↘%↙%▼%▽%◢%⊿%◣%◤%◥%◇%◆%□%■%◎";
                break;
            case 6:
                symbols = "＋%－%±%×%÷%=%≠%≈%≤%≥%≮%≯%≒%≦%≡%≧%⊥%∥%∠%∟%‖%├%╞%┐%∧%∨%⊙%≌%∽%⌒%∵%∴%∷%∪%∩%∈%∝%∞%π%∫%∮%√%∑%∏";
                break;
            case 7:
                symbols = "ˉ%ˊ%ˇ%ˋ%ā%á%ǎ%à%ē%é%ě%è%ī%í%ǐ%ì%ō%ó%ǒ%ò%ū%ú%ǔ%ù%ǖ%ǘ%ǚ%ǜ%ü%ㄅ%ㄆ%ㄇ%ㄈ%ㄉ%ㄊ%ㄋ%ㄌ%ㄍ%ㄎ%ㄏ%ㄐ%ㄑ%ㄒ%ㄓ%ㄔ%ㄕ%ㄖ%ㄗ%ㄘ%ㄙ%ㄚ%ㄛ%ㄜ%ㄝ%ㄞ%ㄟ%ㄠ%ㄡ%ㄢ%ㄣ%ㄤ%ㄥ%ㄦ%ㄧ%ㄨ%ㄩ";
                break;

            case 8:
                symbols = "Α%Β%Γ%Δ%Ε%Ζ%Η%Θ%Ι%Κ%Λ%Μ%Ν%Ξ%Ο%Π%Ρ%Σ%Τ%Υ%Φ%Χ%Ψ%Ω%α%β%γ%δ%ε%ζ%η%θ%ι%κ%λ%μ%ν%ξ%ο%π%ρ%σ%τ%υ%φ%χ%ψ%ω";
                break;

            case 9:
                symbols = "À%Á%Â%Ã%Ä%Å%Æ%Ç%È%É%Ê%Ë%Ì%Í%Î%Ï%Ð%Ñ%Ò%Ó%Ô%Õ%Ö%Ø%Ù%Ø%Ù%Ú%Û%Ü%Ý%Þ%ß%à%á%â%ã%ä%å%æ%ç%è%é%ê%ë%ì%í%î%ï%ð%ñ%ò%ó%ô%õ%ö%ø%ù%ú%û%ü%ý%þ%ÿ%ā%ē%ě%ī%ń%ň%ō%Œ%œ%Š%š%ū%Ÿ%ƒ%ǎ%ǐ%ǒ%ǔ%ǖ%ǘ%ǚ%ǜ%ǹ%ɑ%ɡ%¡%¢%£%¤%¥%¦%§%¨%©%®%«%»%±%×%°%ª%¹%²%³";
                break;
            case 10:
                symbols = "丨%丿%丶%乛%匚%刂%冂%亻%丷%勹%亠%冫%冖%讠%卩%阝%凵%廴%扌%艹%弋%囗%彳%彡%犭%夂%饣%忄%氵%宀%辶%彐%丬%屮%纟%糹%巛%攵%爫%灬%礻%钅%衤%罒%攴%殳%疋%釒%疒%氺%虍%豸";
                break;
        }

        // For a tab, symbols holds the list chosen above, and the grid is rebuilt in the layout
        // for the current orientation, discarding the previous rows.
        if (index != 0)
        {
            if(controller.isHorizontalScreen()) {
                populateLandscapeRows(symbols);
            }else {
                populatePortraitRows(symbols);// 从新设置分类
            }
            // The chosen tab drops to alpha 180 and every other tab returns to 255, so exactly one
            // tab looks selected; the loop skips v by identity, so its alpha stays lowered.
            v.getBackground().setAlpha(180);
            for (int i = 0; i < categoryRow.getChildCount(); i++)
            {
                BorderTextView btv = (BorderTextView) categoryRow.getChildAt(i);
                if (btv != v)
                {
                    btv.getBackground().setAlpha(255);
                }
            }
        }
    }
}
