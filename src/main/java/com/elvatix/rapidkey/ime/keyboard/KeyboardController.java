package com.elvatix.rapidkey.ime.keyboard;

import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.elvatix.rapidkey.text.TaggedText;
import com.elvatix.rapidkey.ime.candidate.YGCandidateView;
import com.elvatix.rapidkey.ime.service.YGKeyboardService;
import com.elvatix.rapidkey.ime.view.SoftKeyboardView;

import java.util.List;
import java.util.Map;

/**
 * 键盘控制接口
 * 
 */
public interface KeyboardController {

	/**
	 * 获取当前键盘类型
	 * @return 当前键盘类型
	 */
	KeyboardType getKeyboardType();


	/**
	 * 切换键盘类型
	 * @param type
	 */
	void setKeyboardType(KeyboardType type);


	/**
	 * 检查候选字并显示到界面上
	 * @param list 候选字列表
	 */
	void showCandidates(List list);


	/**
	 * 从词库中查询候选字
	 * @param inputText 输入的代码
	 */
	void searchCandidates(String inputText);


	/**
	 * 判断文本是否全为汉字
	 * @param text 文本
	 * @return 是否全为汉字
	 */
	boolean isChineseText(String text);


	/**
	 * 显示或隐藏候选字
	 * @param show 显示或隐藏
	 */
	void setCandidatesShown(boolean show);


	/**
	 * 
	 * @return 候选栏高度
	 */
	int getCandidateHeight();


	/**
	 * 将汉字追加到输入缓冲区,非汉字则清空缓冲区
	 * @param text 输入的文本
	 */
	void appendInput(String text);


	/**
	 * 显示标点符号
	 * @param list 候选字列表
	 */
	void loadPunctuation(List list);


	/**
	 * 
	 * @return 已加载的键盘
	 */
	Map getKeyboards();


	/**
	 * 设置提交预览文本
	 * @param text 显示的文本
	 */
	void setCommitText(String text);


	/**
	 * 显示域名后缀
	 * @param list 候选字列表
	 */
	void loadDomainSuffixes(List list);


	/**
	 * 清空当前输入和候选字
	 */
	void clearInput();


	/**
	 * 显示缓冲区列表
	 * @param list 候选字列表
	 */
	void loadBufferChars(List list);


	/**
	 * 
	 * @return 候选栏视图
	 */
	View getCandidateView();


	/**
	 *  
	 * @return 按键事件处理器
	 */
	RapidKeyActionHandler getKeyListener();


	/**
	 * 采用输入的字
	 * @param w 输入的字
	 */
	void commitCandidate(TaggedText w);


	/**
	 * 获取当前的输入连接
	 * @return 输入连接
	 */
	InputConnection getInputConnection();


	/**
	 * 提交文本
	 * @param text 文本
	 */
	void commitText(String text);


	/**
	 * 
	 * @return 软键盘视图
	 */
	SoftKeyboardView getKeyboardView();


	/**
	 * 加载联想词
	 * @param input 输入的汉字
	 */
	void loadAssociations(String input);


	/**
	 * 将需要自定义的词语保存
	 * @param word
	 */
	void saveUserWord(String word);


	/**
	 * 是否横屏
	 * @return 是否横屏
	 */
	boolean isHorizontalScreen();


	/**
	 * 更新双拼键盘空格键上的编码提示
	 * @param newInput
	 */
	void updateDoubleLabel(String newInput);


	/**
	 * 获取当前的键盘是否展开
	 * @return 是否展开
	 */
	boolean isInputViewShown();


	/**
	 * 更新候选栏布局
	 */
	void updateCandidateLayout();


	/**
	 * 关闭更多候选弹窗
	 */
	void dismissMorePopup();


	/**
	 * 从词库删除词语
	 * @param lastWord 删除的词语
	 */
	void deleteWord(String lastWord);


	/**
	 * 将输入缓冲区末尾的词语加入词库
	 * @param num 词语长度
	 * @param tip 显示结果的文本
	 */
	void saveLastWord(int num, TextView tip);


	/**
	 * 返回输入缓存区
	 * @return 缓存区的字
	 */
	public String getInputBuffer();


	/**
	 * 获取输入法服务
	 * @return 输入法服务
	 */
	YGKeyboardService getImeService();


	/**
	 * 
	 * @return 候选字视图
	 */
	YGCandidateView getCandidateWordView();

}
