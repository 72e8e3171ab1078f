/*
 * Holds static layout sizes that the keyboard popups read when they size themselves. All of them
 * start at 0 until set elsewhere, and layoutMode picks the popup background transparency. It also
 * has two helpers: one reports whether this app's input method is enabled and running, and one
 * picks a bitmap decode sample size from image bounds.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 键盘配置
 */
public class KeyboardConfig {
    public static int gap = 0;
    public static int hoKeyWidth = 0;
    public static int specialKeyWidth = 0;
    public static int rowHeight = 0;
    public static int hoWideKeyWidth = 0;
    public static int keyHeight = 0;
    public static int keyWidth = 0;
    public static boolean enabledFlag = true;
    /**
     * Value 1, or any value above 2, gives popups a background alpha of 130; other values give
     * 180.
     */
    public static int layoutMode = 1;


    //检查输入法状态
    public static int getImeStatus(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethods = imm.getEnabledInputMethodList();
        for (InputMethodInfo imi : inputMethods) {
            if (context.getApplicationInfo().packageName.equals(imi
                    .getPackageName())) {
                // ime is enabled: 2 if its service is running, else 1
                return isServiceRunning(context, imi.getServiceName()) ? 2 : 1;
            }
        }
        // The result is 0 if this package is not in the enabled list, 1 if it is enabled but its
        // service is not running, and 2 if it is running.
        return 0;//ime is not enabled
    }

    /**
     * The ratio is rounded up to a power of two when it is 8 or less, and otherwise up to a
     * multiple of 8. For example, 3 becomes 4, 5 becomes 8, and 10 becomes (10 + 7) / 8 * 8 = 16.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRatio(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    private static int computeRatio(BitmapFactory.Options options, int minSideLength,
                                    int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest ratio that keeps the pixel count within the limit. For a 4000
        // by 3000 image with a limit of 1,000,000 pixels, ceil(sqrt(12)) gives 4. upperBound is
        // the largest ratio that keeps both sides at least minSideLength. With a minimum of 500,
        // min(8, 6) gives 6. Passing -1 disables either bound.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math
                .min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the bounds conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) &&
                (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            // When both limits are set and the bounds fit, the larger upper bound is used. In the
            // example this gives 6, which calculateSampleSize rounds up to 8.
            return upperBound;
        }
    }
}
