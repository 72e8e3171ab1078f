/*
 * Wraps one SQLiteDatabase and runs the dictionary's SQL on it: queries turn rows into TaggedText
 * entries, counts, codes or a yes/no, and updates go straight to execSQL. Each query closes its
 * cursor before returning.
 */
package com.elvatix.rapidkey.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvatix.rapidkey.text.TaggedText;

import java.util.List;
import java.util.Map;

/**
 * 词库SQL执行：查询结果按行转为TaggedText
 */
public class SqliteHelper {
	private final SQLiteDatabase db;

	/**
	 * Package-private; DBConnManager creates the instance it shares.
	 */
	SqliteHelper(SQLiteDatabase db) {
		this.db = db;
	}

	/** 第一行第一列的数值 */
	public int executeCount(String[] params, String sql) {
		// With no rows the count is 0; the cursor is closed by try-with-resources either way.
		try (Cursor c = db.rawQuery(sql, params)) {
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	/** 每行的第一列作为一个TaggedText加入list */
	public void executeQuery(List list, String sql, String[] params) {
		// Shorthand for the untagged form: only column 0 of each row is read.
		executeQuery(list, sql, params, false);
	}

	/** tagged为true时，第二列作为标注 */
	public void executeQuery(List list, String sql, String[] params, boolean tagged) {
		try (Cursor c = db.rawQuery(sql, params)) {
			while (c.moveToNext()) {
				// The list is raw, so it receives TaggedText objects appended after whatever it
				// already holds; the query needs at least two columns when tagged is true.
				list.add(tagged ? new TaggedText(c.getString(0), c.getString(1)) : new TaggedText(c.getString(0)));
			}
		}
	}

	public void executeDelete(String sql) {
		db.execSQL(sql);
	}

	/**
	 * Parameters bind to the ? marks in order; the same execSQL call serves deletes and inserts
	 * alike.
	 */
	public void executeDelete(String[] params, String sql) {
		db.execSQL(sql, params);
	}

	public void executeInsert(String sql) {
		db.execSQL(sql);
	}

	public void executeInsert(String[] values, String sql) {
		db.execSQL(sql, values);
	}

	/** 第一行的编码，没有时为空串 */
	public String executeYGCode(String sql, String[] params) {
		try (Cursor c = db.rawQuery(sql, params)) {
			return c.moveToFirst() ? c.getString(0) : "";
		}
	}

	/**
	 * Fills map with each character of word and its first code. The %s in sql is the join
	 * condition, a parameter per character.
	 */
	public void executeYGMoreCode(String word, String sql, Map map) {
		// For word "ab", chars becomes {"a", "b"} and marks "?,?", so the condition is
		// sysword.word IN (?,?) with one bound parameter per character.
		String[] chars = new String[word.length()];
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = String.valueOf(word.charAt(i));
			marks.append(i == 0 ? "?" : ",?");
		}
		try (Cursor c = db.rawQuery(String.format(sql, "sysword.word IN (" + marks + ")"), chars)) {
			while (c.moveToNext()) {
				// Column 1 is the character and column 0 its code; only the first row for each
				// character is kept, so later codes for it are ignored.
				if (!map.containsKey(c.getString(1))) {
					map.put(c.getString(1), c.getString(0));
				}
			}
		}
	}

	public boolean isWordIn(String sql, String[] params) {
		try (Cursor c = db.rawQuery(sql, params)) {
			// True when the query returns at least one row.
			return c.moveToFirst();
		}
	}
}
