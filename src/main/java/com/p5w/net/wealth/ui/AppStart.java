/*
 * Splash screen that starts MainService if it is not running and then moves on to TabBondActivity.
 * Two paths can leave it: the end of the fade animation, or MainService answering
 * TS_EXAM_GETINITIALIZEDATA through refresh. On a normal answer, refresh stores the returned image
 * URLs in the default preferences before opening the main screen. On status 3 it shows an error,
 * stops the service and closes without opening it.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面
 * 
 */
public class AppStart extends WealthActivity {
	private ImageView guanggaoView;
	private TextView dataTips;
	/**
	 * Read from the first_pref preferences in onCreate, and true when it has never been stored.
	 */
	boolean isFirstIn = false; // 是否第一次开启程序
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		setTheme(R.style.AppBaseTheme);
		View view = View.inflate(this, R.layout.start, null);
		setContentView(view);

		// 启动服务
		if (!MainService.isrun) {
			// Starting is skipped while MainService.isrun is set, so the service is not started a
			// second time.
			Intent intent = new Intent(AppStart.this, MainService.class);
			startService(intent);
		}

		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		appContext = (AppContext) getApplication();
		// 欢迎页面加载完成后的淡入淡出
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		// After the 3 s fade from 0.3 to full opacity, TabBondActivity is started and this screen
		// finishes, unless refresh() has already started it or closed the splash.
		alphaAnimation.setDuration(3000);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// isFinishing is what detects that refresh has already closed this screen.
				if (isFinishing()) {
					return;
				}
				Intent homeIntent = new Intent(AppStart.this, TabBondActivity.class);
				startActivity(homeIntent);
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed so that the splash cannot be dismissed by hand.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// params holds the task type, the result list and a status code; params[2] is unboxed, so
		// it must not be null.
		int type = (Integer) params[0];

		switch (type) {
		case TaskType.TS_EXAM_GETINITIALIZEDATA:
			if (3 == (Integer) params[2]) {
				Toast.makeText(
						AppStart.this,
						getResources().getString(
								R.string.initsystemdataexception), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, MainService.class);
				stopService(intent);
				finish();
			} else {
				ArrayList<Map<String, Object>> newsList = null;
				Intent homeIntent;
				if (params[1] != null) {
					newsList = (ArrayList<Map<String, Object>>) params[1];
				}
				List lookImages = new ArrayList();
				List tit = new ArrayList();

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(appContext);
				Editor editor = sharedPrefs.edit();
				homeIntent = new Intent(AppStart.this, TabBondActivity.class);
				if (newsList != null) {
					// Each item's trimmed imageUrl is saved under guanggao_0, guanggao_1 and so
					// on; every map needs a non-null imageUrl, or toString throws.
					for (int i = 0; i < newsList.size(); i++) {
						Map map = newsList.get(i);
						editor.putString("guanggao_" + i, map.get("imageUrl")
								.toString().trim());
					}
				}
				// commit writes synchronously, so the keys are stored before TabBondActivity
				// starts.
				editor.commit();
				startActivity(homeIntent);
				finish();
			}
			break;
		}
	}
}
