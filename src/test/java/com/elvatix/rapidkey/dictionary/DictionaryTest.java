/*
 * Drives dictionary lookups through ImeHarness, which types keys into the bound input method and
 * reads back the candidate bar and the committed text. The tests cover Yegu codes for characters,
 * phrases and fault words, associations after a commit, Enter and delete, the reordering of user
 * hits and their cap of one hundred, double pinyin, English completion, and adding and deleting
 * phrases. Key code -5 deletes, 32 is space, 10 is Enter, and 1991 switches keyboard type.
 * Preferences written during a test are read by the running keyboard, as the Enter test shows.
 */
package com.elvatix.rapidkey.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.elvatix.rapidkey.ImeHarness;
import com.elvatix.rapidkey.app.YGApplication;
import com.elvatix.rapidkey.dictionary.sqlite.SqliteDictionary;
import com.elvatix.rapidkey.ime.keyboard.ActionKeyboard;
import com.elvatix.rapidkey.ime.keyboard.KeyboardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The dictionary jobs, typed through the bound input method service. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void yeguCodesShowCharactersPhrasesAndFaultWords() throws Exception {
        ImeHarness ime = new ImeHarness();
        // The application reports ready before anything is typed, so lookups have data.
        assertTrue(((YGApplication) RuntimeEnvironment.getApplication()).isReady());
        assertEquals(Arrays.asList("是", "时", "上", "生", "说", "三"), ime.type("s").candidates());
        // Adding h narrows "s" to "sh", which drops 三 from the six "s" results.
        assertEquals(Arrays.asList("是", "时", "上", "生", "说"), ime.type("h").candidates());
        // Two deletes clear "sh" so the next code starts from empty.
        ime.press(-5, -5);
        assertEquals(Arrays.asList("我", "为"), ime.type("woa").candidates());
        ime.press(-5, -5, -5);
        assertEquals(Arrays.asList("大学生"), ime.type("dxs").candidates());
        ime.press(-5, -5, -5);
        assertEquals(Arrays.asList("中国人"), ime.type("zgre").candidates());
        ime.press(-5, -5, -5, -5);
        // "woaz" has no exact word, so the bar shows the nearest word with its correct code in
        // brackets.
        assertEquals(Arrays.asList("我(woaa)"), ime.type("woaz").candidates());
        ime.press(32);
        // Space commits only the word, not the bracketed code.
        assertEquals("我", ime.text());
    }

    @Test
    public void spaceCommitsTheFirstAndShowsAssociations() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.type("zhob").press(32);
        assertEquals("中", ime.text());
        // After 中 is committed, the bar switches to words that follow it, and the flag marks that
        // mode.
        assertEquals(Arrays.asList("国", "国人", "国人民"), ime.candidates());
        assertTrue(ime.keyboard().getCandidateWordView().showingAssociations);
        ime.type("w");
        // Typing any letter leaves association mode.
        assertFalse(ime.keyboard().getCandidateWordView().showingAssociations);
    }

    @Test
    public void tappingAFaultWordShowsTheAssociationsOfItsText() throws Exception {
        ImeHarness ime = new ImeHarness();
        assertEquals(Arrays.asList("中(zhob)"), ime.type("zhoa").candidates());
        ime.touchCandidate(0, false);
        // Tapping 中(zhob) uses just its text 中, both for the associations and for the input
        // buffer.
        assertEquals(Arrays.asList("国", "国人", "国人民"), ime.candidates());
        assertEquals("中", ime.keyboard().getInputBuffer());
    }

    @Test
    public void aCodeWithNoWordsEmptiesTheBar() throws Exception {
        ImeHarness ime = new ImeHarness();
        assertEquals(Arrays.asList("国", "工", "个"), ime.type("gu").candidates());
        // "guz" matches nothing, so the bar empties instead of keeping the "gu" results.
        assertTrue(ime.type("z").candidates().isEmpty());
        ime.press(32);
        // Space with no candidate commits nothing, not the typed code.
        assertEquals("", ime.text());
    }

    @Test
    public void enterCommitsTheCodeAndDeleteSearchesAgain() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.type("sh").press(-5);
        // Deleting from "sh" searches again for "s".
        assertEquals(Arrays.asList("是", "时", "上", "生", "说", "三"), ime.candidates());
        ime.press(10);
        // By default Enter commits the raw code as text.
        assertEquals("s", ime.text());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("enter", true).commit();
        // With the "enter" preference on, Enter drops the code instead: no text is added and both
        // the bar and the composing buffer are cleared.
        ime.type("zh").press(10);
        assertEquals("s", ime.text());
        assertTrue(ime.candidates().isEmpty());
        assertEquals("", ime.keyboard().getKeyListener().composing.toString());
    }

    @Test
    public void aLaterCandidateTappedSortsFirstNextTime() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.type("sh");
        // Tapping index 2 (上) commits it and puts it first next time, so the order becomes 上, 是, 时
        // and index 2 is now 时.
        ime.touchCandidate(2, false);
        assertEquals("上", ime.text());
        ime.type("sh");
        assertEquals("上", ime.candidates().get(0));
        ime.touchCandidate(2, false);
        assertEquals("上时", ime.text());
        assertEquals("时", ime.type("sh").candidates().get(0));
    }

    @Test
    public void userHitsStayAtOneHundred() throws Exception {
        // A harness is made first so the application is set up before the dictionary is opened
        // directly.
        new ImeHarness();
        SqliteDictionary dict = new SqliteDictionary(RuntimeEnvironment.getApplication());
        // The user hits are filled to one hundred before the tap adds the hundred-and-first.
        for (int i = 0; i < 100; i++) {
            dict.insertUserHit("zz" + i, "字" + i);
        }
        ImeHarness ime = new ImeHarness();
        ime.type("sh");
        ime.touchCandidate(1, false);
        // The count stays at 100 and zz0, inserted first, is the hit dropped.
        assertEquals(100, dict.countUserHits());
        assertTrue(dict.findSingleWordsByCode("zz0", 0, 5).isEmpty());
        assertEquals("时", dict.findSingleWordsByCode("sh", 0, 5).get(0).toString());
    }

    @Test
    public void doublePinyinShowsWordsAndTheYeguCodeOnSpace() throws Exception {
        ImeHarness ime = new ImeHarness();
        // Two switches go from Yegu through English to double pinyin.
        ime.press(1991, 1991);
        assertEquals(KeyboardType.KB_DOUBLE, ime.keyboard().getKeyboardType());
        assertEquals(Arrays.asList("我", "我们", "我的", "我爱你"), ime.type("wo").candidates());
        ime.press(32);
        assertEquals("我", ime.text());
        ActionKeyboard keyboard = (ActionKeyboard) ime.keyboard().getKeyboards().get(KeyboardType.KB_DOUBLE);
        // After the commit, the space key shows the Yegu code of 我.
        assertEquals("woaa", keyboard.getSpaceKey().label);
        ime.type("wo").touchCandidate(2, false);
        // Tapping 我的 at index 2 moves it to the front in double pinyin too.
        assertEquals("我的", ime.type("wo").candidates().get(0));
    }

    @Test
    public void englishCompletesInTheTypedCase() throws Exception {
        // English completion is turned on before the harness is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("english", true).commit();
        ImeHarness ime = new ImeHarness();
        ime.press(1991);
        assertEquals(KeyboardType.KB_ENGLISH, ime.keyboard().getKeyboardType());
        ime.press('H').type("el");
        // Completions keep the capital H as typed.
        assertEquals(Arrays.asList("Hello", "Help", "Helmet"), ime.candidates());
        ime.press(32);
        // Space commits the completion plus a trailing space.
        assertEquals("Hello ", ime.text());
    }

    @Test
    public void englishOffTypesLettersStraightIn() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.press(1991).type("hel");
        // With English completion off, letters go straight into the field.
        assertEquals("hel", ime.text());
        assertTrue(ime.candidates().isEmpty() || !ime.candidates().contains("hello"));
    }

    @Test
    public void addedPhraseIsFoundAndDeletedOneIsGone() throws Exception {
        ImeHarness ime = new ImeHarness();
        ime.type("taab").press(32).type("jiab").press(32).type("daaa").press(32);
        assertEquals("天作大", ime.text());
        TextView tip = new TextView(RuntimeEnvironment.getApplication());
        // saveLastWord(3, …) takes the last three committed characters and writes the result into
        // the tip.
        ime.keyboard().saveLastWord(3, tip);
        assertEquals("“天作大”已加入词库青禾码为“tjda”", tip.getText().toString());
        assertTrue(ime.type("tjda").candidates().contains("天作大"));
        // Saving the same phrase again reports that it already exists.
        ime.keyboard().saveLastWord(3, tip);
        assertEquals("词语已经存在...", tip.getText().toString());
        // Four deletes clear "tjda" before the phrase is removed.
        ime.press(-5, -5, -5, -5);
        ime.keyboard().deleteWord("天作大");
        assertFalse(ime.type("tjda").candidates().contains("天作大"));
    }
}
