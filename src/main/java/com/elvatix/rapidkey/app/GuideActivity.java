/*
 * Runs the first-launch guide: a ViewPager with six image pages plus a final page inflated from
 * guide_lastview that holds the enable and activate buttons, and one indicator dot per page.
 * onCreate uploads Build field values on a background thread when NetworkDetector reports a
 * connection. It also builds the dots and registers MainLaunchReceiver for the start action, which
 * onDestroy unregisters. GuidePagerAdapter reads guideImages, lastView and the buttons straight
 * from this activity, so they must be set before the adapter is attached. onStart and onStop keep
 * the static visible flag and refresh the first check image.
 */
package com.elvatix.rapidkey.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;
import com.elvatix.rapidkey.util.NetworkDetector;

import java.lang.reflect.Field;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{
	/**  当 GuideActivity 显示示状态 */
	public static boolean visible=false;
	private final static String logTag=GuideActivity.class.getSimpleName();
	
	/**引导界面图片资源数组 */
	int[] guideImages;
	/**系统组件:输入法管理器*/
	InputMethodManager inputMethodManager;
	
	/**只在最后一页显示的按钮，启用输入法按钮 */
	Button enableButton;
	/**只在最后一页显示的按钮，激活输入法按钮 */
	Button activateButton;
	/**引导界面的引导点容器 */
	private ImageView[] indicators;
	/**引导界面的布局视图 */
	private ImageView[] pageViews;
	/**引导界面的第一个选中状态图片 */
	private ImageView selectedImage1;
	/**引导界面的第二个选中状态图片 */
	ImageView selectedImage2;
	
	/**引导界面的最后一页的布局视图 */
	View lastView;
	
	/**广播接收器：激活或启用输入法之后打开主界面 */
	BroadcastReceiver startReceiver=new MainLaunchReceiver(this);
	
	/**激活或启用后发出的广播动作名*/
	private static final String START_ACTION="com.service.yg.start";
	/*用于页面的滑动*/
	private ViewPager viewPager;

	
	//上传设备信息到远程WebService
	private void uploadDeviceInfo(){
		// Builds "name：value" lines, each ending in a newline, using the same reflection over
		// Build as CrashHandler.
		StringBuffer deviceInfo=new StringBuffer();
		for (Field field : Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				// A field holding null throws NullPointerException on toString, and the catch
				// skips it.
				deviceInfo.append(field.getName()+"："+field.get(null).toString()+"\n");
			} catch (IllegalAccessException | NullPointerException ex) {
				// A non-static field, such as one a test host adds to Build, has no value without an instance.
				Log.e(logTag, "an error occured when collect crash info", ex);
			}
		}
		// With no connection the collected text is dropped and nothing is sent.
		if(NetworkDetector.detect(this)){
			String[] param=new String[]{"deviceInfo"};
			String[] values=new String[]{deviceInfo.toString()};
			// The SOAP call runs on its own thread, off the UI thread; the single "deviceInfo" key
			// pairs with values[0].
			new Thread(new UploadInstallTask(this, param, values)).start();
		}
	}
	
	/**
	 * 设置当前页面的检查点   
	 * @param selectItems 所指定的检查项的下标
	 */
	private void updateIndicators(int selectItems) {
		// Exactly one dot is focused when selectItems is within range; for example, position 6,
		// the last page, focuses the seventh dot.
		for (int i = 0; i < indicators.length; i++) {
			if (i==selectItems) {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity_layout);
		// The upload starts before any view is built, so its thread runs alongside the rest of
		// onCreate.
		uploadDeviceInfo();
		
		// Inflated without a parent so the adapter can add it to the pager at the last position.
		// Its buttons and check images are looked up now so the receiver, onStart and the adapter
		// can reach them before the page is shown.
		lastView=LayoutInflater.from(this).inflate(R.layout.guide_lastview, null);
		enableButton=(Button)lastView.findViewById(R.id.btn_enable);
		activateButton=(Button)lastView.findViewById(R.id.btn_activate);
		selectedImage1=(ImageView)lastView.findViewById(R.id.imageView_selected1);
		selectedImage2=(ImageView)lastView.findViewById(R.id.imageView_selected2);
		IntentFilter filter=new IntentFilter(START_ACTION);
		// Paired with unregisterReceiver in onDestroy; this registration must happen first or that
		// call throws.
		registerReceiver(startReceiver,filter);
		final ViewGroup container = (ViewGroup) findViewById(R.id.viewGroup_guide);
		viewPager = (ViewPager) findViewById(R.id.viewPager_guide);
		// Six images, so the adapter reports 7 pages and the indicator array below holds 7 dots.
		guideImages = new int[] {R.drawable.guide1,
				R.drawable.guide2, R.drawable.guide3, R.drawable.guide4,
				R.drawable.guide5, R.drawable.guide6 };
		/**引导点容器数组*/
		indicators = new ImageView[guideImages.length+1];
		
		// Dot 0 starts focused to match the pager's initial page 0.
		for (int i = 0; i < indicators.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			indicators[i] = imageView;
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			/*给引导点添加边距*/
			LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Margins are in pixels: 5 on each side, giving 10 between neighbouring dots.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			container.addView(imageView, layoutParams);
		}
		/**引导页面布局容器*/
		pageViews = new ImageView[guideImages.length];
		for (int i = 0; i < pageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			pageViews[i] = imageView;
		}
		// This activity is passed both as the page source and as the Context the button listeners
		// use.
		viewPager.setAdapter(new GuidePagerAdapter(this,this));
		// Page changes reach onPageSelected, which keeps the dots in step with the pager.
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(startReceiver);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions 0 to 6 map directly to dot indices.
		updateIndicators(position);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Static, so the flag is shared by every instance and readable from anywhere in the
		// process.
		visible=true;
		// Runs on every start, so returning from the system settings screen updates the image. A
		// status of 1 shows the selected image; any other value shows the unselected one.
		if(selectedImage1!=null){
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
		visible=false;
	}
}
