/*
 * Reuses DoubleWordDb with ime_type 3 and replaces only the phrase lookup, which searches en_word
 * by a prefix of the word itself.
 */
package com.elvatix.rapidkey.dictionary.sqlite;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 英文词库：以输入开头的单词，常用的在前。用户词条记在ime_type 3下。
 */
public class EnglishWordDb extends DoubleWordDb {

	public EnglishWordDb(Context context) {
		super(context, 3);
	}

	@Override
	public List findMultiWordsByCode(String code, int start, int limit) {
		List list = new ArrayList();
		// The typed text is the prefix: "th" matches every en_word entry that begins with "th",
		// with the lowest freq first.
		helper.executeQuery(list, "SELECT word FROM en_word WHERE word GLOB ? ORDER BY freq LIMIT ?,?;",
				new String[] { code + "*", String.valueOf(start), String.valueOf(limit) });
		return list;
	}
}
