/*
 * Answers dictionary queries for one keyboard type through SqliteHelper. The type is kept as a
 * string so that it can be bound as a query parameter. Single characters and phrases are looked up
 * through the dou_single_keycode and dou_multi_keycode code tables. User hits are kept per
 * ime_type in user_hit_dict. A subclass passes another ime_type to reuse these queries.
 */
package com.elvatix.rapidkey.dictionary.sqlite;

import android.content.Context;

import com.elvatix.rapidkey.util.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 双拼词库：编码查询用双拼编码表，用户词条记在自己的ime_type下。字词、词组和宇固编码与宇固词库共用。
 */
public class DoubleWordDb extends SqliteDictionary {
	protected final SqliteHelper helper;
	/** ime_type of this keyboard's rows in user_hit_dict and sg_abc26_word. */
	protected final String imeType;

	public DoubleWordDb(Context context) {
		// The public constructor uses ime_type 2.
		this(context, 2);
	}

	protected DoubleWordDb(Context context, int imeType) {
		super(context);
		helper = openHelper();
		this.imeType = String.valueOf(imeType);
	}

	@Override
	public int countUserHits() {
		// Counts only the rows for this keyboard type.
		return helper.executeCount(new String[] { imeType }, "SELECT count(id) FROM user_hit_dict WHERE ime_type=?;");
	}

	@Override
	public void deleteOldestUserHit() {
		// The lowest id counts as the oldest, and exactly one row of this ime_type is removed, or
		// none if there are no rows.
		helper.executeDelete(new String[] { imeType },
				"DELETE FROM user_hit_dict WHERE id IN (SELECT id FROM user_hit_dict WHERE ime_type=? ORDER BY id LIMIT 1);");
	}

	@Override
	public void insertUserHit(String code, String word) {
		// The new freq is one below this type's current minimum, and lookups sort by ascending
		// freq, so the newest hit ranks first; with a minimum of -3 the new row gets -4. With no
		// rows, min() is NULL, so the stored freq is NULL.
		helper.executeInsert(new String[] { code, word, imeType },
				"INSERT INTO user_hit_dict (key_char,word,freq,ime_type) VALUES (?1,?2,"
						+ "(SELECT min(freq)-1 FROM user_hit_dict WHERE ime_type=?3),?3);");
	}

	@Override
	public List findWordsByKey(String symKey) {
		List list = new ArrayList();
		// Joins characters to the symbol-key id of symKey, limited to this ime_type.
		helper.executeQuery(list, "SELECT word FROM sys_word JOIN sg_abc26_word sg ON sys_word.id=sg.word_id"
				+ " WHERE sg.ime_type=? AND sg.symbol_key_id IN (SELECT id FROM sys_symbol_key WHERE sym_key=?);",
				new String[] { imeType, symKey });
		return list;
	}

	@Override
	public List findSingleWordsByCode(String code, int start, int limit) {
		List list = new ArrayList();
		// GLOB with code + "*" is a case-sensitive prefix match, so "ab" matches "ab" and "abc".
		// UNION drops rows that repeat the same word and freq. LIMIT ?3,?4 is offset then count,
		// so start 20 with limit 10 returns rows 21 to 30.
		helper.executeQuery(list, "SELECT word FROM (SELECT word,freq FROM sys_word JOIN dou_single_keycode d"
				+ " ON sys_word.id=d.word_id WHERE d.key_char GLOB ?1"
				+ " UNION SELECT word,freq FROM user_hit_dict WHERE key_char GLOB ?1 AND ime_type=?2)"
				+ " ORDER BY freq,word LIMIT ?3,?4;",
				new String[] { code + "*", imeType, String.valueOf(start), String.valueOf(limit) });
		return list;
	}

	@Override
	public List findMultiWordsByCode(String code, int start, int limit) {
		List list = new ArrayList();
		// System phrases only; user hits are not included here.
		helper.executeQuery(list, "SELECT word FROM sys_multi_word JOIN dou_multi_keycode d ON sys_multi_word.id=d.word_id"
				+ " WHERE d.key_char GLOB ? ORDER BY freq LIMIT ?,?;",
				new String[] { code + "*", String.valueOf(start), String.valueOf(limit) });
		return list;
	}

	@Override
	public List findAllWordsByCode(String code) {
		List list = new ArrayList();
		// Merges system characters, system phrases and user hits. GROUP BY word keeps each word
		// once, ranked by its lowest freq, and at most 20 rows are returned.
		helper.executeQuery(list, "SELECT word FROM (SELECT word,freq FROM sys_word JOIN dou_single_keycode d"
				+ " ON sys_word.id=d.word_id WHERE d.key_char GLOB ?1"
				+ " UNION SELECT word,freq FROM sys_multi_word JOIN dou_multi_keycode d ON sys_multi_word.id=d.word_id"
				+ " WHERE d.key_char GLOB ?1"
				+ " UNION SELECT word,freq FROM user_hit_dict WHERE key_char GLOB ?1 AND ime_type=?2)"
				+ " GROUP BY word ORDER BY min(freq) LIMIT 0,20;",
				new String[] { code + "*", imeType });
		return list;
	}
}
