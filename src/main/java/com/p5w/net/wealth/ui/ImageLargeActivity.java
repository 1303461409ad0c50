/*
 * Shows full-screen images in a swipeable pager, built from the "uriList" and "uriSmallList"
 * string lists and the starting "pos" index in the launching intent. onCreate makes one ImageView
 * per entry in "uriList" and hands that list to ImagePagerAdapter. Each time a page is selected,
 * MyPageChangeListener calls showPage, which loads that page's large and small URIs through
 * setImage and updates the one-based position counter. Tapping a shown image closes the activity.
 */
package com.p5w.net.wealth.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.p5w.net.wealth.R;

import java.util.ArrayList;
import java.util.List;

public class ImageLargeActivity extends ActionActivity {

	ArrayList<String> picList;
	ArrayList<String> uriSmallList;
	private TextView posT, total;
	private List<View> views = new ArrayList<View>();
	int pos = 0;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		posT = (TextView) findViewById(R.id.pos);
		total = (TextView) findViewById(R.id.total);
		picList = getIntent().getStringArrayListExtra("uriList");
		uriSmallList = getIntent().getStringArrayListExtra("uriSmallList");
		// The total comes from the small list, while the page count comes from picList, and
		// showPage indexes both lists by the same position, so the two lists must be the same
		// length.
		total.setText(String.valueOf(uriSmallList.size()));
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setPageMargin((int) getResources().getDimension(
				R.dimen.image_detail_pager_margin));
		pager.setOnPageChangeListener(new MyPageChangeListener());
		// Keeps two pages on each side of the current one alive instead of rebuilding them.
		pager.setOffscreenPageLimit(2);

		for (int i = 0; i < picList.size(); i++) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			views.add(view);
		}

		pos = getIntent().getIntExtra("pos", 0);

		ImagePagerAdapter adapter = new ImagePagerAdapter(this, views);
		pager.setAdapter(adapter);
		pager.setCurrentItem(pos);
		// With an empty picList there are no views, and views.get in showPage would throw, so the
		// first page is only shown when there is at least one image.
		if (picList.size() > 0) {
			showPage(pos);
		}
	}

	public void back(View v) {
		finish();
	}

	class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int pos) {
			super.onPageSelected(pos);
			showPage(pos);
		}

	}

	void showPage(int pos) {
		ImageView iv = (ImageView) views.get(pos);
		// The page index is stored on the view so that a listener can tell which image it belongs
		// to.
		iv.setTag(pos);
		if (picList.size() > 0) {
			String large = picList.get(pos);
			String small = uriSmallList.get(pos);
			setImage(iv, large, true, small);
		}
		// Indexes are zero-based but the counter is shown one-based; position 0 shows "1".
		posT.setText(String.valueOf(pos + 1));
		// The activity is the click listener, and its onClick finishes, so tapping an image closes
		// the viewer.
		iv.setOnClickListener(this);
	}

	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Returns the text after the last dot of the package name, e.g. "a.b.c" gives "c". With no
	 * dot, lastIndexOf returns -1, so substring(0) returns the whole name. "my_images" is kept
	 * only if an exception is thrown.
	 */
	private String getPackageLastSection() {
		String name = "my_images";
		try {
			String pname = getPackageName();
			int i = pname.lastIndexOf('.');
			name = pname.substring(i + 1);
		} catch (Exception e) {

		}
		return name;
	}

}
