package com.elvatix.rapidkey.ime.keyboard;

/**
 * 支持的键盘类型
 */
public enum KeyboardType  {
	/**
	 * Keys of the static keyboards map; KB_NONE gets no keyboard or dictionary.
	 */
	KB_YEGU,
	/** 双拼 */
	KB_DOUBLE,
	/** 英文 */
	KB_ENGLISH, 
	/** 空 */
	KB_NONE
}
