/*
 * Checks the keyboard on the bound input method with its real view and popups. It covers layout
 * switching, shift, the Enter label, dragging, tapping and long-pressing on the candidate bar, the
 * more-words list, the number, punctuation and special-symbol grids, the tool panel's edit and
 * launch cells, the search dialog, key preview and vibration, and broadcasts that change skin and
 * keyboard. ImeHarness supplies the service, the field and key presses. Popups are reached through
 * the key listener's accessors or through Robolectric's latest popup window. The main looper is
 * idled or moved on where the keyboard posts work or times presses. Key code 1991 switches layout,
 * 1992 opens the tool panel, 1990 opens search and -2 opens the number grid.
 */
package com.elvatix.rapidkey.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.rapidkey.ImeHarness;
import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.YGMainActivity;
import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.core.market.shopping.ShoppingActivity;
import com.elvatix.rapidkey.ime.keyboard.ActionKeyboard;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;
import com.elvatix.rapidkey.ime.keyboard.KeyboardType;
import com.elvatix.rapidkey.ime.qrcode.CaptureActivity;
import com.elvatix.rapidkey.text.TaggedText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keyboard jobs, run on the bound service with its real keyboard view and popups. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * Robolectric's application, used for started activities, system services and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the popup window shown most recently, so it must be read right after the action that
     * opens the wanted popup.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The layout object for the current keyboard type, looked up in the keyboard's map of layouts.
     */
    private static ActionKeyboard keyboardOf(ImeHarness ime) {
        return (ActionKeyboard) ime.keyboard().getKeyboards().get(ime.keyboard().getKeyboardType());
    }

    @Test
    public void switchKeyCyclesYeguEnglishDouble() throws Exception {
        ImeHarness ime = new ImeHarness();
        List<KeyboardType> seen = new ArrayList<KeyboardType>();
        // Three switches visit each type once and land back on Yegu.
        for (int i = 0; i < 3; i++) {
            seen.add(ime.keyboard().getKeyboardType());
            ime.press(1991);
        }
        assertEquals(Arrays.asList(KeyboardType.KB_YEGU, KeyboardType.KB_ENGLISH, KeyboardType.KB_DOUBLE), seen);
        assertEquals(KeyboardType.KB_YEGU, ime.keyboard().getKeyboardType());
    }

    @Test
    public void shiftAppliesToOneLetterUnlessLatchedByADoublePress() throws Exception {
        ImeHarness ime = new ImeHarness();
        // In English, one shift press uppercases only the next letter, giving "Ab".
        ime.press(1991, -1).type("ab");
        assertEquals("Ab", ime.text());
        // Moving the looper clock on by 400 ms keeps the earlier shift out of the double-press
        // window, so only the next two presses count as a double press.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // The latched shift uppercases both letters, giving "CD".
        ime.press(-1, -1).type("cd");
        assertTrue(ime.keyboard().getKeyListener().shiftLatched);
        assertEquals("AbCD", ime.text());
    }

    @Test
    public void enterLabelFollowsTheFieldAction() throws Exception {
        int[] actions = { EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND };
        String[] labels = { "前往", "完成", "下一项", "搜索", "发送" };
        // Each field action gives the Enter key its own text label and no icon.
        for (int i = 0; i < actions.length; i++) {
            Keyboard.Key enter = enterKey(new ImeHarness(actions[i]));
            assertEquals(labels[i], enter.label);
            assertNull(enter.icon);
        }
        // IME_FLAG_NO_ENTER_ACTION overrides the action, leaving an icon and no label.
        Keyboard.Key plain = enterKey(new ImeHarness(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
        assertNull(plain.label);
        assertNotNull(plain.icon);
        ImeHarness search = new ImeHarness(EditorInfo.IME_ACTION_SEARCH);
        // The label is applied again on each layout the switch key brings up.
        for (int i = 0; i < 2; i++) {
            assertEquals("搜索", enterKey(search.press(1991)).label);
        }
    }

    /**
     * Finds the key whose first code is 10 (Enter) in the current layout and returns null when
     * there is none.
     */
    private static Keyboard.Key enterKey(ImeHarness ime) {
        for (Keyboard.Key key : keyboardOf(ime).getKeys()) {
            if (key.codes[0] == 10) {
                return key;
            }
        }
        return null;
    }

    @Test
    public void dragScrollsTheBarWithoutCommitting() throws Exception {
        ImeHarness ime = new ImeHarness();
        // The punctuation list that a panel leaves on the bar is wider than the bar.
        ime.press(-2);
        // The symbol grid is closed so the touches below reach the bar.
        ime.keyboard().getKeyListener().getSymbolPopup().getPopupWindow().dismiss();
        android.view.View bar = ime.keyboard().getCandidateWordView();
        long t = android.os.SystemClock.uptimeMillis();
        // All events share the down time t and drag 180 px leftward, from x 200 through 120 to 20,
        // which scrolls the bar's content right.
        bar.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 10, 0));
        bar.onTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_MOVE, 120, 10, 0));
        bar.onTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_MOVE, 20, 10, 0));
        bar.onTouchEvent(android.view.MotionEvent.obtain(t, t + 90, android.view.MotionEvent.ACTION_UP, 20, 10, 0));
        // The scroll is applied once posted work has run.
        ImeHarness.idle();
        assertTrue(bar.getScrollX() > 0);
        // A drag never commits a word.
        assertEquals("", ime.text());
    }

    @Test
    public void twoQuickTapsOnTheBarCommitTwoWords() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.type("zhob").touchCandidate(0, false);
        // The second tap comes 100 ms later and commits the first association, 国, instead of being
        // merged with the first tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ime.touchCandidate(0, false);
        assertEquals("中国", ime.text());
    }

    @Test
    public void longPressOnAPhraseDeletesItOnlyWhenConfirmed() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.type("xush");
        assertEquals(Arrays.asList("学生"), ime.candidates());
        // A long press on a phrase opens a confirmation popup instead of deleting at once.
        ime.touchCandidate(0, true);
        PopupWindow confirm = latestPopup();
        assertTrue(confirm.isShowing());
        confirm.dismiss();
        // Dismissing the popup keeps the phrase; deleting h and typing it again shows 学生 still
        // there.
        assertEquals(Arrays.asList("学生"), ime.press(-5).type("h").candidates());
        ime.touchCandidate(0, true);
        // Only the confirm cell deletes; the bar empties and the phrase is no longer found.
        latestPopup().getContentView().findViewById(R.id.delete_pop2).performClick();
        assertTrue(ime.candidates().isEmpty());
        ime.press(-5, -5, -5, -5).type("xush");
        assertFalse(ime.candidates().contains("学生"));
    }

    @Test
    public void moreButtonOpensTheWordListWhoseLabelSwitchesLists() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.type("d");
        View container = ime.keyboard().getCandidateView();
        container.findViewById(R.id.btn_more).performClick();
        PopupWindow more = latestPopup();
        assertTrue(more.isShowing());
        ListView list = more.getContentView().findViewById(R.id.lv_candidate);
        TextView label = more.getContentView().findViewById(R.id.tv_candidate_change);
        // The list opens on single characters for "d".
        assertEquals("的", list.getAdapter().getItem(0).toString());
        label.performClick();
        // The label now offers to switch back to single characters while the list shows phrases.
        assertEquals("单字", label.getText().toString());
        assertEquals("大家", list.getAdapter().getItem(0).toString());
        more.getContentView().findViewById(R.id.btn_candidate_next).performClick();
        // The next-page button leaves the first item as it was for this list.
        assertEquals("大家", list.getAdapter().getItem(0).toString());
        // Tapping a row commits its word and closes the popup.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("大学生", ime.text());
        assertFalse(more.isShowing());
    }

    @Test
    public void numberGridAndPunctuationGridCommitTheirSymbols() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.press(-2);
        PopupWindow grid = ime.keyboard().getKeyListener().getSymbolPopup().getPopupWindow();
        assertTrue(grid.isShowing());
        // The grid's content is a row of column layouts; the first cell of the first column
        // commits "1".
        LinearLayout firstColumn = (LinearLayout) ((LinearLayout) grid.getContentView()).getChildAt(0);
        firstColumn.getChildAt(0).performClick();
        assertEquals("1", ime.text());
        // This code opens the punctuation grid, whose first cell commits "#" and closes it.
        ime.press(12290);
        PopupWindow punctuation = ime.keyboard().getKeyListener().getPunctuationPopup().getPopupWindow();
        assertTrue(punctuation.isShowing());
        ((LinearLayout) ((LinearLayout) punctuation.getContentView()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("1#", ime.text());
        assertFalse(punctuation.isShowing());
    }

    @Test
    public void specialSymbolCategoriesRefillTheGrid() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.press(-2);
        // The grid cell tagged "more" opens the special-symbol panel.
        View moreCell = ime.keyboard().getKeyListener().getSymbolPopup().getPopupWindow().getContentView().findViewWithTag("more");
        moreCell.performClick();
        PopupWindow panel = ime.keyboard().getKeyListener().getSpecialSymbolPanel().getPopupWindow();
        assertTrue(panel.isShowing());
        // Category tag 2 fills the panel with symbols whose first cell is a comma.
        panel.getContentView().findViewWithTag(2).performClick();
        TextView first = (TextView) ((LinearLayout) panel.getContentView().findViewById(R.id.layout_special01))
                .getChildAt(0).findViewById(R.id.layout_special_left).findViewWithTag(0);
        assertEquals(",", first.getText().toString());
        first.performClick();
        assertEquals(",", ime.text());
        // Category tag 3 swaps in units, found by their visible text.
        panel.getContentView().findViewWithTag(3).performClick();
        ArrayList<View> unit = new ArrayList<View>();
        panel.getContentView().findViewsWithText(unit, "μm", View.FIND_VIEWS_WITH_TEXT);
        unit.get(0).performClick();
        // The insert is posted, so the looper must run before the field is read.
        ImeHarness.idle();
        assertEquals(",μm", ime.text());
        // The cursor ends after both inserts: one character plus two gives 3.
        assertEquals(3, ime.field.getSelectionStart());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void toolPanelOpensBesideTheKeysInLandscape() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.press(1992);
        PopupWindow panel = ime.keyboard().getKeyListener().getPanelPopup().getPopup();
        android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) panel.getContentView().getRootView().getLayoutParams();
        // In landscape the panel window sits specialKeyWidth * 4 from the left edge, at the top.
        assertEquals(KeyboardConfig.specialKeyWidth * 4, at.x);
        assertEquals(0, at.y);
    }

    @Test
    public void toolPanelEditsTheField() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.field.setText("abc");
        ime.field.setSelection(3);
        ime.press(1992);
        View panel = ime.keyboard().getKeyListener().getPanelPopup().getPopup().getContentView();
        assertTrue(ime.keyboard().getKeyListener().getPanelPopup().getPopup().isShowing());
        List<Integer> keys = new ArrayList<Integer>();
        // The listener records each key-down code and returns false, since add is true and &&
        // false makes the result false, so the field still handles every key.
        ime.field.setOnKeyListener((v, code, event) -> event.getAction() == android.view.KeyEvent.ACTION_DOWN && keys.add(code) && false);
        // Cells 2, 11, 12 and 13 send up, left, down and right, in that order.
        for (int tag : new int[] { 2, 11, 12, 13 }) {
            panel.findViewWithTag(tag).performClick();
        }
        ImeHarness.idle();
        assertEquals(Arrays.asList(android.view.KeyEvent.KEYCODE_DPAD_UP, android.view.KeyEvent.KEYCODE_DPAD_LEFT,
                android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT), keys);
        // Cell 3 selects all of "abc".
        panel.findViewWithTag(3).performClick();
        assertEquals(0, ime.field.getSelectionStart());
        assertEquals(3, ime.field.getSelectionEnd());
        // Cell 21 copies the selection to the clipboard.
        panel.findViewWithTag(21).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Cell 3 pressed again drops the selection and leaves the cursor at the end.
        panel.findViewWithTag(3).performClick();
        assertEquals(3, ime.field.getSelectionStart());
        assertEquals(3, ime.field.getSelectionEnd());
        ime.field.setSelection(0, 3);
        // Cell 22 cuts the selected text and cell 23 pastes it back.
        panel.findViewWithTag(22).performClick();
        assertEquals("", ime.text());
        panel.findViewWithTag(23).performClick();
        assertEquals("abc", ime.text());
    }

    @Test
    public void toolPanelOpensSitesMainScreenScanAndSoundSwitch() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.press(1992);
        View panel = ime.keyboard().getKeyListener().getPanelPopup().getPopup().getContentView();
        panel.findViewWithTag(33).performClick();
        // Each getNextStartedActivity call takes the oldest recorded start, so the clicks and
        // checks must stay in this order.
        Intent shopping = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), shopping.getComponent().getClassName());
        // The shopping screen receives a list of nine entries in its "shopping" extra.
        assertEquals(9, ((List) shopping.getSerializableExtra("shopping")).size());
        panel.findViewWithTag(4).performClick();
        assertEquals(YGMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        panel.findViewWithTag(24).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ImageView sound = (ImageView) panel.findViewWithTag(34);
        sound.performClick();
        // The sound cell turns sound off and shows the sound_off icon.
        assertFalse(SettingsActivity.isSoundEnabled(app));
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // Cell 5 closes the tool panel.
        panel.findViewWithTag(5).performClick();
        assertFalse(ime.keyboard().getKeyListener().getPanelPopup().getPopup().isShowing());
    }

    @Test
    public void addPhraseCellSavesTheLastTypedCharacters() throws Exception {
        ImeHarness ime = new ImeHarness();
        // Two commits of 天 leave 天天 as the last typed characters.
        ime.type("taab").press(32).type("taab").press(32);
        ime.press(1992);
        ime.keyboard().getKeyListener().getPanelPopup().getPopup().getContentView().findViewWithTag(14).performClick();
        PopupWindow addPhrase = latestPopup();
        assertTrue(addPhrase.isShowing());
        // The add-phrase popup's cell tagged 2 saves them, and the phrase is then found by "tata".
        addPhrase.getContentView().findViewWithTag(2).performClick();
        assertTrue(ime.type("tata").candidates().contains("天天"));
    }

    @Test
    public void searchKeyOpensTheBrowserWithTheWordAndCyclesTheBackground() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.press(1990);
        assertTrue(ime.keyboard().getKeyListener().isSearchShowing());
        // Opening search moves the dialog background setting to 1.
        assertEquals(1, SettingsActivity.getBgDialog(app));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.serrch_edit)).setText("天气");
        dialog.findViewById(R.id.btn_search).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The query is the percent-encoded UTF-8 of the typed text, and the dialog closes after
        // the browser is opened.
        assertEquals("http://cn.bing.com/search?q=%E5%A4%A9%E6%B0%94", view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keyPreviewAndVibrationFollowTheSettings() throws Exception {
        ImeHarness ime = new ImeHarness();
        // onPress shows a preview popup holding the key's letter, and onRelease hides it.
        ime.keyboard().getKeyListener().onPress('q');
        assertTrue(latestPopup().isShowing());
        assertEquals("q", ((TextView) latestPopup().getContentView()).getText().toString());
        ime.keyboard().getKeyListener().onRelease('q');
        assertFalse(latestPopup().isShowing());
        // With "pop" off, no preview appears.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pop", false).commit();
        ime.keyboard().getKeyListener().onPress('w');
        assertFalse(latestPopup().isShowing());
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration setting is read on each touch, so turning it off and then on is seen
        // without restarting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibration", false).commit();
        ime.keyboard().getKeyboardView().onTouch(ime.keyboard().getKeyboardView(), down);
        assertFalse(shadowOf(vibrator).isVibrating());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibration", true).commit();
        ime.keyboard().getKeyboardView().onTouch(ime.keyboard().getKeyboardView(), down);
        // A touch with vibration on vibrates for 30 ms.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void skinAndKeyboardChangesReachTheRunningKeyboard() throws Exception {
        ImeHarness ime = new ImeHarness();
        // The skin broadcast sets the layout mode and stores the chosen skin in the "skin"
        // preferences; a default of 1 would show it was not written.
        app.sendBroadcast(new Intent("com.skin.brodcast").putExtra("message", 3));
        // Broadcasts are delivered on the main looper, so it must be idled before checking.
        ImeHarness.idle();
        assertEquals(3, KeyboardConfig.layoutMode);
        assertEquals(3, app.getSharedPreferences("skin", 0).getInt("skin", 1));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("double", true).putBoolean("yegu", false).commit();
        // After the preferences turn double pinyin on and Yegu off, the "ime" broadcast moves the
        // running keyboard to double pinyin, and "wo" gives its words.
        app.sendBroadcast(new Intent("com.skin.brodcast").putExtra("ime", 0));
        ImeHarness.idle();
        assertEquals(KeyboardType.KB_DOUBLE, ime.keyboard().getKeyboardType());
        assertEquals(Arrays.asList("我", "我们", "我的", "我爱你"), ime.type("wo").candidates());
    }
}
