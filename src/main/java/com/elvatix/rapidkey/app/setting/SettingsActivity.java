/*
 * Settings screen built from an XML preference resource, plus static helpers that read and write
 * the same default SharedPreferences, so other code can query options without opening this screen.
 * The yegu and double check boxes get listeners that keep them opposite and announce each change
 * with one shared broadcast; the skin and help entries get click listeners.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.elvatix.rapidkey.R;

public class SettingsActivity extends PreferenceActivity {

	private PreferenceScreen skinScreen;
	private PreferenceScreen helpScreen;
	
	/**
	 * Package-visible so that each check box listener can flip the other one.
	 */
	CheckBoxPreference yeguPreference;
	CheckBoxPreference doublePreference;
	
	Context context;
	
	/**
	 * 设置键盘主题背景选项.
	 * 
	 * @param context 应用程序上下文
	 * @param i 主题背景选项值
	 */
	public static void setBgDialog(Context context, int i) {
		// commit writes synchronously; its boolean result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("bgDialog", i).commit();
	}
	
	/**
	 * 设置键盘按键音效.
	 * 
	 * @param context 应用程序上下文
	 * @param flag 是否有音效
	 */
	public static void setSound(Context context, boolean flag) {
		// Writes the key that isSoundEnabled reads, which defaults to true when unset.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sound", flag).commit();
	}
	
	
	/**
	 * 获取Enter键设置值.
	 * 
	 * @param context 应用程序上下文
	 * @return Enter键设置值（默认 false）
	 */
	public static boolean isEnterEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enter", false);
	}
	
	/**
	 * 获取pop设置值.
	 * 
	 * @param context 应用程序上下文
	 * @return pop设置值（默认 true）
	 */
	public static boolean isPopEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pop", true);
	}
	
	/**
	 * 是否为双拼输入法.
	 * 
	 * @param context 应用程序上下文
	 * @return 是否为双拼输入法
	 */
	public static boolean isDoubleEnabled(Context context) {
		// The defaults for double (false) and yegu (true) agree, so when neither key is set,
		// exactly one mode reads as on.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("double", false);
	}
	
	/**
	 * 是否为宇固输入法.
	 * 
	 * @param context 应用程序上下文
	 * @return 是否为宇固输入法
	 */
	public static boolean isYeguEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("yegu", true);
	}
	
	/**
	 * 是否使用按键振动.
	 * 
	 * @param context 应用程序上下文
	 * @return 设置是否使用按键振动
	 */
	public static boolean isVibrationEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibration", true);
	}
	
	/**
	 * 获取按键音效设置值.
	 * 
	 * @param context 应用程序上下文
	 * @return 设置的按键音效（true 有音效 false 无声音）
	 */
	public static boolean isSoundEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sound", true);
	}
	
	/**
	 * 获取英文输入设置值.
	 * 
	 * @param context 应用程序上下文
	 * @return 英文输入设置值（默认 false）
	 */
	public static boolean isEnglishEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("english", false);
	}

    /**
     * 取得设置的系统皮肤
     * @param context 应用程序上下文
     * @return 皮肤选项值，默认 0
     */
    public static int getBgDialog(Context context) {
        // Reads the key that setBgDialog writes.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("bgDialog", 0);
    }
	
	@SuppressWarnings("deprecation")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be loaded before the findPreference calls below, which otherwise return
		// null.
		addPreferencesFromResource(R.xml.settings_ime);
		
		context = this;
		
		// One intent, with action com.skin.brodcast and ime set to 0, is shared by both check box
		// listeners, so either change sends the same broadcast.
		Intent intent = new Intent("com.skin.brodcast");
		intent.putExtra("ime", 0);
		
		// Each key must exist in settings_ime with the cast type. A missing key leaves null, and
		// the listener calls below then throw NullPointerException.
		yeguPreference = (CheckBoxPreference) getPreferenceManager().findPreference("yegu");
		doublePreference = (CheckBoxPreference) getPreferenceManager().findPreference("double");
		skinScreen = (PreferenceScreen) getPreferenceManager().findPreference("skin");
		helpScreen = (PreferenceScreen) getPreferenceManager().findPreference("help");
		
		yeguPreference.setOnPreferenceChangeListener(new YeguPreferenceListener(this, intent));
		doublePreference.setOnPreferenceChangeListener(new DoublePreferenceListener(this, intent));
		
		skinScreen.setOnPreferenceClickListener(new SkinTabClickListener(this));
		helpScreen.setOnPreferenceClickListener(new HelpTabClickListener(this));
		
	}

}
