/*
 * Base activity that builds a bottom tab bar and supplies shared helpers for image loading,
 * version checks and dialog callbacks. A subclass fills tabs and captions, and optionally titles
 * and the icon arrays, before onResume. onResume then reads the active tab index from the "active"
 * intent extra and inflates one view per tab into R.id.actionbar. Tapping an inactive tab starts
 * that tab's activity with the same extra, so the next screen highlights it. Dialog results arrive
 * in processDialogOK keyed by the type passed to UI.showOKCancel: 600 from getPhone, 105 from
 * processCheckVersionResult.
 */
package com.p5w.net.wealth.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.module.util.DownloadFile;

public abstract class ActionActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Static, so the image cache is set up once per process by whichever subclass is created
	 * first.
	 */
	private static boolean initialized;

	/**
	 * Index of the highlighted tab; it stays 0 when the intent has no "active" extra.
	 */
	private int active;

	private LayoutInflater inflater;

	/**
	 * Header title resources per tab; when null, onResume falls back to captions.
	 */
	protected int[] titles;

	protected int[] captions;

	protected Class<?>[] tabs;

	protected int[] activeIcons;

	protected int[] inactiveIcons;

	protected int activeLayout;

	protected int inactiveLayout;

	protected DisplayMetrics dm = new DisplayMetrics();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		activeLayout = R.layout.action_active;
		inactiveLayout = R.layout.action_inactive;
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (!initialized) {
			U.initImageCache(this);
			initialized = true;
		}
		// 判断页面的theme
		if (!getRunningActivityName().equals("AppStart")) {
			// getRunningTasks(1) yields the front task, and its top activity's class name decides
			// whether this theme is applied.
			setTheme(R.style.MyHoloTheme);
		}
	}

	private String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		return runningActivity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tab bar is built only when a subclass has set both tabs and captions.
		if (tabs != null && captions != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {

				active = bundle.getInt("active", 0);
			}
			if (titles == null) {
				titles = captions;
			}
			for (int i = 0; i < tabs.length; i++) {
				loadAction(i);
			}
		}
	}

	private void loadAction(int active) {
		if (tabs != null) {
			ViewGroup actions = (ViewGroup) findViewById(R.id.actionbar);
			// Removing all views first keeps repeated calls from stacking duplicate tabs.
			actions.removeAllViews();
			for (int i = 0; i < tabs.length; i++) {
				View view = getAction(i);
				actions.addView(view);
			}
		}
	}

	private View getAction(int i) {

		int layout;
		// Only the active tab updates the header title and uses the active layout and icon.
		if (i == active) {
			setHeaderTitle(getText(titles[i]));
			layout = activeLayout;
		} else {
			layout = inactiveLayout;
		}
		ViewGroup view = (ViewGroup) inflater.inflate(layout, null);
		// onClick recognises tab views by this id, so the root of each tab layout must carry
		// R.id._tab.
		if (view.getId() != R.id._tab) {
			throw new RuntimeException("ID not defined in tab layout!");

		}
		// The active tab gets no click listener, so tapping it starts nothing.
		if (i != active) {
			view.setOnClickListener(this);
		}

		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		// With no activeIcons the icon view is hidden. When activeIcons is set, inactiveIcons must
		// be set too, with one entry per tab.
		if (activeIcons == null) {
			iv.setVisibility(View.GONE);
		} else {
			int iconId;
			if (i == active) {
				iconId = activeIcons[i];
			} else {
				iconId = inactiveIcons[i];
			}
			iv.setImageResource(iconId);
		}
		TextView tv = (TextView) view.findViewById(R.id.name);
		tv.setText(captions[i]);
		view.setTag(i);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Tabs split the screen width evenly by integer division: 1080 pixels over 4 tabs gives
		// 270 each.
		lp.width = dm.widthPixels / tabs.length;
		view.setLayoutParams(lp);
		return view;
	}

	protected void setHeaderTitle(CharSequence title) {
		View tv = findViewById(R.id.header_title);
		if (tv != null && title != null) {
			if (tv instanceof TextView) {
				((TextView) tv).setText(title);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id._tab) {
			// The tag set in getAction is the tab index; it selects the target class and is passed
			// on as the "active" extra. CLEAR_TOP closes any activities above an existing instance
			// of the target in the task.
			int active = (Integer) view.getTag();
			try {
				Intent intent = new Intent(this, tabs[active]);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("active", active);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void processDialogOK(int type, Object tag) {
		// 600 dials the fixed number. 105 treats tag as the download URL supplied by
		// processCheckVersionResult and hands it to DownloadFile.
		if (type == 600) {
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:5550100"));
			startActivity(intent);
		} else if (type == 105) {

			String downloadUrl = (String) tag;// 取下载地址

			new DownloadFile(this).execute(downloadUrl);
		}
	}

	public void processDialogCancel(int type, Object tag) {
	}

	public void setImage(int resId, String url) {
		ImageView iv = (ImageView) findViewById(resId);
		setImage(iv, url);
	}

	public void setImage(ImageView iv, String url) {

		setImage(iv, url, false, null);
	}

	public void setImage(int resId, String url, int loadingImage) {
		ImageView iv = (ImageView) findViewById(resId);
		setImage(iv, url, loadingImage);

	}

	protected void setImage(ImageView iv, String url, int resLoadingImage) {
		// The loading image is set on the shared fetcher before loadImage, so it also applies to
		// later loads until it is changed.
		AppContext.mImageFetcher.setLoadingImage(resLoadingImage);
		boolean downloadImageOn2G3G = true;
		AppContext.mImageFetcher.loadImage(url, iv, downloadImageOn2G3G, false,
				null);

	}

	protected void setImage(ImageView iv, String url, boolean showWaiting,
			String loadingImageUrl) {
		// Only a null loadingImageUrl clears the fetcher's loading image; otherwise the previous
		// one stays set.
		if (loadingImageUrl == null) {
			AppContext.mImageFetcher.setLoadingImage(null);
		}
		AppContext.mImageFetcher.loadImage(url, iv, true, showWaiting,
				loadingImageUrl);
	}

	public void processCheckVersionResult(int versionCode,
			final String downloadUrl, boolean showRes) {
		int currVersion = getVersion(this);
		// Example: with 12 installed, a server value of 13 shows the download prompt, while 12
		// shows "no new version" only when showRes is true.
		if (versionCode <= currVersion && showRes) {
			UI.showInfo(this, R.string.no_newversion);
		} else if (versionCode > currVersion) {
			String ver = getResources().getString(R.string.has_newversion);
			UI.showOKCancel(this, 105, ver, ver, downloadUrl);
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public int getVersion(Context context) {
		// Returns 0 when the package info cannot be read, so any positive server versionCode then
		// counts as newer.
		int ret = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			ret = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void getPhone(View v) {
		UI.showOKCancel(ActionActivity.this, 600,
				R.string.takephone, R.string.takephone);
	}
	
	public void goback(View v){
		this.finish();
	}
}
