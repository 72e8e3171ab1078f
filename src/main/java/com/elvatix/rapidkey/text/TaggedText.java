/*
 * A CharSequence over a string with an optional tag that appears only in toString. For example,
 * text abc with tag x prints abc(x), and without a tag it prints just abc.
 */
package com.elvatix.rapidkey.text;

import java.io.Serializable;

/**
 * 附带标注信息的文字
 */
public class TaggedText implements Serializable, CharSequence{
    /**
     * 文字内容
     */
    private String text;

    /**
     * 文本的字符数组
     */
    private char[] chars=null;
    
    /**
     * 标注信息，toString时显示在括号中
     */
    String tag;
    
    public TaggedText(String text) {
        this.text=text;
    }
    
    public TaggedText(String text, String tag) {
        this.text=text;
        this.tag=tag;
    }

    public String getText() {
        return text;
    }

    @Override
    public char charAt(int index) {
        // The first charAt copies the text into a char array once; later calls index that cached
        // array.
        if(chars==null) {
            chars=text.toCharArray();
        }
        
        return chars[index];
    }
  
    @Override
    public int length() {
        return getText().length();
    }   
    
    
    @Override
    public CharSequence subSequence(int start, int end) {
        // Returns a slice of the plain text, so the tag is dropped.
        return text.subSequence(start, end);
    }    
  
    @Override
    public String toString() {
        return tag==null?text:String.format("%s(%s)", text,tag);
    }
}
