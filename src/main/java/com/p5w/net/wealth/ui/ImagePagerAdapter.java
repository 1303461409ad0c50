/*
 * Serves a fixed list of prebuilt views to a ViewPager, one view per page. Each view is its own
 * page key: instantiateItem adds the view to the container and returns it, isViewFromObject
 * compares by identity, and destroyItem removes it again, so views are reused, never rebuilt.
 */
package com.p5w.net.wealth.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 大图浏览的分页适配器, 每页一个ImageView
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final List<View> views;

	public ImagePagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
