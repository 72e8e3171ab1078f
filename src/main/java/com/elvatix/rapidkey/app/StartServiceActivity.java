/*
 * Shows only the enable/activate screen from guide_lastview as a standalone activity, without the
 * guide pages. Taps on the two row containers open the settings screen or the picker through the
 * StartService listeners. StartServiceReceiver handles the start broadcast, which is registered in
 * onCreate and unregistered in onDestroy. onStart and onStop keep this class's own static visible
 * flag, separate from GuideActivity's.
 */
package com.elvatix.rapidkey.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;

/**用于激活或启用输入法的活动 */
public class StartServiceActivity extends Activity{
	/**  当 StartServiceActivity 显示状态 */
	public static boolean visible=false;
	/**启用输入法按钮 */
	private Button enableButton;
	/**激活输入法按钮 */
	private Button activateButton;
	
	private LinearLayout clickContainer1;
	private LinearLayout clickContainer2;
	/**引导界面的第一个选中状态图片 */
	private ImageView selectedImage1;
	/**引导界面的第二个选中状态图片 */
	ImageView selectedImage2;
	//系统组件:输入法管理器
	InputMethodManager inputMethodManager;
	/**广播接收器：激活或启用输入法之后收到通知 */
	BroadcastReceiver startReceiver=new StartServiceReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_lastview);
		// Same action string as GuideActivity's START_ACTION, written inline, so both screens
		// react to the same broadcast.
		IntentFilter filter=new IntentFilter("com.service.yg.start");
		registerReceiver(startReceiver,filter);
		
		enableButton=(Button)findViewById(R.id.btn_enable);
		activateButton=(Button)findViewById(R.id.btn_activate);
		selectedImage1=(ImageView)findViewById(R.id.imageView_selected1);
		selectedImage2=(ImageView)findViewById(R.id.imageView_selected2);
		clickContainer1=(LinearLayout)findViewById(R.id.container_click1);
		clickContainer2=(LinearLayout)findViewById(R.id.container_click2);
		// Listeners go on the containers, so a tap anywhere in each row triggers the action.
		clickContainer1.setOnClickListener(new StartServiceImeSettingsListener(this));
		clickContainer2.setOnClickListener(new StartServiceImePickerListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(startReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		visible=true;
		if(selectedImage1!=null){
			// Same rule as the guide: status 1 shows the selected image and any other value the
			// unselected one. It is rechecked on every start, so coming back from the settings
			// screen updates it.
			if(KeyboardConfig.getImeStatus(this)==1){
				selectedImage1.setImageResource(R.drawable.guide_selected);
			}
			else{
				selectedImage1.setImageResource(R.drawable.guide_unselected);
			}	
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared on every stop, so the flag is true only between onStart and onStop.
		visible=false;
	}
}
