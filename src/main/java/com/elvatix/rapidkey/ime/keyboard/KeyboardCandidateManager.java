/*
 * Runs the keyboard and candidate bar for the YGKeyboardService: it builds the keyboards for the
 * configured layout, picks a word database per keyboard type, turns typed codes into candidate
 * lists, commits chosen text and stores new words. searchCandidates fills the bar and records the
 * code; the more button then opens a popup that pages through pageSize rows at a time, its lookup
 * chosen by phraseMode. A caller-supplied StringBuffer collects recent Chinese input, which
 * saveLastWord turns into a dictionary entry with a derived code. Setup order matters:
 * initKeyboards creates the candidate bar and key listener before the first setKeyboardType.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.dictionary.DictionaryDao;
import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.text.TaggedText;
import com.elvatix.rapidkey.dictionary.sqlite.DoubleWordDb;
import com.elvatix.rapidkey.dictionary.sqlite.EnglishWordDb;
import com.elvatix.rapidkey.dictionary.sqlite.SqliteDictionary;
import com.elvatix.rapidkey.ime.candidate.CandidateAdapter;
import com.elvatix.rapidkey.ime.candidate.YGCandidateView;
import com.elvatix.rapidkey.ime.service.YGKeyboardService;
import com.elvatix.rapidkey.ime.view.SoftKeyboardView;
import com.elvatix.rapidkey.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 控制软键盘类.加载 并管理键盘上的键和按键事件
 */
public class KeyboardCandidateManager implements View.OnClickListener, KeyboardController {

	private static final String TAG = KeyboardCandidateManager.class.getSimpleName();
	private View candidateContainer;
	/**
	 * Dictionary behind all lookups and inserts; selectWordDb replaces it with a new instance on
	 * each keyboard type switch and leaves it as is for KB_NONE.
	 */
	private DictionaryDao wordDb;
	
	/** 已加载的键盘 */
	private static final Map keyboards = new HashMap();
	
	private YGKeyboardService imeService;
	private KeyboardType keyboardType;

	private Context context;
	private SoftKeyboardView keyboardView;
	private YGCandidateView candidateView;
	private RapidKeyActionHandler keyListener;

	private PopupWindow morePopup;
	private int candidateHeight;
	private ImageButton moreButton;
	private ListView candidateList;
	private CandidateAdapter candidateAdapter;
	/**
	 * Caller-supplied buffer of recent Chinese characters; appendInput keeps it at most seven
	 * long, and any non-Chinese input or commit empties it.
	 */
	private StringBuffer inputBuffer;
	/**
	 * Zero-based page shown in the more popup; loadPage sets it, and loadNextPage moves it back
	 * when the next page comes back empty.
	 */
	private int pageIndex;
	private TextView changeLabel;
	/**
	 * Chooses the popup's lookup for non-English keyboards: true uses findSingleWordsByCode, false
	 * findMultiWordsByCode; the more button sets it true and the change label toggles it.
	 */
	private boolean phraseMode;
	private int prevIndex;
	/**
	 * Lowercased code of the latest search; clearInput empties it, and the more button treats an
	 * empty value as nothing to page.
	 */
	private String currentInput="";
	private TextView commitPreview;
	private LayoutInflater inflater;  
	private ImageButton backButton;
	public static String lookupKey="lI)]P@jWST7L1%$9zz(1";
	/**
	 * Rows fetched per popup page; page n starts at offset n*70, so page 2 covers rows 140 to 209.
	 */
	int pageSize=70;
	/**
	 * Created during construction, so the Handler binds to the constructing thread's looper and
	 * the popup dismissal runs there.
	 */
	Handler resetHandler= new CandidateResetHandler(this);
	/**
	 * Lowercased code used by popup paging and the mode toggle; unlike currentInput, clearInput
	 * leaves it alone, and it stays null until the first search.
	 */
	private String inputText=null;



	/**
	 * The context must be the YGKeyboardService, since it is cast to it. initKeyboards then
	 * overwrites keyboardType from settings, so defaultKeyboard only holds until that point.
	 */
	public KeyboardCandidateManager(Context context,SoftKeyboardView keyboardView,KeyboardType defaultKeyboard, StringBuffer buf){
		this.context = context;
		imeService = (YGKeyboardService) context;
		this.inputBuffer=buf;
		this.keyboardView = keyboardView;
		keyboardType=defaultKeyboard;
		initKeyboards();
	}


	/**
	 * Loads the page before nextIndex into outWord. From page 0 the target is -1, which loadPage
	 * skips, so outWord stays empty and refreshList keeps the current page on screen.
	 */
	private void loadPrevPage(int prevIndex,int nextIndex,List outWord) {
		loadPage(nextIndex-1,outWord);

		if(outWord.size()==0){
			nextIndex++;
		}
		Log.d("next-outsingle", "outWord"+outWord.size());
	}
	
	
	/**
	 * Appends the code letters that character idx contributes, where i is the word's length and v
	 * that character's code. Two characters: "ab","cd" give "abcd". Three: "ab","cd","ef" give
	 * "acef". Four or more: first letters of the first three characters and of the last, so a
	 * five-character word yields four letters and skips its fourth character. Where two letters
	 * are taken, v must be at least two long.
	 */
	private void appendCode(int idx, StringBuilder code, int i, String v) {
		  //两字词各取前两码;三字词前两字取首码、末字取前两码;更长的词取前三字和末字的首码
		  if(i==2){
			  code.append(v.substring(0, 2));
		  }else if(i==3){
			 
			  if(idx==i-1){
				  code.append(v.substring(0, 2));
			  }else{
				  code.append(v.substring(0, 1));
			  }
		  } else{
	            if(idx<3){
					code.append(v.substring(0, 1));
				}else if(idx>=3&&idx==i-1){
					code.append(v.substring(0, 1));
				}
		  }
		 
	}
	
	
/**
 * Advances one page from nextIndex and loads it. If that page is empty, pageIndex, which loadPage
 * moved forward, is set back, and refreshList ignores the empty list; from page 2 with no page 3
 * the view stays on page 2.
 */
private void loadNextPage(int nextIndex,List outWord) {
	        
		 	nextIndex++;
			loadPage(nextIndex,outWord);
		 try {
             if(outWord.size()==0){
            	 nextIndex--;
            	 pageIndex=nextIndex;
             }
						
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			  Log.d("next-out", "outWord"+outWord.size());
	}


	/**
	 * The popup is created on first use and reused afterwards. With a non-empty current code,
	 * paging restarts at 0 and the first pageSize rows load; the bar's own suggestions are then
	 * cleared, though an empty code returns before that.
	 */
	private void showMorePopup(View view) {
		if (morePopup == null) {
			createMorePopup(view);
		}
		morePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		Log.e(TAG, "showMoreWord");
	
		if(candidateList!=null){
			if("".equals(currentInput)){
				 return;
			}
			pageIndex=0;
			loadMoreWords(currentInput,0, pageSize,true);
		}
			
		candidateView.setShowSuggest(null);
	}
	
	/**
	 * Only for the English keyboard: each result's first inputText.length() characters are
	 * replaced with the input as typed, keeping its case. Typing "Hel" searches "hel", and a
	 * result "hello" becomes "Hel"+"lo" = "Hello". Each result must be at least that long.
	 */
	private void applyPrefix(String input,List lookupList){
		if(getKeyboardType()==KeyboardType.KB_ENGLISH){
			for(TaggedText text:(List<TaggedText>)lookupList){
				text=new TaggedText(input+text.subSequence(inputText.length(),text.length()).toString());
			}
			for(int i=0;i<lookupList.size();i++){
			    TaggedText text = (TaggedText)lookupList.get(i);
			    lookupList.set(i, new TaggedText(input+text.subSequence(inputText.length(), text.length()).toString()));
			}
		}
		
	}
	
	
	 /**
	  * Negative pages are skipped, leaving outWord untouched. Otherwise pageIndex becomes the page
	  * and rows from offset pageSize*pageInfo are appended; English always uses
	  * findMultiWordsByCode, other keyboards pick by phraseMode. A null result adds nothing.
	  */
	 private void loadPage(int pageInfo,List outWord) {
	        if(pageInfo>=0){
	        	pageIndex=pageInfo;
	        	if(pageInfo>=0){
	        		List findMultiWords=null;
					if(getKeyboardType()==KeyboardType.KB_ENGLISH){
						findMultiWords = wordDb.findMultiWordsByCode(inputText,pageSize*pageInfo, pageSize);
					}else{
						if(phraseMode){
							findMultiWords = wordDb.findSingleWordsByCode(inputText,pageSize*pageInfo, pageSize);
						}else{
							findMultiWords = wordDb.findMultiWordsByCode(inputText,pageSize*pageInfo, pageSize);
						}
						
					}
	        		if(findMultiWords!=null){
	        			outWord.addAll(findMultiWords);
	        		}
	        	}
	        	
	        }
	}


	/**
	 * Width spans the candidate view plus the anchoring more button; in landscape the height is
	 * keyboard plus candidate bar, in portrait it fills the parent. The right column's weight is
	 * 5.5 in landscape and 10 in portrait. Alpha 180 of 255 makes the background partly
	 * see-through, and INPUT_METHOD_NEEDED keeps the popup working with the input method whatever
	 * its focus.
	 */
	private void createMorePopup(View anchorView){
		View popup = inflater.inflate(R.layout.candidate_word, null);
		popup.getBackground().setAlpha(180);

		LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT,
		           isHorizontalScreen()?5.5f:10.0f);
		((LinearLayout)popup.findViewById(R.id.LinearLayout_candidate_right)).setLayoutParams(linear);
		PopupGestureListener listener = new PopupGestureListener(this);
		final GestureDetector gestureDetector = new GestureDetector(context,listener );

		backButton = (ImageButton) popup.findViewById(R.id.btn_candidate_back);
		View prevButton = popup.findViewById(R.id.btn_candidate_prev);
		View nextButton = popup.findViewById(R.id.btn_candidate_next);
		changeLabel=(TextView) popup.findViewById(R.id.tv_candidate_change);
		changeLabel.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		candidateList=(ListView) popup.findViewById(R.id.lv_candidate);
		backButton.setOnClickListener(this);

		candidateList.setOnTouchListener(new PopupTouchListener(this,gestureDetector));
		int windowWidth = candidateView.getWidth()+anchorView.getWidth();
		int windowHeight = getKeyboardView().getHeight()+getCandidateHeight();
		popup.setFocusableInTouchMode(true);
		morePopup=new PopupWindow(popup, windowWidth,!isHorizontalScreen()?ViewGroup.LayoutParams.FILL_PARENT:windowHeight, false);
		morePopup.setOutsideTouchable(true);
		morePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	private void selectWordDb(KeyboardType type) {
		switch (type) {
		case KB_YEGU :
			wordDb=new SqliteDictionary(context);
			break;
		case KB_DOUBLE :
			wordDb=new DoubleWordDb(context);
			break;
		case KB_ENGLISH:
			wordDb=new EnglishWordDb(context);
			break;
		case KB_NONE:
			break;
			
		default:
			break;
		}
	}

	/**
	 * Null or empty lists are ignored so the last page stays visible; otherwise the adapter takes
	 * the new items and redraws.
	 */
	private void refreshList(List outWord) {
		if(outWord!=null&&outWord.size()>0){
			candidateList.removeAllViewsInLayout();
			candidateAdapter.setItems(outWord);
			candidateAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Bar height is 70% of a key row and is also written to the shared KeyboardConfig.gap. Needs
	 * inflater, which initKeyboards sets first.
	 */
	private void initCandidateBar() {
		candidateContainer= inflater.inflate(R.layout.candidates,null);
		candidateHeight=(int) (KeyboardConfig.rowHeight*.7);
		KeyboardConfig.gap=candidateHeight;
		candidateView=(YGCandidateView)candidateContainer.findViewById(R.id.candidateView);
		moreButton=(ImageButton) candidateContainer.findViewById(R.id.btn_more);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(KeyboardConfig.specialKeyWidth, candidateHeight);
		moreButton.setLayoutParams(param);
		moreButton.setOnClickListener(this);
		commitPreview=(TextView)candidateContainer.findViewById(R.id.candidate_commit);
		commitPreview.setTextColor(KeyboardConfig.layoutMode==1?Color.BLACK:Color.WHITE);
		commitPreview.setHeight((int) (KeyboardConfig.keyHeight*.3));
		candidateView.setKeyboardManager(this);
	}
	
	/**
	 * The listener receives the keyboard view's key events and is queried by setKeyboardType for
	 * the search state, so it must exist before the first switch.
	 */
	private void initKeyListener() {
		keyListener = new RapidKeyActionHandler(context, this);
		keyboardView.setOnKeyboardActionListener(keyListener);
		keyboardView.setShifted(true);
		keyboardView.setKeyboardManager(this);
	}
	
	@Override
	public String getInputBuffer() {
		return inputBuffer.toString();
	}
	
	/**
	 * Gives letter keys icons in key order, the n-th letter key taking icons[n], so the array
	 * needs an entry per letter key. Both backgrounds turn transparent and the keyboard redraws.
	 */
	public void applyKeyIcons(int iconResId){
		int[] icons = SystemUtils.getArrayResource(context, iconResId);
		int i=0;
		for(Keyboard.Key k: getKeyboardView().getKeyboard().getKeys()){
			if(Character.isLetter((char) k.codes[0])){
				k.icon = context.getResources().getDrawable(icons[i++]);
			}	
		}
		getKeyboardView().setBackgroundColor(Color.TRANSPARENT);
		getCandidateView().setBackgroundColor(Color.TRANSPARENT);
		getKeyboardView().invalidate();
	}
	
	/**
	 * Takes the last num characters of the buffer. For a new word, each character's code from
	 * findYGCodeMap goes through appendCode; characters without a code are skipped, so the code
	 * can come out shorter. The tip reports the outcome and DelayedResetTask closes the popup 1.5
	 * s later. A shorter buffer only gets the length tip, with no delayed close.
	 */
	@Override
	public void saveLastWord(int num, TextView tip) {
		int totalLength=inputBuffer.length();
		if(totalLength>=num){
			 String word=inputBuffer.substring(totalLength-num, totalLength);
			 StringBuilder ygCode=new StringBuilder();
			 boolean wordExists = wordDb.isMultiWordExists(word);
			 if(!wordExists){
				 Map codeMap=wordDb.findYGCodeMap(word);
				 if(codeMap!=null){
					 for(int i=0;i<word.length();i++){
						 String code=(String) codeMap.get(String.valueOf(word.charAt(i)));
						 if(code!=null){ 
							 appendCode(i,ygCode,word.length(),code);
						 }
					 }
				 }
				 tip.setText("“"+word+"”已加入词库青禾码为“"+ygCode.toString()+"”");
				 wordDb.insertMultiWord(word,ygCode.toString());
			 }else{
				tip.setText("词语已经存在..."); 
			 }
			 new Thread(new DelayedResetTask(this)).start();
		    
		}else if (totalLength<num){
		 tip.setText("词语长度限定2－"+num+"个汉字之间 ");
		}
	}

	@Override
	public void commitCandidate(TaggedText w) {
		commitText(w.getText());
	}

	/**
	 * Synchronized. If the type has no keyboard, only a warning is logged. Transparent per-layout
	 * key icons are applied only while search is showing.
	 */
	@Override
	public synchronized void setKeyboardType(KeyboardType type) {
		if (!keyboards.containsKey(type)) {
			Log.w(TAG, type.toString() + " 当前指定的键盘类型未实例化!");
		} else {
			keyboardView.clearFocus();
			keyboardView.setKeyboard((Keyboard) keyboards.get(type));
			if(getKeyListener().isSearchShowing()){
	            int keyIconId=0;
				switch (type) {
				case KB_YEGU:
					keyIconId=R.array.trans_yg_keys;
					break;
				case KB_DOUBLE:
					keyIconId=R.array.trans_dou_keys;
					break;
				case KB_ENGLISH:
					keyIconId=R.array.trans_en_keys;
					break;
				case KB_NONE:
					break;
					
				default:
					break;
				}
				applyKeyIcons(keyIconId);
				
			}
		}
		// Runs for unknown types too, so lookups follow the requested type even when the view
		// keeps the old keyboard.
		this.keyboardType = type;
		selectWordDb(type);
	}
	
	@Override
	public void deleteWord(String word) {
		wordDb.deleteMultiWord(word);
	}

	/**
	 * Loads two lists from offset page. singleList always comes from findMultiWordsByCode.
	 * againstList comes from the same call on English, from lookupChars for one-letter codes, and
	 * otherwise from findSingleWordsByCode, with codes over four letters cut to their first three.
	 * The first call with isShowMore builds the adapter on againstList. Later calls show whichever
	 * list is non-empty and set the label to match, or pick by phraseMode when both have rows.
	 */
	public void loadMoreWords(String inputText,int page, int prePageSize,boolean isShowMore) {
		long startTime = System.currentTimeMillis();
		List singleList = wordDb.findMultiWordsByCode(inputText,page, prePageSize);
		List againstList;
		if(getKeyboardType()==KeyboardType.KB_ENGLISH){
			againstList=wordDb.findMultiWordsByCode(inputText,page, prePageSize);
		}else{
			switch (inputText.length()) {
			case 1:
				againstList=lookupChars(inputText);
				break;
			default:
				if(inputText.length()>4){
					inputText=inputText.substring(0, 3);
				}
				againstList = wordDb.findSingleWordsByCode(inputText,page, prePageSize);
				break;
			}
		}
		
		
		if(isShowMore&&candidateAdapter==null){
			Log.d(TAG, "loadMoreWord Init Adapter");
			candidateAdapter=new CandidateAdapter(context, this,againstList);
			candidateList.setAdapter(candidateAdapter);
		}else{
			if(candidateAdapter!=null){
				if(againstList.size()<=0){
					candidateAdapter.setItems(singleList);
					changeLabel.setText("单字");
				}else if(singleList.size()<=0){
					candidateAdapter.setItems(againstList);
					changeLabel.setText("词组");
				}else{
					if(phraseMode){
					candidateAdapter.setItems(againstList);
					}else{
						candidateAdapter.setItems(singleList);
					}
				}
			}
		}
		

		int intervalTime = (int) (System.currentTimeMillis() - startTime);

		Log.d(TAG, "loadMoreWord time: " + intervalTime + "ms");
	}

	/**
	 * Null or empty lists change nothing, so the bar keeps what it showed; callers clear it with
	 * setShowSuggest(null).
	 */
	@Override
	public void showCandidates(List list) {
		if (list == null)
			return;
		if (list.size() > 0) {
			imeService.setCandidatesViewShown(true);
			candidateView.setShowSuggest(list);
		}
	}
	
	@Override
	public void setCandidatesShown(boolean show) {
		imeService.setCandidatesViewShown(show);
	}
	
	@Override
	public int getCandidateHeight() {
		// Adds 30% of a row to the bar's 70%; with a row height of 100 this gives 70+30=100.
		return (int) (candidateHeight+KeyboardConfig.rowHeight*.3);
	}

	/**
	 * Up to six characters the buffer grows; at seven, each new character drops the oldest, so it
	 * never exceeds seven. Text that isn't all Chinese, including an empty string, clears it.
	 */
	@Override
	public void appendInput(String text) {
		if (isChineseText(text)) {
			for (char c : text.toCharArray()) {
				if(inputBuffer.length()>6){
					inputBuffer.deleteCharAt(0);
					inputBuffer.append(c);
				}else{
					inputBuffer.append(c);
				}
			}
		}else{
			//清空输入前缓冲区
			inputBuffer.setLength(0);
		}
	}

	/**
	 * Splits on '%' into one candidate per symbol; the "\\" entry is a single backslash. The list
	 * is cleared first, and the bar shows it in the large layout in association mode.
	 */
	@Override
	public void loadPunctuation(List list) {
		String keys;
		if(getKeyboardType()==KeyboardType.KB_ENGLISH){
			keys=",%.%?%!%~%'%;%…%:%-%_%\\%/%^%|%&%*%#%+%=";
		}else{
			keys="，%。%、%？%！%；%~%…%：%“%”%|%-%_%’%\\%/%^%&%*%#%+%=";
		}

		String[] split = keys.split("%");
		list.clear();
		for(String text:split){
			list.add(new TaggedText(text));
		}
		getCandidateWordView().setShowSuggest(list);
		getCandidateWordView().largeLayout=true;
		getCandidateWordView().showingAssociations=true;
	}

	@Override
	public Map getKeyboards() {
		return keyboards;
	}
	
	@Override
	public void setCommitText(String text) {
		if(text!=null)
			commitPreview.setText(text);
	}

	/**
	 * Works like loadPunctuation, with 14 domain suffixes shown in the normal layout.
	 */
	@Override
	public void loadDomainSuffixes(List list) {
		String keys="com%net%cn%org%gov%tv%cc%ac%name%info%pro%us%biz%tel";
		String[] split = keys.split("%");
		list.clear();
		for(String text:split){
			list.add(new TaggedText(text));
		}
		getCandidateWordView().setShowSuggest(list);
		getCandidateWordView().largeLayout=false;
		getCandidateWordView().showingAssociations=true;
	}
	
	/**
	 * Resets currentInput only; inputText stays for the popup.
	 */
	@Override
	public void clearInput() {
		currentInput="";
		keyListener.clearComposing();
		candidateView.setShowSuggest(null);
	}

	/**
	 * currentInput is set before the empty check, so an empty code clears it and returns without
	 * touching the bar. One-letter codes use lookupChars on both Chinese keyboards. On KB_YEGU,
	 * two letters take the first 20 from findSingleWordsByCode, and four letters append
	 * lookupPhrases results after findAllWordsByCode. Other lengths use findAllWordsByCode, and
	 * English takes the first 20 from findMultiWordsByCode.
	 */
	@Override
	public void searchCandidates(String inputText) {
		this.inputText=inputText.toLowerCase();// 查找入口
		candidateView.largeLayout=false;
		candidateView.showingAssociations=false;
		currentInput=this.inputText;
		if(this.inputText.length()==0||this.inputText.equals(""))return;
		long startTime = System.currentTimeMillis();
		List resultList = null;
		if (keyboardType == KeyboardType.KB_YEGU) {
			switch (inputText.length()) {
			case 1:
				resultList=lookupChars(inputText);
				break;
			case 2:
				resultList = wordDb.findSingleWordsByCode(this.inputText,0, 20);
				break;		
			case 3:
				resultList = wordDb.findAllWordsByCode(this.inputText);
				break;
			case 4:
				resultList = wordDb.findAllWordsByCode(this.inputText);
				List phraseCandidates=lookupPhrases(inputText);
				resultList.addAll(phraseCandidates);
				break;
			default:
				resultList = wordDb.findAllWordsByCode(this.inputText);
				break;
			}
		} else if (keyboardType == KeyboardType.KB_DOUBLE) {
			switch (inputText.length()) {
			case 1:
				resultList=lookupChars(inputText);
				break;
			case 2:
				resultList = wordDb.findAllWordsByCode(this.inputText);
				break;
			case 3:
				resultList = wordDb.findAllWordsByCode(this.inputText);
				break;
			case 4:
				resultList = wordDb.findAllWordsByCode(this.inputText);
				break;
			default:
				resultList = wordDb.findAllWordsByCode(this.inputText);
				break;
			}
		} else if (keyboardType == KeyboardType.KB_ENGLISH) {
			resultList = wordDb.findMultiWordsByCode(this.inputText,0, 20);
		} 
		int intervalTime = (int) (System.currentTimeMillis() - startTime);
		Log.d(TAG, "loadMoreWord time: " + intervalTime + "ms");
		
		applyPrefix(inputText, resultList);
		// An empty result clears the bar explicitly, since showCandidates would leave the old
		// candidates up.
		if (resultList.size() > 0)
			showCandidates(resultList);
		else
			candidateView.setShowSuggest(null);
	}

	/**
	 * Appends one candidate per buffered character to the caller's list without clearing it first.
	 */
	@Override
	public void loadBufferChars(List list){
		for(char c:inputBuffer.toString().toCharArray()){
			list.add(new TaggedText(String.valueOf(c)));
		}
		getCandidateWordView().updateSuggestions(list, true);
		getCandidateWordView().largeLayout=false;
	}

	@Override
	public View getCandidateView() {
		return candidateContainer;
	}

	public List lookupPhrases(String inputText) {
		return wordDb.findFaultWords(inputText);
	}

	@Override
	public KeyboardType getKeyboardType() {
		return keyboardType;
	}

	public List lookupChars(String inputText){
		return wordDb.findWordsByKey(inputText);
	}

	@Override
	public InputConnection getInputConnection() {
		return imeService.getCurrentInputConnection();
	}

	/**
	 * Text that isn't all Chinese empties the buffer, so saveLastWord never joins characters
	 * across it; cursor position 1 places the cursor after the committed text.
	 */
	@Override
	public void commitText(String text) {
		if (!isChineseText(text)) {
			inputBuffer.setLength(0);
		}
		getInputConnection().commitText(text, 1);
	}

	@Override
	public SoftKeyboardView getKeyboardView() {
		return keyboardView;
	}

	/**
	 * Skipped on English. The query key is the input's length as a string: "中国" queries key "2"
	 * with prefix "中国". With no results the input is cleared, and showCandidates then ignores the
	 * empty list.
	 */
	@Override
	public void loadAssociations(String input) {
		if(getKeyboardType()!=KeyboardType.KB_ENGLISH){
			int length = input.length();
			String queryKey=String.valueOf(length);
			candidateView.showingAssociations=true;
			List associations = wordDb.findMultiWordsByPrefix(queryKey,input);
			
			if(associations.size()<1){
				clearInput();
			}
			showCandidates(associations);
		}
	}

	/**
	 * The keyboard map is static and shared by all instances, so it is cleared and refilled.
	 * layoutMode picks a resource set, and modes outside 0 to 6 store null keyboards. The starting
	 * type comes from the double-keyboard setting. The candidate bar and then the listener are set
	 * up before setKeyboardType, which reads the listener.
	 */
	public void initKeyboards(){
		ActionKeyboard yegu,dou,en;
		keyboards.clear();
		inflater = LayoutInflater.from(context);
		switch (KeyboardConfig.layoutMode) {
			case 0:
			case 5:
			case 6:
				yegu=new ActionKeyboard(context, R.layout.qwerty_black_yegu);
				dou=new ActionKeyboard(context, R.layout.qwerty_black_double);
				en=new ActionKeyboard(context, R.layout.qwerty_black_english);
				break;
			case 1:
			case 3:
			case 4:
				yegu=new ActionKeyboard(context,R.layout.qwerty_yegu);
				en=new ActionKeyboard(context,R.layout.qwerty_english);
				dou=new ActionKeyboard(context,R.layout.qwerty_double);
				break;
			case 2:
				yegu=new ActionKeyboard(context, R.layout.qwerty_golden_yegu);
				dou=new ActionKeyboard(context, R.layout.qwerty_golden_double);
				en=new ActionKeyboard(context, R.layout.qwerty_golden_english);
				break;
			default:
				yegu=null;
				dou=null;
				en=null;
				break;
		}
		keyboards.put(KeyboardType.KB_YEGU, yegu);
		keyboards.put(KeyboardType.KB_DOUBLE, dou);
		keyboards.put(KeyboardType.KB_ENGLISH, en);
		
		if(SettingsActivity.isDoubleEnabled(context)){
			keyboardType = KeyboardType.KB_DOUBLE;
		}else{
			keyboardType=KeyboardType.KB_YEGU;
		}
		//初始化候选栏
		initCandidateBar();
		// 初始化键盘事件监听器
		initKeyListener();

		setKeyboardType(keyboardType);
	}

	/**
	 * Acts only when the composing code has more than one character. With 100 or more stored hits
	 * the oldest is deleted first, keeping the count near 100; each hit pairs the code with the
	 * chosen word.
	 */
	@Override
	public void saveUserWord(String word) {
		int count = wordDb.countUserHits();
		boolean flag=count>=100;
		if(keyListener.composing.length()>1){
			if(flag){
				wordDb.deleteOldestUserHit();
			}
			wordDb.insertUserHit(keyListener.composing.toString(), word);
		}
	}

	@Override
	public boolean isHorizontalScreen(){
		return SystemUtils.isHorizontal(context);
	}
	
	/**
	 * Anchored pattern: every character must lie in U+4E00–U+9FA5 or U+F900–U+FA2D, and the +
	 * makes an empty string false.
	 */
	@Override
	public boolean isChineseText(String text){
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5\uf900-\ufa2d]+$");
		return p.matcher(text).find();
	}

	/**
	 * On the double keyboard a single Chinese character puts its code on the space key. Anything
	 * else, on any keyboard type, clears the double keyboard's space label, and the view redraws
	 * to show it.
	 */
	@Override
	public void updateDoubleLabel(String newInput) {
		if(newInput!=null&&getKeyboardType()==KeyboardType.KB_DOUBLE){
			if(newInput.length()==1&&isChineseText(newInput)){
				String ygCode = wordDb.findYGCode(newInput);
				((ActionKeyboard)getKeyboards().get(KeyboardType.KB_DOUBLE)).getSpaceKey().label=ygCode;
			}else{
				((ActionKeyboard)getKeyboards().get(KeyboardType.KB_DOUBLE)).getSpaceKey().label="";
			}
		}else{
			((ActionKeyboard)getKeyboards().get(KeyboardType.KB_DOUBLE)).getSpaceKey().label="";
		}
		getKeyboardView().invalidate();
	}
	
	@Override
	public boolean isInputViewShown(){
		return imeService.isInputViewShown();
	}

	/**
	 * The candidate view takes the screen extent minus room for the more button: in landscape
	 * SystemUtils.height_screen less the button's measured width, in portrait width_screen less
	 * specialKeyWidth.
	 */
	@Override
	public void updateCandidateLayout() {
		int candidateParamsWidth=isHorizontalScreen()?SystemUtils.height_screen-moreButton.getWidth():SystemUtils.width_screen-KeyboardConfig.specialKeyWidth;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(candidateParamsWidth, candidateHeight);
		candidateView.setLayoutParams(param);
	}

	@Override
	public void dismissMorePopup() {
		if(morePopup!=null){
			morePopup.dismiss();
		}
	}
	
	@Override
	public YGKeyboardService getImeService() {
		return imeService;
	}
	
	@Override
	public YGCandidateView getCandidateWordView() {
		return candidateView;
	}


	@Override
	public void onClick(View v) {
		   switch (v.getId()) {
			// Sets phrase mode. With no current code the press closes search and hides the window;
			// otherwise the popup opens unless the special symbol panel is up.
			case R.id.btn_more:
				phraseMode=true;
				if(changeLabel!=null){
					changeLabel.setText("词组");
				}
				if("".equals(currentInput)){
					getKeyListener().closeSearch();
					imeService.hideWindow();
					break;
				}
				if(!keyListener.getSpecialSymbolPanel().getPopupWindow().isShowing()){
					showMorePopup(v);
			    }
				break;
			// Rerunning the search after closing puts this code's candidates back in the bar.
			case R.id.btn_candidate_back:
				dismissMorePopup();
				searchCandidates(currentInput);
				break;
			case R.id.btn_candidate_prev:
				 //上一页
				 List outWordPrev=new ArrayList();
				 Log.d(TAG, "onClick 上一页:"+pageIndex);
				 loadPrevPage(prevIndex,pageIndex,outWordPrev);
				 refreshList(outWordPrev);
				break;
			case R.id.btn_candidate_next:	
				//下一页
				 List outWordNext=new ArrayList();
				 Log.d(TAG, "onClick 下一页:"+pageIndex);
				 loadNextPage(pageIndex,outWordNext);
				 refreshList(outWordNext);
				break;
			// Returns before any search has set inputText. The label flips between 单字 and 词组
			// together with phraseMode, and paging restarts at page 0.
			case R.id.tv_candidate_change:
				final String type = changeLabel.getText().toString();
				if(inputText==null){
					return;
				}
				if(type.equals("单字")){
					changeLabel.setText("词组");
					phraseMode=true;
				}else{
					changeLabel.setText("单字");
					phraseMode=false;
				}
				pageIndex=0;
				loadMoreWords(inputText,0, pageSize,false);
				break;

			default:
				break;
			}
	}

	@Override
	public RapidKeyActionHandler getKeyListener() {
		return keyListener;
	}

}
