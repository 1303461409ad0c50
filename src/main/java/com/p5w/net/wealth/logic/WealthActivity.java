/*
 * Base screen that caches the AppContext and registers itself with MainService from creation to
 * destruction. Subclasses supply init and refresh.
 */
package com.p5w.net.wealth.logic;

import android.os.Bundle;

import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.ui.ActionActivity;

/**
 * 功能说明：普通界面的基类, 从onCreate到onDestroy在MainService中登记, 以便接收任务结果
 */
public abstract class WealthActivity extends ActionActivity {

	protected AppContext ac;

	public abstract void init();

	/**
	 * Takes any number of arguments of any type, and each subclass decides what they mean.
	 */
	public abstract void refresh(Object... param);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		MainService.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainService.removeActivity(this);
	}
}
