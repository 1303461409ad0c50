/*
 * Shows a looping banner of images in a Gallery. start stores the image sources, builds one dot
 * per item in the given layout, installs the inner adapter and posts a main-thread runnable that
 * moves the selection forward every switchTime milliseconds. Selection changes recolour the dots,
 * and item clicks go to the optional listener as an index. The adapter, timer and dots all read
 * the count and arrays set in start, so start must run before anything shows. Leaving the window
 * stops the timer.
 */
package com.p5w.net.wealth.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.p5w.net.wealth.app.AppContext;

/**
 * 广告轮播: 显示网络图片(或本地图片), 定时切换, 下方圆点指示当前页
 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Receives the clicked position, which is also the index into the urls or imageIds array given
	 * to start.
	 */
	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	private MyOnItemClickListener myOnItemClickListener;
	private String[] urls;
	private int[] imageIds;
	private int count;
	private LinearLayout ovalLayout;
	private int focusedId;
	private int normalId;
	private int switchTime;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Moves one item forward and re-posts itself. With count 3 the selections run 0, 1, 2, 0. With
	 * count 0 it neither moves nor re-posts, so the cycle ends.
	 */
	private final Runnable switcher = new Runnable() {
		@Override
		public void run() {
			if (count > 0) {
				setSelection((getSelectedItemPosition() + 1) % count);
				handler.postDelayed(this, switchTime);
			}
		}
	};

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.myOnItemClickListener = listener;
	}

	/**
	 * 开始轮播: urls不为null时显示网络图片(空位用本地图片), 否则显示imageIds
	 */
	public void start(Context context, String[] urls, int[] imageIds, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId) {
		this.urls = urls;
		this.imageIds = imageIds;
		// A non-null urls decides the count even if imageIds has a different length. imageIds then
		// only fills null url entries.
		this.count = urls != null ? urls.length : imageIds.length;
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		// Clearing first keeps the dots at exactly count when start runs again.
		ovalLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(normalId);
			ovalLayout.addView(dot);
		}
		setAdapter(new AdAdapter(context));
		setOnItemClickListener(this);
		setOnItemSelectedListener(this);
		// Removing any pending switcher first keeps a repeated start from running two timers at
		// once.
		handler.removeCallbacks(switcher);
		handler.postDelayed(switcher, switchTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (myOnItemClickListener != null) {
			myOnItemClickListener.onItemClick(position);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(switcher);
	}

	private class AdAdapter extends BaseAdapter {
		private final Context context;

		AdAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return urls != null ? urls[position] : imageIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (urls != null && urls[position] != null) {
				AppContext.mImageFetcher.DisplayImage(urls[position], iv);
			} else {
				// Modulo lets a shorter imageIds cover more url slots: with 2 ids, position 3 uses
				// the second id.
				iv.setImageResource(imageIds[position % imageIds.length]);
			}
			return iv;
		}
	}
}
