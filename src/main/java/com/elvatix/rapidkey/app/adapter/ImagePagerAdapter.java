/*
 * Pager adapter that shows one image resource per page, decoding each at a reduced sample size to
 * limit memory. The view returned by instantiateItem is itself the page key and is removed again
 * in destroyItem.
 */
package com.elvatix.rapidkey.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvatix.rapidkey.ime.keyboard.KeyboardConfig;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ImageView imageView;
    private int[] imageIds;
    
    public ImagePagerAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return imageIds.length;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        imageView = new ImageView(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
		//只解析图片边沿，获取宽高  
		options.inJustDecodeBounds = true;
		// The first pass reads only the image size, without pixels, so the sample size can be
		// computed from it.
		BitmapFactory.decodeResource(context.getResources(), imageIds[position], options);
		// 设置压缩比例
		options.inSampleSize = KeyboardConfig.calculateSampleSize(options, -1, 1024*16);
		// The real decode needs pixels, so the bounds-only flag is cleared first.
		options.inJustDecodeBounds = false;
		Bitmap bm = null;
		// On OutOfMemoryError the view is still returned, but with no bitmap and without being
		// added to the container.
		try {
			bm = BitmapFactory.decodeResource(context.getResources(), imageIds[position], options);
			imageView.setImageBitmap(bm);
			container.addView(imageView);
		} catch (OutOfMemoryError e) {
			// Just return , it's ok
		}
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
}
