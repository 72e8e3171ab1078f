/*
 * Turns KeyboardView key events into input-method actions. onKey first resets some popup and
 * candidate state, then sends each key code to one of these: the search dialog, deletion, Enter,
 * space as candidate selection, English shift, or handleSpecialKey, which switches keyboards,
 * opens the panel popup or hands over to handleCharKey. In composing modes, letters build up in
 * the shared composing buffer. That buffer is copied to the host with setCommitText and used for
 * candidate searches, while other characters go straight to the host's commitText. The symbol,
 * punctuation and panel popups are created once here and placed relative to the keyboard view. The
 * search dialog is built on first use and reused after that.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.text.TaggedText;
import com.elvatix.rapidkey.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘动作处理器 — 处理按键事件、候选词、弹窗联动
 */
public class RapidKeyActionHandler implements KeyboardView.OnKeyboardActionListener {
    private Context context;

    public SpecialSymbolPanel specialSymbolPanel;
    private SymbolPopup symbolPopup;
    private PunctuationPopup punctuationPopup;
    private EnhancePopup panelPopup;
    private KeyPreview keyPreview;
    /**
     * Raw list of Keyboard.Key that onPress fetches from the current keyboard; switchKeyboard sets
     * it to null so the next press re-reads the new layout's keys.
     */
    private List keyList;
    private KeyboardController host;

    /**
     * Used only as a timer: a pending message with what == 1 marks the 300 ms after a shift tap,
     * and nothing processes it when it fires.
     */
    private Handler handler;
    private Dialog searchDialog;
    private EditText searchField;

    /**
     * 当前输入的编码
     */
    public StringBuilder composing;
    /**
     * True after a shift double tap on the English keyboard; while set, typed letters leave the
     * view shifted.
     */
    public boolean shiftLatched = false;
    /**
     * The same list instance is passed to host.loadPunctuation on every refreshSuggestions call.
     */
    private List suggestions = new ArrayList();
    /**
     * Keyboard type to fall back to when key 1991 is pressed from a type outside its three-way
     * cycle; it stays null until key code 122 is pressed, and while null that fallback does
     * nothing.
     */
    private KeyboardType lastMode;

    public RapidKeyActionHandler(Context context, KeyboardController host) {
        this.context = context;
        this.host = host;

        this.composing = new StringBuilder();
        this.specialSymbolPanel = new SpecialSymbolPanel(context, host);
        this.symbolPopup = new SymbolPopup(context, host);
        this.punctuationPopup = new PunctuationPopup(context, host);
        this.panelPopup = new EnhancePopup(context, host);
        this.keyPreview = new KeyPreview(context);
        this.handler = new Handler();

        // Must run after panelPopup is built, because it changes that popup's background.
        setupPanelAlpha();
    }

    private void handleSpecialKey(int keyCode, int[] ints) {
        // Shift and -20 are never handled here; shift is dealt with in onKey.
        if (keyCode == Keyboard.KEYCODE_SHIFT || keyCode == -20) {
            return;
        }

        // Key code 1991 cycles through three types, and the order depends on the setting: when
        // enabled DOUBLE→YEGU→ENGLISH→DOUBLE, when disabled YEGU→DOUBLE→ENGLISH→YEGU.
        if (keyCode == 1991) {
            if (SettingsActivity.isYeguEnabled(context)) {
                switch (host.getKeyboardType()) {
                    case KB_DOUBLE:
                        switchKeyboard(KeyboardType.KB_YEGU, false);
                        break;
                    case KB_YEGU:
                        switchKeyboard(KeyboardType.KB_ENGLISH, false);
                        break;
                    case KB_ENGLISH:
                        switchKeyboard(KeyboardType.KB_DOUBLE, false);
                        break;
                    default:
                        if (lastMode != null) {
                            switchKeyboard(lastMode, false);
                        }
                        break;
                }
            } else {
                switch (host.getKeyboardType()) {
                    case KB_YEGU:
                        switchKeyboard(KeyboardType.KB_DOUBLE, false);
                        break;
                    case KB_DOUBLE:
                        switchKeyboard(KeyboardType.KB_ENGLISH, false);
                        break;
                    case KB_ENGLISH:
                        switchKeyboard(KeyboardType.KB_YEGU, false);
                        break;
                    default:
                        if (lastMode != null) {
                            switchKeyboard(lastMode, false);
                        }
                        break;
                }
            }
        } else if (keyCode == 1992) {
            PopupWindow popup = panelPopup.getPopup();
            View keyboardView = host.getKeyboardView();
            // Landscape anchors the panel to the left, shifted right by four special-key widths
            // (for example 4 × 180 = 720 px); portrait uses the offsets alone, one row height
            // down.
            int gravity = host.isHorizontalScreen() ? Gravity.LEFT : Gravity.NO_GRAVITY;
            int offset = host.isHorizontalScreen() ? KeyboardConfig.specialKeyWidth * 4 : KeyboardConfig.rowHeight;
            popup.showAtLocation(keyboardView, gravity, host.isHorizontalScreen() ? offset : 0, host.isHorizontalScreen() ? 0 : offset);
            refreshSuggestions();
        } else {
            handleCharKey(keyCode, ints);
        }
    }

    /**
     * Every call here passes cycle false, which just sets the type if it differs; with cycle true
     * it would save the current type in lastMode or, when already on the target, go back to
     * lastMode.
     */
    private void switchKeyboard(KeyboardType type, boolean cycle) {
        host.clearInput();

        if (host.getKeyboardType() != type) {
            if (cycle) {
                lastMode = host.getKeyboardType();
            }
            host.setKeyboardType(type);
        } else if (cycle) {
            host.setKeyboardType(lastMode);
        }
        keyList = null;

        // In portrait, or on the English keyboard, the shift key icon and latch are left as they
        // are.
        if (!host.isHorizontalScreen() || host.getKeyboardType() == KeyboardType.KB_ENGLISH) {
            return;
        }

        Keyboard.Key shiftKey = ((ActionKeyboard) host.getKeyboards().get(host.getKeyboardType())).getShiftKey();
        // Resets the shift icon to its unshifted image: layoutMode 2 uses the large icon for
        // unshifted, other modes use the small one, which is the opposite of toggleShift's shifted
        // state.
        shiftKey.icon = context.getResources().getDrawable(
                KeyboardConfig.layoutMode == 2
                        ? R.drawable.key_large_shift
                        : R.drawable.key_small_shift);
        shiftLatched = false;
    }

    private void commitChar(int code) {
        // The code is cast to one UTF-16 char before committing.
        host.commitText(String.valueOf((char) code));
    }

    private void handleCharKey(int code, int[] codes) {
        if (host.isInputViewShown() && host.getKeyboardView().isShifted()) {
            // Applies to every code, not just letters, whenever the visible keyboard is shifted.
            code = Character.toUpperCase(code);
        }

        if (isLetterCode(code)) {
            // In the two composing modes each letter extends the code and reruns the candidate
            // search; letters on any other type except English are ignored.
            if (host.getKeyboardType() == KeyboardType.KB_YEGU || host.getKeyboardType() == KeyboardType.KB_DOUBLE) {
                composing.append((char) code);
                host.setCommitText(composing.toString());
                host.searchCandidates(composing.toString());
            } else if (host.getKeyboardType() == KeyboardType.KB_ENGLISH && code != Keyboard.KEYCODE_SHIFT) {
                // The letter has already been upper-cased above, so turning shift off here makes
                // an unlatched shift last for one letter only.
                if (shiftLatched) {
                    host.getKeyboardView().setShifted(true);
                } else {
                    host.getKeyboardView().setShifted(false);
                    Keyboard.Key shiftKey = ((ActionKeyboard) host.getKeyboards().get(host.getKeyboardType())).getShiftKey();
                    shiftKey.icon = context.getResources().getDrawable(
                            KeyboardConfig.layoutMode == 2
                                    ? R.drawable.key_large_shift
                                    : R.drawable.key_small_shift);
                }

                // With the English setting on, English letters compose and search candidates like
                // the composing modes; with it off they are committed at once.
                if (SettingsActivity.isEnglishEnabled(context)) {
                    composing.append((char) code);
                    host.setCommitText(composing.toString());
                    host.searchCandidates(composing.toString());
                } else {
                    host.commitText(String.valueOf((char) code));
                }
            }
        } else if (host.isHorizontalScreen()) {
            PopupWindow punctPopup;
            View keyboardView;

            // In landscape, '.' (46) and '。' (12290) open the punctuation popup and the mode change key
            // opens the symbol grid. Every popup opening is followed by refreshSuggestions.
            if (code == 46) {
                punctuationPopup.showForKeyCode(code);
                punctPopup = punctuationPopup.getPopupWindow();
                keyboardView = host.getKeyboardView();
                punctPopup.showAtLocation(keyboardView, Gravity.BOTTOM, KeyboardConfig.hoWideKeyWidth, 0);
                refreshSuggestions();
            } else if (code == 12290) {
                punctuationPopup.showForKeyCode(code);
                punctPopup = punctuationPopup.getPopupWindow();
                keyboardView = host.getKeyboardView();
                punctPopup.showAtLocation(keyboardView, Gravity.BOTTOM, KeyboardConfig.hoWideKeyWidth, 0);
                refreshSuggestions();
            } else if (code == Keyboard.KEYCODE_MODE_CHANGE) {
                symbolPopup.loadDefaultSymbols();
                PopupWindow symPopup = symbolPopup.getPopup();
                keyboardView = host.getKeyboardView();
                symPopup.showAtLocation(keyboardView, Gravity.BOTTOM | Gravity.LEFT, KeyboardConfig.hoKeyWidth, 0);
                refreshSuggestions();
            } else {
                commitChar(code);
            }
        } else if (code == 12290) {
            punctuationPopup.showForKeyCode(code);
            PopupWindow punctPopup = punctuationPopup.getPopupWindow();
            View keyboardView = host.getKeyboardView();
            // NO_GRAVITY places the popup by the x/y offsets alone, here one key in and one row
            // plus one key down.
            punctPopup.showAtLocation(keyboardView, Gravity.NO_GRAVITY, KeyboardConfig.keyWidth, KeyboardConfig.rowHeight + KeyboardConfig.keyHeight);
            refreshSuggestions();
        } else if (code == 44) {
            punctuationPopup.showForKeyCode(code);
            PopupWindow punctPopup = punctuationPopup.getPopupWindow();
            View keyboardView = host.getKeyboardView();
            punctPopup.showAtLocation(keyboardView, Gravity.NO_GRAVITY, KeyboardConfig.keyWidth, KeyboardConfig.rowHeight + KeyboardConfig.keyHeight);
            refreshSuggestions();
        } else if (code == Keyboard.KEYCODE_MODE_CHANGE) {
            symbolPopup.loadDefaultSymbols();
            PopupWindow symPopup = symbolPopup.getPopup();
            View keyboardView = host.getKeyboardView();
            symPopup.showAtLocation(keyboardView, Gravity.NO_GRAVITY, KeyboardConfig.keyWidth, KeyboardConfig.rowHeight + KeyboardConfig.keyHeight);
            refreshSuggestions();
        } else {
            commitChar(code);
        }
    }

    private boolean isLetterCode(int code) {
        // Character.isLetter accepts any Unicode letter, so CJK ideographs and accented letters
        // also take the composing path.
        return Character.isLetter(code);
    }

    private void toggleShift(int code) {
        Keyboard.Key shiftKey = ((ActionKeyboard) host.getKeyboards().get(host.getKeyboardType())).getShiftKey();
        // A second tap while the 300 ms message is still pending latches shift and keeps the
        // shifted state from the first tap. For example, taps at 0 ms and 200 ms latch, while a
        // tap at 500 ms toggles shift off and clears the latch.
        if (handler.hasMessages(1)) {
            // Double-tap detected — latch shift
            shiftLatched = true;
            shiftKey.icon = context.getResources().getDrawable(
                    KeyboardConfig.layoutMode == 2
                            ? R.drawable.key_small_shift
                            : R.drawable.key_large_shift);
            return;
        }

        Message message = new Message();
        message.what = 1;
        message.arg1 = 10;
        // The message is never removed, so any tap within 300 ms of a toggle counts as a double
        // tap.
        handler.sendMessageDelayed(message, 300);

        host.getKeyboardView().setShifted(!host.getKeyboardView().isShifted());
        if (host.getKeyboardView().isShifted()) {
            shiftKey.icon = context.getResources().getDrawable(
                    KeyboardConfig.layoutMode == 2
                            ? R.drawable.key_small_shift
                            : R.drawable.key_large_shift);
        } else {
            shiftKey.icon = context.getResources().getDrawable(
                    KeyboardConfig.layoutMode == 2
                            ? R.drawable.key_large_shift
                            : R.drawable.key_small_shift);
            shiftLatched = false;
        }
    }

    private void setupPanelAlpha() {
        PopupWindow popup = panelPopup.getPopup();
        // 180 of 255 makes the panel background about 70% opaque.
        popup.getBackground().setAlpha(180);
    }

    private void showSearchDialog() {
        int[] searchBgs = SystemUtils.getArrayResource(context, R.array.bg_search);
        int bgIndex = SettingsActivity.getBgDialog(context);
        // The stored index only ever grows and modulo 5 picks the background, so the bg_search
        // array needs at least five entries; a stored 7 shows entry 3 and saves 8.
        searchDialog.getWindow().setBackgroundDrawableResource(searchBgs[(bgIndex + 1) % 5]);
        SettingsActivity.setBgDialog(context, bgIndex + 1);

        String inputBuffer = host.getInputBuffer();
        String section = null;

        // Pre-fills the field with the last min(length, 4) characters of the input buffer, so
        // "abcdef" gives "cdef" and "ab" gives "ab"; a null or empty buffer clears the field.
        if (inputBuffer != null && inputBuffer.length() >= 1) {
            int sectionLength = 0;
            if (inputBuffer.length() >= 4) {
                sectionLength = 4;
            } else if (inputBuffer.length() >= 3) {
                sectionLength = 3;
            } else if (inputBuffer.length() >= 2) {
                sectionLength = 2;
            } else if (inputBuffer.length() >= 1) {
                sectionLength = 1;
            }

            section = host.getInputBuffer().substring(inputBuffer.length() - sectionLength, inputBuffer.length());
            searchField.setText(section);
        } else {
            searchField.setText("");
        }

        searchDialog.show();

        if (section != null) {
            // Runs after show and puts the cursor at the end of the pre-filled text.
            searchField.setSelection(section.length());
        }

        host.setKeyboardType(host.getKeyboardType());
    }

    private void createSearchDialog() {
        searchDialog = new Dialog(context, R.style.FullScreenDialog);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_search, null, false);
        // The view is added with wrap-content params, then the window is stretched to full screen
        // and pinned to the top.
        searchDialog.addContentView(dialogView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        searchDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        searchDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_search0);
        searchDialog.getWindow().setGravity(Gravity.TOP);
        searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // searchField has to be set before showSearchDialog runs, because that method writes into
        // it.
        searchField = (EditText) dialogView.findViewById(R.id.serrch_edit);
        dialogView.findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));
        searchField.setOnKeyListener(new SearchKeyListener(this));

        showSearchDialog();
    }

    /**
     * Package-private so the click and key listeners can start the search.
     */
    final void searchWeb() {
        searchDialog.dismiss();
        Intent intent = new Intent();
        // The field text is URL-encoded before it is put into the query string.
        intent.setData(Uri.parse(String.format("http://cn.bing.com/search?q=%s", Uri.encode(searchField.getText().toString()))));
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        closeSearch();
    }

    /**
     * Commit the current suggestion (space key press acts as candidate
     * selection).
     */
    private void commitSuggestion() {
        // With no candidates, space commits " " only when nothing is being composed; a non-empty
        // code is dropped and nothing is committed.
        if (host.getCandidateWordView().getShowSuggest() == null
                || host.getCandidateWordView().getShowSuggest().size() <= 0) {
            if (composing.length() < 1) {
                host.commitText(" ");
                host.clearInput();
            } else {
                host.clearInput();
            }
            clearComposing();
            return;
        }

        String selected;
        // On English, a shown association list makes space insert a plain space; otherwise the
        // first candidate is committed and then a space.
        if (host.getKeyboardType() == KeyboardType.KB_ENGLISH) {
            if (!host.getCandidateWordView().showingAssociations) {
                selected = ((TaggedText) host.getCandidateWordView().getShowSuggest().get(0)).getText();
                host.commitText(selected);
                host.clearInput();
                host.loadAssociations(selected);
                host.updateDoubleLabel(selected);
                host.appendInput(selected);
                host.commitText(" ");
            } else {
                host.commitText(" ");
            }
            host.clearInput();
            refreshSuggestions();
        } else {
            // Composing modes commit the first candidate with no trailing space and load its
            // associations.
            selected = ((TaggedText) host.getCandidateWordView().getShowSuggest().get(0)).getText();
            host.commitText(selected);
            host.clearInput();
            host.loadAssociations(selected);
            host.updateDoubleLabel(selected);
            host.appendInput(selected);
        }
        clearComposing();
    }

    /** Delete one character from the composing buffer, or from the editor when it is empty */
    private void deleteChar() {
        // The shortened code is searched again, and once it reaches zero length the host input is
        // cleared as well.
        if (composing.length() > 0) {
            composing.deleteCharAt(composing.length() - 1);
            host.setCommitText(composing.toString());
            host.searchCandidates(composing.toString());
            if (composing.length() == 0) {
                host.clearInput();
            }
        } else {
            // DEL reaches the editor only when the suggestion list exists and is empty; a null or
            // non-empty list means this press only clears the host input.
            if (host.getCandidateWordView().getShowSuggest() != null
                    && host.getCandidateWordView().getShowSuggest().size() == 0) {
                sendKeyPress(KeyEvent.KEYCODE_DEL);
            }
            if (host.getCandidateWordView().showingAssociations) {
                host.clearInput();
            } else {
                host.clearInput();
            }
        }
    }

    /** Clear the input and reload the suggestion list */
    private void refreshSuggestions() {
        host.clearInput();
        host.loadPunctuation(suggestions);
    }

    public SpecialSymbolPanel getSpecialSymbolPanel() {
        return this.specialSymbolPanel;
    }

    public void sendKeyPress(int keycode) {
        InputConnection ic = host.getInputConnection();
        // Sends a down and an up event so the editor sees one complete key press.
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
    }

    public SymbolPopup getSymbolPopup() {
        return this.symbolPopup;
    }

    public PunctuationPopup getPunctuationPopup() {
        return this.punctuationPopup;
    }

    public EnhancePopup getPanelPopup() {
        return this.panelPopup;
    }

    public boolean isSearchShowing() {
        return this.searchDialog != null && this.searchDialog.isShowing();
    }

    public void closeSearch() {
        if (this.searchDialog != null && this.searchDialog.isShowing()) {
            this.searchDialog.dismiss();
        }
        // Always recreates the input view, even when there was no dialog to dismiss.
        host.getImeService().onCreateInputView();
    }

    public void clearComposing() {
        // Empties the buffer in place, because other code holds this StringBuilder through the
        // public field, and then sends the empty text to the host.
        this.composing.delete(0, this.composing.length());
        host.setCommitText(this.composing.toString());
    }

    @Override
    public void onKey(int keyCode, int[] keyCodes) {
        // Every key first closes the add-word popup, updates the candidate layout and clears the
        // double label.
        getPanelPopup().dismissAddWordPopup();
        host.updateCandidateLayout();
        host.updateDoubleLabel(null);

        // Key code 1990 builds the search dialog the first time and just re-shows it afterwards.
        if (keyCode == 1990) {
            if (searchDialog == null) {
                createSearchDialog();
            } else {
                showSearchDialog();
            }
        } else if (keyCode == Keyboard.KEYCODE_DELETE) {
            deleteChar();
        } else if (keyCode == 10) {
            // With an empty buffer Enter is sent to the editor as a real key press; in every case
            // the buffer and host input are cleared afterwards.
            if (composing.length() > 0) {
                if (host.getKeyboardType() != KeyboardType.KB_ENGLISH) {
                    if (SettingsActivity.isEnterEnabled(context)) {
                        clearComposing();
                        host.getInputConnection().commitText(composing.toString(), 0);
                    } else {
                        // Commits the raw typed code rather than a candidate.
                        host.commitText(composing.toString());
                    }
                } else {
                    host.commitText(composing.toString());
                }
            } else {
                sendKeyPress(KeyEvent.KEYCODE_ENTER);
            }
            clearComposing();
            host.clearInput();
        } else if (keyCode == 32) {
            commitSuggestion();
        } else if (keyCode == Keyboard.KEYCODE_SHIFT) {
            // Shift does something only on the English keyboard; handleSpecialKey also ignores it.
            if (host.getKeyboardType() == KeyboardType.KB_ENGLISH) {
                toggleShift(keyCode);
            }
        } else {
            handleSpecialKey(keyCode, keyCodes);
        }
    }

    @Override
    public void onPress(int keyCode) {
        // The key list is fetched once per keyboard and reused; switchKeyboard clears it.
        if (keyList == null || keyList.size() <= 0) {
            // Fetched only when the cache is null or empty.
            keyList = host.getKeyboardView().getKeyboard().getKeys();
        }
        // The built-in key preview is turned off; the only preview shown is the custom KeyPreview
        // below.
        host.getKeyboardView().setPreviewEnabled(false);

        if (keyCode == 122) {
            lastMode = host.getKeyboardType();
        }

        // The custom preview appears only with the pop setting on, on the YEGU keyboard, and for
        // codes 'a' to 'z'.
        if (SettingsActivity.isPopEnabled(context) && host.getKeyboardType() == KeyboardType.KB_YEGU
                && keyCode >= 'a' && keyCode <= 'z') {
            Keyboard.Key targetKey = null;
            for (Keyboard.Key k : (List<Keyboard.Key>) keyList) {
                // The loop does not break, so if several keys share a primary code, the last one
                // wins.
                if (keyCode == k.codes[0]) {
                    targetKey = k;
                }
            }
            if (targetKey != null) {
                if (host.isHorizontalScreen()) {
                    keyPreview.showLandscape(host.getKeyboardView(), targetKey);
                } else {
                    keyPreview.show(host.getKeyboardView(), targetKey);
                }
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        host.getKeyboardView().setPreviewEnabled(false);
        // Hides any preview that onPress showed.
        keyPreview.dismiss();
    }

    @Override
    public void onText(CharSequence text) {
        // Text and swipe callbacks only print an empty line to standard error, so text sent
        // through onText is not committed.
        System.err.println();
    }

    @Override
    public void swipeDown() {
        System.err.println();
    }

    @Override
    public void swipeLeft() {
        System.err.println();
    }

    @Override
    public void swipeRight() {
        System.err.println();
    }

    @Override
    public void swipeUp() {
        System.err.println();
    }
}
