/*
 * Implements DictionaryDao over the dictionary SQLite database, using one SqliteHelper taken from
 * DBConnManager at construction. Lookups match codes or words by prefix with GLOB and the value
 * plus "*". They read system single words, multi-word phrases and the user_hit_dict table, and
 * every user_hit_dict statement is limited to ime_type=1. Queries bind values as ? parameters.
 * findYGCodeMap instead hands the word and a %s template to SqliteHelper, and the multi-word
 * inserts and deletes build their SQL with String.format and escapeSql.
 */
package com.elvatix.rapidkey.dictionary.sqlite;

import android.content.Context;
import android.util.Log;

import com.elvatix.rapidkey.dictionary.DictionaryDao;
import com.elvatix.rapidkey.util.DBConnManager;
import com.elvatix.rapidkey.util.DBConnManager.DictDBType;
import com.elvatix.rapidkey.util.SqliteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteDictionary implements DictionaryDao{
	private final static String TAG=SqliteDictionary.class.getSimpleName();
	private SqliteHelper sqliteHelper;
	private DBConnManager dbConnManager;
	
	public SqliteDictionary(Context context){
		dbConnManager=DBConnManager.getInstance(context, DictDBType.YEGU_DICT);
		// openHelper reads dbConnManager, so the manager must be assigned on the line above first.
		sqliteHelper=openHelper();
	}

	@Override
	public int countUserHits(){
		return sqliteHelper.executeCount(null, 
				" SELECT count(id) FROM user_hit_dict where  ime_type=1; ");
	}
	
	@Override
	public List findWordsByKey(String symKey){
		// Finds the ids of the symbol-key rows whose sym_key equals symKey, then returns the words
		// linked to those ids for ime_type=1.
		String sql=new StringBuilder()
			.append("SELECT word from sys_word ,sg_abc26_word sg ")
			.append(" ON sg.ime_type=1 AND sys_word.id=sg.word_id ")
			.append(" where sg.symbol_key_id in (SELECT id FROM sys_symbol_key where sym_key=?);")
			.toString();
		String params[]={symKey};
		List<String> list=new ArrayList<String>();
		sqliteHelper.executeQuery(list, sql, params);
		return list;
	}

	@Override
	public List findMultiWordsByCode(String code, int start, int limit) {
		List<String> words=new ArrayList<String>();
		// GLOB is a case-sensitive prefix match here: "ab*" matches "ab" and "abc". LIMIT ?,? is
		// offset then count, so start 20 with limit 10 returns rows 21 to 30 in ascending freq
		// order.
		String params[]={code+"*",String.valueOf(start),String.valueOf(limit)};
		sqliteHelper.executeQuery(words,
			"SELECT word,freq"
				+" FROM sys_multi_word , yg_muliti_keycode yg  "
				+" on sys_multi_word.id=yg.word_id"
				+" where yg.key_char GLOB ?"
				+" ORDER BY freq LIMIT ?,?; ", params);
		return words;
	}
	
	@Override
	public List findMultiWordsByPrefix(String prefix,String code) {
		List<String> words=new ArrayList<String>();
		// The prefix string is used as a number in substr: "2" drops the first two characters, so
		// "abcd" yields "cd". Rows left empty are filtered out, and the first 20 by ascending freq
		// are kept.
		String params[]={prefix,code+"*"};
		sqliteHelper.executeQuery(words,
			" SELECT * from " 
				+"(SELECT substr(word,?+1,length(word)) word ,   freq "
				+"FROM sys_multi_word sys "
				+"JOIN yg_muliti_keycode yg ON yg.word_id=sys.id "
				+"WHERE sys.word GLOB ? ) where word!=''"
				+" ORDER BY freq LIMIT 0,20; ", params);
		return words;
	}

	@Override
	public List findFaultWords(String key) {
		String sql=new StringBuilder()
			.append("SELECT word,norm_keychar")
			.append(" FROM sys_word ,sys_fault_single_word sf")
			.append(" on sys_word.id=sf.voc_id")
			.append(" where sf.ime_type=1 AND sf.fault_keychar =?;")
			.toString();
		String params[]={key};
		List<String[]> wordsMap=new ArrayList<String[]>();
		// Each row becomes a TaggedText of the word, tagged with its right code (norm_keychar).
		sqliteHelper.executeQuery(wordsMap,sql, params,true);
		return wordsMap;
	}

	@Override
	public List findSingleWordsByCode(String code,int start,int limit) {
		List<String> list=new ArrayList<String>();
		// The pattern is bound once per GLOB. UNION removes duplicate (word, freq) rows, and the
		// outer query orders by freq and then word before applying offset start and count limit.
		String params[]={code+"*",code+"*",String.valueOf(start),String.valueOf(limit)};
		sqliteHelper.executeQuery(list, "SELECT * FROM ("
				+" SELECT * FROM (SELECT word,freq FROM sys_word ,yg_single_keycode yg"
				+" on sys_word.id=yg.word_id WHERE yg.key_char GLOB ?  )"
				+" UNION SELECT word,freq FROM user_hit_dict WHERE key_char GLOB ?  and ime_type=1"
				+" ORDER BY freq DESC ) ORDER BY freq,word LIMIT ?,?;", params);
		return list;
	}
	
	@Override
	public void deleteOldestUserHit(){
		// Removes a single ime_type=1 row, the first one the subquery returns under LIMIT 0,1,
		// which has no ORDER BY.
		sqliteHelper.executeDelete(" DELETE FROM user_hit_dict where id in"
				   +"(SELECT id FROM user_hit_dict WHERE ime_type=1 LIMIT 0,1);");
	}

	@Override
	public void insertUserHit(String code,String word){
		// Bound in order: code to key_char, then word to word.
		String val[]={code,word};
		// The new hit gets one less than the current lowest freq (lowest 5 gives 4), so it sorts
		// first in ascending lists. With no ime_type=1 rows the subquery is NULL and the column stores 0.
		String wordSql=" insert into user_hit_dict ('key_char','word','freq','ime_type')"
						 +" VALUES(?,?, (SELECT ((SELECT freq FROM user_hit_dict where ime_type=1 ORDER BY freq  LIMIT 0,1)-1)),1);";
		sqliteHelper.executeInsert(val, wordSql);
	}		

	/**
	 * Takes the connection stored under 0 in the manager's map; any exception is logged and null
	 * is returned and kept as the helper.
	 */
	public SqliteHelper openHelper(){
		SqliteHelper sqliteHelper=null;
		try {
			sqliteHelper=dbConnManager.getConnMap().get(0);
		} catch (Exception ex) {
			Log.e(TAG,"get conn failure!",ex);
		}
		return sqliteHelper;
	}

	@Override
	public List findAllWordsByCode(String code) {
		List<String> list=new ArrayList<String>();
		// Merges single-word, multi-word and user-hit matches for one code prefix; GROUP BY word
		// keeps one row per word, and the first 20 are returned by ascending freq.
		String wordSql=
		  " SELECT * FROM (" 
		+" SELECT * FROM (SELECT word,freq FROM sys_word ,yg_single_keycode yg "
		+" on sys_word.id=yg.word_id WHERE yg.key_char GLOB ?"
		+" UNION " 
		+" SELECT word,freq FROM sys_multi_word , yg_muliti_keycode yg on sys_multi_word.id=yg.word_id   where yg.key_char GLOB ?"
		+" )"
		+" UNION SELECT word,freq FROM user_hit_dict WHERE key_char GLOB ? and ime_type=1  "
		+" ORDER BY freq DESC )" +
		" GROUP BY word ORDER BY freq LIMIT 0,20; ";
		String dbCode=code+"*";
		// The same pattern is bound three times, once for each GLOB.
		String params[]={dbCode,dbCode,dbCode};
		sqliteHelper.executeQuery(list,wordSql,params);
		return list;
	}
	
	@Override
	public void insertMultiWord(String word, String code) {
		// Values are spliced into the SQL text, so quotes are doubled first: it's becomes it''s.
		String wordSql=String.format(" insert into sys_multi_word(word) values ('%s'); ", escapeSql(word));
		String keyCharSql=String.format(" INSERT INTO yg_muliti_keycode('word_id','key_char','freq') " +
											" VALUES((SELECT id from sys_multi_word WHERE word='%s'),'%s',10);", escapeSql(word),escapeSql(code));
		// The phrase row goes in first because the keycode insert looks up its id by word text;
		// each new code gets freq 10.
		sqliteHelper.executeInsert(wordSql);
		sqliteHelper.executeInsert(keyCharSql);
	}

	@Override
	public String findYGCode(String word) {
		String params[]={word};
		// The join is on the word text, so a character with several codes has several rows;
		// executeYGCode decides which key_char is returned.
		String ygCode=sqliteHelper.executeYGCode(
				 " SELECT key_char FROM yg_single_keycode yg JOIN sys_word sw ON sw.word= ? "
				 +" AND yg.word_id=sw.id "
				, params);
		return ygCode;
	}

	@Override
	public Map findYGCodeMap(String word) {
		Map map=new HashMap();
		 String sql=" SELECT key_char,word from yg_single_keycode ygKey "
			    +"  JOIN sys_word sysword ON %s where ygKey.word_id=sysword.id;";
		sqliteHelper.executeYGMoreCode(word, sql, map);
		return map;
	}

	@Override
	public boolean isMultiWordExists(String word) {
		String params[]={word};
		// Returns whatever isWordIn reports for an exact match on the phrase text.
		return sqliteHelper.isWordIn("SELECT * from sys_multi_word where word=?;",params);
	}

	@Override
	public void deleteMultiWord(String word) {
		String multiKeycodeSql=String.format("DELETE FROM yg_muliti_keycode where word_id=(SELECT id from sys_multi_word where word='%s');", escapeSql(word));
		String wordSql=String.format("DELETE FROM sys_multi_word where word='%s';", escapeSql(word));
		String hitSql=String.format("DELETE FROM user_hit_dict where word='%s' AND ime_type=1", escapeSql(word));
		// Keycode rows are deleted before the phrase, while their subquery can still find its id;
		// deleting the phrase first would leave that subquery empty. User hits are then removed by
		// word text.
		sqliteHelper.executeDelete(multiKeycodeSql);
		sqliteHelper.executeDelete(wordSql);
		sqliteHelper.executeDelete(hitSql);
	}

	/** 转义SQL字符串常量中的单引号 */
	private static String escapeSql(String value){
		// null passes through unchanged, and String.format then writes it as the text "null".
		return value==null?null:value.replace("'", "''");
	}

}
