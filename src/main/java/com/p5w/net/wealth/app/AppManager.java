/*
 * Keeps a static stack of registered activities. Code can use it to find the newest activity with
 * a given simple class name, finish one, or finish them all on exit. Lookups search from the top,
 * so the latest registration of a name wins. Exit also clears MainService's running flag.
 */
package com.p5w.net.wealth.app;

import android.app.Activity;
import android.content.Context;

import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.ui.MyActionActivity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的Activity并移出堆栈 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 按类名(简单类名)取最近登记的普通界面 */
	public WealthActivity getActivityByName(String name) {
		Activity a = find(name);
		// Returns null when nothing matches or when the match is not of this base type.
		return a instanceof WealthActivity ? (WealthActivity) a : null;
	}

	/** 按类名(简单类名)取最近登记的标签页界面 */
	public MyActionActivity getTabActivityByName(String name) {
		Activity a = find(name);
		return a instanceof MyActionActivity ? (MyActionActivity) a : null;
	}

	private Activity find(String name) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity a = activityStack.get(i);
			if (a.getClass().getSimpleName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	/** 退出应用程序 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			// For a non-null top entry, finishActivity removes one entry per pass, which is what
			// empties the stack and ends the loop.
			finishActivity(activityStack.peek());
		}
		MainService.isrun = false;
	}
}
