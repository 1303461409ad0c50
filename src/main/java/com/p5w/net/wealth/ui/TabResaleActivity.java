/*
 * Sets up the transfer screen: it sets its layout and keeps the application object and the default
 * SharedPreferences. Its view setup, list loading, resume, pause and refresh hooks have empty
 * bodies, so it shows only what the layout defines.
 */
package com.p5w.net.wealth.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;

import java.util.ArrayList;
import java.util.Map;

/**
 * 理财转让模块activity
 */
public class TabResaleActivity extends MyActionActivity {

	AppContext ac;
	private TextView headTv;
	private ImageButton setAlarmButton;
	private ImageButton setPersonButton;
	private SharedPreferences sharedPrefs;

	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();

	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;

	// 当前页数
	private int currentpage = 1;
	// 每页多少条
	private String pagesize = "10";



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_resale);
		ac = (AppContext)getApplication();
		initViews();
		initNewsListView();
		// Preferences are fetched after initViews and initNewsListView, so sharedPrefs is still
		// null while those two methods run.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ac);

	}


	private void initViews() {
	}

	private void initNewsListView() {

	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Any click resets paging to page 1, whatever the view's id.
			currentpage = 1;
			v.getId();
		}
	};

	public void loadLvNewsData(int action) {

	}

	@Override
	public void init() {

	}


	@Override
	public void refresh(Object... param) {
	}

}
