/*
 * Routes the app's entry screen by the value of KeyboardConfig.getImeStatus. Status 0 opens
 * GuideActivity and status 1 opens StartServiceActivity, and in both cases this activity finishes
 * at once. Any other status builds three tabs. The settings tab hosts SettingsActivity, while the
 * skin and help tabs get their views from createTabContent, because this class is their content
 * factory. The first tab comes from the "tab" extra, and a receiver for the
 * "com.ygime.main.brodcast" action stays registered until onDestroy.
 */
package com.elvatix.rapidkey.app;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.adapter.ImagePagerAdapter;
import com.elvatix.rapidkey.app.adapter.SkinListAdapter;
import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：设置、皮肤、帮助三个标签页。输入法未启用或未运行时先打开引导界面。
 */
public class YGMainActivity extends TabActivity implements TabHost.TabContentFactory {
	TabHost tabHost;
	/** 切换标签页的广播接收器 */
	private final BroadcastReceiver tabReceiver = new TabSwitchReceiver(this);

	/** 皮肤名称，下标即键盘的皮肤值 */
	private static final String[] SKIN_NAMES = { "经典黑", "简洁白", "土豪金", "流金", "羽衣", "新年", "都市" };
	private static final int[] SKIN_IMAGES = { R.drawable.background_black, R.color.background_color,
			R.drawable.background_golden, R.drawable.background_liujin, R.drawable.background_yuyi,
			R.drawable.skin_xinnian, R.drawable.background_dushi };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Statuses 0 and 1 return before tabHost is assigned or the receiver is registered, and
		// onDestroy depends on that.
		switch (KeyboardConfig.getImeStatus(this)) {
		case 0:
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		case 1:
			startActivity(new Intent(this, StartServiceActivity.class));
			finish();
			return;
		default:
			break;
		}
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("settings").setIndicator("设置")
				.setContent(new Intent(this, SettingsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("skin").setIndicator("皮肤").setContent(this));
		tabHost.addTab(tabHost.newTabSpec("help").setIndicator("帮助").setContent(this));
		// With no "tab" extra the settings tab at index 0 opens; the preference listeners send 1
		// for skin and 2 for help.
		tabHost.setCurrentTab(getIntent().getIntExtra("tab", 0));
		registerReceiver(tabReceiver, new IntentFilter("com.ygime.main.brodcast"));
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered only on the path that assigns tabHost, so a null tabHost
		// means there is nothing to unregister.
		if (tabHost != null) {
			unregisterReceiver(tabReceiver);
		}
		super.onDestroy();
	}

	@Override
	public View createTabContent(String tag) {
		if ("skin".equals(tag)) {
			List skins = new ArrayList();
			// SKIN_NAMES and SKIN_IMAGES are read at the same index, so both arrays must keep
			// seven entries in matching order.
			for (int i = 0; i < SKIN_NAMES.length; i++) {
				Map skin = new HashMap();
				skin.put("text", SKIN_NAMES[i]);
				skin.put("image", getResources().getDrawable(SKIN_IMAGES[i]));
				skins.add(skin);
			}
			ListView skinList = new ListView(this);
			skinList.setAdapter(new SkinListAdapter(this, skins));
			skinList.setOnItemClickListener(new SkinItemClickListener(this));
			return skinList;
		}
		// Any tag other than "skin" gets this pager of six guide images, which is how the "help"
		// tab is filled.
		ViewPager helpPager = new ViewPager(this);
		helpPager.setAdapter(new ImagePagerAdapter(this, new int[] { R.drawable.guide1, R.drawable.guide2,
				R.drawable.guide3, R.drawable.guide4, R.drawable.guide5, R.drawable.guide6 }));
		return helpPager;
	}
}
