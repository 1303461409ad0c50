/*
 * Shows a notice screen over a fully transparent background with two text buttons. Tapping
 * login_out just closes it, and tapping back starts a direct call to a fixed number and then
 * closes it. onCreate loads the login info and the default preferences before building the views,
 * and onDestroy passes this activity to AppManager's finishActivity.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.bean.TbUser;
import com.p5w.net.wealth.logic.WealthActivity;

public class NoticeActivity extends WealthActivity{
	private TextView longinOut;
	private TextView goBack;
	private RelativeLayout layout;
    private final static int DATA_LOAD_ING = 1;
    private final static int DATA_LOAD_COMPLETE = 2;
    private boolean isRefresh = false;
    private SharedPreferences sharedPrefs;
    private AppContext appContext;
	private TbUser tbUser = null;
	private boolean isFullScreen;
	private String _uid;
	 @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.notice);
	        appContext = (AppContext) getApplication();
			tbUser = appContext.getLoginInfo();

	        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

	        initView();
	    }
	private void initView(){
		longinOut = (TextView) this.findViewById(R.id.login_out);
		goBack = (TextView) this.findViewById(R.id.back);
		layout = (RelativeLayout) this.findViewById(R.id.logindialog_space1);
		// Alpha 0 hides only the layout's background drawable; its children stay visible.
		layout.getBackground().setAlpha(0);
		longinOut.setOnClickListener(onClickListener);
		goBack.setOnClickListener(onClickListener);
	}
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_out:
				finish();
			     break;
			case R.id.back:
				// ACTION_CALL places the call without showing the dialer first and needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
				finish();
			 break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);


	}


	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		// Callers must pass at least one argument, and it must be an Integer; otherwise the index
		// or the cast throws.
		int what = (Integer) param[0];
		switch (what) {

		}

	}

}
