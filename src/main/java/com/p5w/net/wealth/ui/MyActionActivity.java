/*
 * Base for the three-tab screens. On create it registers the activity with MainService, warns by
 * toast when there is no network, and fills the tab tables inherited from ActionActivity: classes,
 * captions, titles, icons and layouts. On destroy it removes the registration. A back press is
 * caught at the key-dispatch level so that two presses within two seconds exit the app. Each tab
 * supplies its own init and refresh.
 */
package com.p5w.net.wealth.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;

public abstract class MyActionActivity extends ActionActivity {

	private AppContext appContext;
	/**
	 * Time of the last back press that showed the prompt. Starting at 0 makes the first press
	 * always show the prompt, since now minus 0 is far above 2000.
	 */
	private long exitTime = 0;
	
	public abstract void init();

	public abstract void refresh(Object... param);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeTabActivity in onDestroy, so the registration lasts exactly as long as
		// the activity.
		MainService.addTabActivity(this);
		appContext = (AppContext)getApplication();
		if (!appContext.isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}
		// The tables are parallel: index i of each describes the same tab. All hold three entries
		// and must stay the same length.
		tabs = new Class[] {TabBondActivity.class,TabEssenceActivity.class,
				TabSettingActivity.class};
		captions = new int[] { R.string.tab_bond,R.string.tab_trust,R.string.my_init };
		titles = new int[] { R.string.tab_bond, R.string.tab_trust,R.string.my_init };
		inactiveIcons = new int[] { R.drawable.bond_2, R.drawable.tabxt_1,R.drawable.mine_info_1};
		activeIcons = new int[] { R.drawable.bond_1, R.drawable.tabxt,R.drawable.mine_info};
		activeLayout = R.layout.action_active;
		inactiveLayout = R.layout.action_inactive;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean rtn;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t shows the prompt and stores t; a press at t+1500 exits; a
			// press at t+2500 shows the prompt again and stores the new time.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIHelper.ToastMessage(appContext, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(appContext);
			}	
			// Only back key-down events are consumed here; back key-up and every other key go to
			// the superclass.
			rtn = true;
		} else {
			rtn = super.dispatchKeyEvent(event);
		}
		return rtn;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainService.removeTabActivity(this);
	};
}
