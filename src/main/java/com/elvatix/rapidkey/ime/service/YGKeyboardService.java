/*
 * Input method service. It inflates the keyboard view with the background chosen in the "skin"
 * preferences and hands that view to a KeyboardCandidateManager, which supplies the candidates
 * view. Popups are closed when the window hides or the configuration changes. Each time input
 * starts and a network is available, it runs at most one update check per day: UpdateCheckTask
 * runs on a new thread and posts to UpdateResultHandler, which reads appContext and versionName
 * from this service. A skin broadcast receiver is registered in onCreate, unregistered in
 * onDestroy, and its enabled flag is copied into KeyboardConfig whenever the view is rebuilt.
 */
package com.elvatix.rapidkey.ime.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.GuideActivity;
import com.elvatix.rapidkey.app.StartServiceActivity;
import com.elvatix.rapidkey.ime.keyboard.SkinBroadCast;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;
import com.elvatix.rapidkey.ime.keyboard.KeyboardCandidateManager;
import com.elvatix.rapidkey.ime.keyboard.KeyboardType;
import com.elvatix.rapidkey.ime.keyboard.KeyboardController;
import com.elvatix.rapidkey.ime.keyboard.ActionKeyboard;
import com.elvatix.rapidkey.ime.view.SoftKeyboardView;
import com.elvatix.rapidkey.util.NetworkDetector;

public class YGKeyboardService extends InputMethodService {
	public SkinBroadCast skinReceiver;
    /**
     * The same buffer is passed to every KeyboardCandidateManager built in onCreateInputView, so
     * all keyboard instances share it.
     */
    private StringBuffer inputBuffer=new StringBuffer();
    public KeyboardController keyboard;
    private SoftKeyboardView keyboardView;
    private long lastUpdateTime;
    /**
     * Package-private because UpdateResultHandler reads it to build the ApkDownloader.
     */
    Context appContext;
    /**
     * Set only in checkForUpdate. It stays null if the package lookup fails, and the result
     * handler's substring calls then throw and are caught.
     */
    String versionName;
    private Handler updateHandler=null;
    
	private void registerSkinReceiver(){
		skinReceiver = new SkinBroadCast(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.skin.brodcast");
		// The highest priority places this receiver first among receivers of an ordered broadcast
		// with this action.
		filter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(skinReceiver, filter);
	}
	
	private void sendStartBroadcast(){
		// The start broadcast goes out only while one of these two activities is showing.
		if(GuideActivity.visible || StartServiceActivity.visible){
		Intent intent = new Intent("com.service.yg.start");
		sendBroadcast(intent);
		}
	}
	
	private void checkForUpdate(){
		// Set before the worker thread starts, so the result handler has a context even if
		// onCreateInputView has not run yet.
		appContext=this;
		SharedPreferences sp=getSharedPreferences("lastUpdateTime", MODE_PRIVATE);
		lastUpdateTime=sp.getLong("lastUpdateTime", 0);
		// check for a new version at most once a day
		if(lastUpdateTime+24*60*60*1000<System.currentTimeMillis()){
			// The timestamp is saved before the check runs, so a failed check still waits a full
			// day. With no stored value the default of 0 makes the first call always check.
			lastUpdateTime=System.currentTimeMillis();
			SharedPreferences.Editor editor=sp.edit();
			editor.putLong("lastUpdateTime", lastUpdateTime);
			editor.commit();
			try{
				versionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			}catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
			String[] keys = {"curVersion"};
			String[] values = {versionName};
			// Created on the calling thread, so handleMessage later runs there and not on the
			// worker thread.
			updateHandler = new UpdateResultHandler(this);
			Message m =updateHandler.obtainMessage();
			new Thread(new UpdateCheckTask(this, keys, values, m)).start();
		}
	}

    @Override  
    public void onConfigurationChanged(Configuration newConfig) {
    	if(keyboard!=null){
			dismissPopups();
    	}
		super.onConfigurationChanged(newConfig);
	}	

	@Override
	public View onCreateInputView() {
		SharedPreferences sp=getSharedPreferences("skin", MODE_PRIVATE);
		// Layout mode 1 is the default when no skin has been saved.
		KeyboardConfig.layoutMode=sp.getInt("skin", 1);
		KeyboardType kt=null;
		// Remembers the current keyboard type so the rebuilt manager can start on it.
		if(keyboard!=null){
			kt=keyboard.getKeyboardType();
		}
		keyboard=null;
		// Relies on onCreate having registered skinReceiver.
		KeyboardConfig.enabledFlag=skinReceiver.getEnabledFlag();
		keyboardView = (SoftKeyboardView) (LayoutInflater.from(YGKeyboardService.this).inflate(R.layout.inputview, null));
		// Any value outside 0 to 6 keeps the background defined in the layout.
		switch (KeyboardConfig.layoutMode) {
		case 0:
			keyboardView.setBackgroundResource(R.drawable.background_black);
			break;
		case 1:
				keyboardView.setBackgroundResource(R.color.background_color);
			break;		
		
		case 3:
			keyboardView.setBackgroundResource(R.drawable.background_liujin);
			break;
		case 2:
			keyboardView.setBackgroundResource(R.drawable.background_golden);
			break;
		case 4:
			keyboardView.setBackgroundResource(R.drawable.background_yuyi);
			break;
		case 5:
			keyboardView.setBackgroundResource(R.drawable.skin_xinnian);
			break;	
		case 6:
			keyboardView.setBackgroundResource(R.drawable.background_dushi);
			break;				
		}
		
		setInputView(keyboardView);
		// The view handles its own touch events.
		keyboardView.setOnTouchListener(keyboardView);
		keyboardView.setFocusable(true);
	    keyboardView.setFocusableInTouchMode(true);
		keyboard = new KeyboardCandidateManager(YGKeyboardService.this, keyboardView,kt,inputBuffer);
		setCandidatesView(keyboard.getCandidateView());
		appContext=this;
		return keyboardView;
	}
	

	@Override
	public void onComputeInsets(Insets outInsets) {
		super.onComputeInsets(outInsets);
		if (!isFullscreenMode()) {
			// Outside fullscreen, the content inset moves up to the visible top, so the
			// application is laid out above the whole visible input area, candidates included.
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
		}
	}

	@Override
	public void onCreate(){
		super.onCreate();
		// Guards against registering the receiver twice.
		if(skinReceiver==null){
			registerSkinReceiver();
			sendStartBroadcast();
		}
	}
	
	@Override
	public void onDestroy(){
		if(skinReceiver!=null){
			unregisterReceiver(skinReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onFinishInput() {
		super.onFinishInput();
		if(keyboard!=null){
			keyboard.dismissMorePopup();
			keyboard.clearInput();
			// Undoes the enter-key change that onStartInput applied from the editor's imeOptions,
			// on every keyboard in the map.
			for(Object k:keyboard.getKeyboards().values()) ((ActionKeyboard)k).restoreEnterIcon(getResources());
			keyboard.setCandidatesShown(false);
		}
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		if(keyboard!=null)	for(Object k:keyboard.getKeyboards().values()) ((ActionKeyboard)k).applyEnterAction(getResources(), attribute.imeOptions);
		// The update check is skipped entirely while offline.
		boolean checkFlag=NetworkDetector.detect(this);
		if(checkFlag){
			checkForUpdate();
		}
	}
	
	@Override  
	public void onStartInputView(EditorInfo info, boolean restarting) { 
		// Dereferences keyboard without a check and relies on onCreateInputView having built it
		// first.
		keyboard.updateCandidateLayout();
		keyboard.setCandidatesShown(true);
		super.onStartInputView(info, restarting);  
	}		

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
	}

	@Override
	public void onWindowHidden() {
		if(keyboard!=null){
			dismissPopups();
		}
		super.onWindowHidden();
	}
	
	
	public void dismissPopups(){
		// Each popup is dismissed only if it is showing. The add-word popup and the more popup are
		// dismissed unconditionally.
		if(keyboard!=null&&keyboard.getKeyListener().getSymbolPopup().getPopupWindow().isShowing()){
			keyboard.getKeyListener().getSymbolPopup().getPopupWindow().dismiss();
		}
		if(keyboard!=null&&keyboard.getKeyListener().getSpecialSymbolPanel().getPopupWindow().isShowing()){
			keyboard.getKeyListener().getSpecialSymbolPanel().getPopupWindow().dismiss();
		}
		if(keyboard!=null&&keyboard.getKeyListener().getPunctuationPopup().getPopupWindow().isShowing()){
			keyboard.getKeyListener().getPunctuationPopup().getPopupWindow().dismiss();
		}
		if(keyboard!=null&&keyboard.getKeyListener().getPanelPopup().getPopup().isShowing()){
			keyboard.getKeyListener().getPanelPopup().getPopup().dismiss();
		}
		if(keyboard!=null){
			keyboard.getKeyListener().getPanelPopup().dismissAddWordPopup();
		}
		// Callers must ensure keyboard is non-null, because this line has no guard.
		keyboard.dismissMorePopup();		
	}

}
