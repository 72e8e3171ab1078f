/*
 * Supplies the guide pages to the ViewPager. Positions below guideImages.length get a new
 * ImageView with that drawable as background. The extra last position reuses the activity's single
 * lastView and wires its two buttons. The count is always one more than the image count, for
 * example 7 for six images.
 */
package com.elvatix.rapidkey.app;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

//引导界面的页面适配器
class GuidePagerAdapter extends PagerAdapter {
	final GuideActivity activity;
	public Context context;
	public GuidePagerAdapter(GuideActivity activity,Context context){
		this.activity=activity;
		this.context=context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The last position removes the shared lastView itself, which is the same object
		// instantiateItem returned for it.
		if (position == activity.guideImages.length) {
			container.removeView(activity.lastView);
		} else {
			View imageView = (View) object;
			container.removeView(imageView);
		}
	}

	@Override
	public int getCount() {
		return activity.guideImages.length+1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageContainer = null;
		if(position==activity.guideImages.length){
			// The listeners are set again each time the last page is instantiated, replacing the
			// earlier ones.
			activity.enableButton.setOnClickListener(
					new OpenImeSettingsListener(this));
			activity.activateButton.setOnClickListener(
					new ShowImePickerListener(this));
			// lastView must have no parent here; destroyItem removes it before the pager can
			// instantiate it again.
			container.addView(activity.lastView);
			imageContainer=activity.lastView;
		}
		else{
			imageContainer = new ImageView(activity);
			((ImageView) imageContainer).setAdjustViewBounds(true);
			((ImageView) imageContainer).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView) imageContainer)
					.setBackgroundResource(activity.guideImages[position]);
			container.addView(imageContainer);
		}
		return imageContainer;
	}
	
	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return v == obj;
	}
}
