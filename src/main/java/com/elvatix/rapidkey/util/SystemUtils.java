/*
 * Holds the screen's short and long side in static fields set by instance, and offers orientation
 * checks and a reader for the resource ids in a typed array. The size fields stay 0 until instance
 * has been called.
 */
package com.elvatix.rapidkey.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与资源工具
 */
public class SystemUtils {
	/** 屏幕短边（竖屏宽度） */
	public static int width_screen;
	/** 屏幕长边（竖屏高度） */
	public static int height_screen;

	/** 记录屏幕尺寸 */
	public static void instance(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Min and max make the values independent of the current orientation: a 1920x1080
		// landscape display gives width 1080 and height 1920.
		width_screen = Math.min(dm.widthPixels, dm.heightPixels);
		height_screen = Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static boolean isHorizontal(Context context) {
		return isHorizontal(context.getResources());
	}

	public static boolean isHorizontal(Resources res) {
		return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 类型数组中各项的资源id */
	public static int[] getArrayResource(Context context, int arrayId) {
		// Items that are not resource references come back as 0. The TypedArray is recycled after
		// reading, so it must not be used afterwards.
		TypedArray array = context.getResources().obtainTypedArray(arrayId);
		int[] ids = new int[array.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return ids;
	}
}
