/*
 * Version screen that shows the installed version name and checks for releases through its update
 * button listener. parseVersions turns a URL-encoded JSON array of releases into maps, keeping
 * only releases not older than the installed version as judged by compareVersions.
 */
package com.elvatix.rapidkey.app.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.rapidkey.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdate extends Activity {

	private Button updateButton;
	
	private ProgressDialog progressDialog;
	public VersionListAdapter versionAdapter;
	TextView emptyView;
	
	ListView versionList;
	Handler handler = null;
	Context context;
	
	/**
	 * Set from the package's versionName in onCreate. It stays null if the lookup fails, and
	 * parseVersions needs it set.
	 */
	String currentVersion;

	public static String pendingUrl = null;

	
	final List parseVersions(String s) {
		// The one-argument decode uses the platform default charset.
		s = URLDecoder.decode(s);
		List list = new ArrayList();
		try {
			JSONArray releases = new JSONArray(s);
			for (int j = 0; j < releases.length(); j++) {
				Map map = new HashMap();
				JSONObject release = (JSONObject) releases.get(j);

				// Each release must carry all six string fields. A missing one throws
				// JSONException, which ends the loop and returns the releases kept so far.
				map.put("appName", release.getString("appName"));
				map.put("version", release.getString("version"));
				map.put("fileSize", release.getString("fileSize"));
				map.put("hasLatest", release.getString("hasLatest"));
				map.put("versionUrl", release.getString("versionUrl"));
				map.put("detail", release.getString("detail"));
				
				// Keeps versions, "V" plus the number, at or after the installed version. For
				// example, with currentVersion 1.9, "V1.9" and "V1.10" are kept and "V1.8" is
				// dropped.
				if(compareVersions(currentVersion, ((String) map.get("version")).substring(1)) <= 0) {
					list.add(map);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Compares dotted versions part by part as numbers, so 1.10 comes after 1.9; a missing part is 0. */
	public static int compareVersions(String a, String b) {
		// Splits on literal dots. Each part must be an integer, or parseInt throws
		// NumberFormatException.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// For "1.9" against "1.10", the parts give 1-1=0, then 9-10=-1, so -1 is returned. For
			// "2" against "2.0", the missing part counts as 0 and the result is 0.
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
	
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_version);
		
		context = this;

		progressDialog = new ProgressDialog(context);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //设置风格为圆形进度条  
	    progressDialog.setMessage("更新检测中...");
	    
		updateButton = (Button) findViewById(R.id.btn_update);
		versionList = (ListView) findViewById(R.id.listView_version_detailed);
		emptyView = (TextView) findViewById(R.id.update_null);
		
		updateButton.setOnClickListener(new CheckUpdateListener(this));
		
		TextView currentVersionText = (TextView) findViewById(R.id.tv_current_version);
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
			currentVersionText.setText(currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
