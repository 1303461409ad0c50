/*
 * Adapter base that reports no rows and returns no views; the constructor keeps only the activity.
 * Subclasses use the setImage helpers, which find an ImageView by id inside a row view and hand
 * the URL to the activity's image loading, with or without a loading placeholder.
 */
package com.p5w.net.wealth.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

public class MyBaseAdapter extends BaseAdapter {
	ActionActivity activity;

	public MyBaseAdapter(ActionActivity activity,
			ArrayList<Map<String, Object>> data, int resource, String flag) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Passes 0 as the placeholder, so the plain activity.setImage branch is taken.
	 */
	protected void setImage(View view, int resId, String imageUrl) {
		setImage(view, resId, imageUrl, 0);
	}

	protected void setImage(View view, int resId, String imageUrl,
			int resLoadingImage) {
		// A null URL leaves the view untouched; a placeholder is used only when its id is
		// positive.
		if (imageUrl != null) {
			ImageView iv = (ImageView) view.findViewById(resId);
			if (resLoadingImage > 0) {
				activity.setImage(iv, imageUrl, resLoadingImage);
			} else {
				activity.setImage(iv, imageUrl);
			}
		}
	}

}
