package com.elvatix.rapidkey.dictionary;

import java.util.List;
import java.util.Map;

/**
 * 词库访问接口
 */
public interface DictionaryDao {

	/** 用户词条数 */
	int countUserHits();

	/** 单个字母键上的字 */
	List findWordsByKey(String symKey);

	/** 以编码开头的词组，从第start行起取limit行 */
	List findMultiWordsByCode(String code, int start, int limit);

	/** 以code开头的词组去掉前prefix个字后的部分（联想词）；prefix是code的字数 */
	List findMultiWordsByPrefix(String prefix, String code);

	/** 错码对应的字，标注正确编码 */
	List findFaultWords(String key);

	/** 以编码开头的单字，从第start行起取limit行 */
	List findSingleWordsByCode(String code, int start, int limit);

	/** 删除最早的用户词条 */
	void deleteOldestUserHit();

	/** 记录用户选用的字词 */
	void insertUserHit(String code, String word);

	/** 以编码开头的单字、词组和用户词 */
	List findAllWordsByCode(String code);

	/** 添加词组 */
	void insertMultiWord(String word, String code);

	/** 单字的宇固编码 */
	String findYGCode(String word);

	/** 词语中每个字到其宇固编码的映射 */
	Map findYGCodeMap(String word);

	/** 词组是否已在词库中 */
	boolean isMultiWordExists(String word);

	/** 从词库删除词组 */
	void deleteMultiWord(String word);
}
