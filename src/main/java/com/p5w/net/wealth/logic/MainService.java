/*
 * Runs network requests off the UI thread and hands their results back to open screens. Callers
 * queue Task objects with newTask. Once the service is started, a worker thread takes the head of
 * the shared synchronized list, and doTask calls the matching NewsUtil or MemberUtil request.
 * doTask stores the result or a status code in a Message, and only then removes the task and sends
 * the message to the handler. The handler looks up the screen registered in AppManager for that
 * task type and calls its refresh(what, obj, arg1); for some task types it replaces the status
 * with 1001 when more than ten minutes have passed since the previous reply.
 */
package com.p5w.net.wealth.logic;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.bean.TbUser;
import com.p5w.net.wealth.common.util.MD5Util;
import com.p5w.net.wealth.module.util.MemberUtil;
import com.p5w.net.wealth.module.util.NewsUtil;
import com.p5w.net.wealth.ui.MyActionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能说明：服务程序(执行任务)
 * 
 */
public class MainService extends Service implements Runnable {

	/**
	 * Shared run flag for the worker loop. onStart sets it true before starting a thread and
	 * onDestroy clears it, so run() ends after its current task or sleep. It is volatile so the
	 * worker thread sees a change made on the service's thread.
	 */
	public static volatile boolean isrun = false;

	// 当前所有新建的任务
	private static List<Task> allTask = Collections.synchronizedList(new ArrayList<Task>());

	/**
	 * Registers a screen with AppManager; the handler below can only deliver replies to screens
	 * that its name lookups find there.
	 */
	public static void addActivity(WealthActivity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	/**
	 * Tab screens go into the same AppManager registry; the handler reaches them through
	 * getTabActivityByName.
	 */
	public static void addTabActivity(MyActionActivity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	/**
	 * Goes through AppManager.finishActivity, the same call removeActivity uses.
	 */
	public static void removeTabActivity(MyActionActivity activity) {
		AppManager.getAppManager().finishActivity(activity);
	}

	/**
	 * Counterpart of addActivity; delegates to AppManager.finishActivity.
	 */
	public static void removeActivity(WealthActivity activity) {
		AppManager.getAppManager().finishActivity(activity);
	}

	/**
	 * 功能说明：新建一个任务
	 * 
	 * @param ts
	 *            : Task任务
	 */
	public static void newTask(Task ts) {
		// Appends to allTask, a synchronized list, so any thread may queue work. Tasks run one at
		// a time in insertion order: the worker always takes index 0, and doTask removes that task
		// only after its request has finished. Queuing the same Task object twice leaves two
		// entries, so it runs twice. Nothing is processed until the service has been started and
		// isrun is true.
		allTask.add(ts);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service only works when started, and
		// starting it is what launches the worker thread.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets the worker loop exit. Tasks still queued stay in the static
		// allTask list and are picked up if the service is started again.
		isrun = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The flag must be set before the thread starts, otherwise run() could read false and
		// return at once. Each call to onStart starts one more thread running the same loop over
		// the shared list.
		isrun = true;
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		// Polls the queue. With work waiting it processes the head without sleeping, so a backlog
		// is drained back to back; with an empty queue it waits one second before checking again,
		// so a newly queued task can wait up to about a second.
		while (isrun) {
			if (allTask.size() > 0) {
				// get(0) does not remove the task; doTask removes it when finished, so the head
				// stays in the list while its request runs.
				doTask(allTask.get(0));
			} else {
				try {
					// An interruption is ignored; the loop simply checks isrun and the queue
					// again.
					Thread.sleep(1000);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * 功能说明：记录上一次发生数据交互的时间戳
	 */
	private double lastTime = 0;

	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000. It is compared with the gap between
	 * now and lastTime, which is the time of the previous reply handled below or of a successful
	 * login in doTask. lastTime starts at 0, which the handler treats as no previous activity, so
	 * the first reply never counts as timed out.
	 */
	private double OVERTIME = 10 * 60 * 1000; // 设定超时时间为10分钟

	/**
	 * 功能说明：为doTask方法提供后台接口
	 */
	private final Handler hand = new Handler() {

		// The handler is created with the no-argument Handler constructor while the service object
		// is built, so it uses the Looper of the thread that creates the service (the main thread
		// for an Android service). doTask calls sendMessage from the worker thread, and
		// handleMessage then runs on that thread, where the screens' refresh methods are called.
		// For each task type it fetches the named screen from AppManager, skips it when the lookup
		// returns null, and passes what, obj and arg1 through.
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the task ID set in doTask, and msg.obj holds the request's result or
			// null. msg.arg1 holds the status doTask set: 0 when untouched, 8 when the request
			// returned null, and 3 after a JSON error in most cases.
			switch (msg.what) {
			case TaskType.TS_EXAM_GETINITIALIZEDATA: // 广告任务
				if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				
				break;
			// Same target as the advertisement case; the screen tells the two replies apart by
			// msg.what.
			case TaskType.TS_SEARCH_PRODUCT_LIST: // 产品列表查询任务
				if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_SEARCH_SALE_PRODUCT_LIST: // 热卖产品查询任务
				// Session check: if a reply has been handled before and more than OVERTIME has
				// passed since then, the screen receives 1001 instead of the real status. Example:
				// previous reply at time t, this one at t + 660000 ms; 660000 > 600000, so refresh
				// gets 1001. At t + 300000 it gets msg.arg1. The result in msg.obj is passed
				// either way.
				if (lastTime != 0 && new Date().getTime() - lastTime > OVERTIME) {
					if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj,
								1001);
					}
					// Each branch of these timed cases ends in its own break, so control never
					// falls into the next case.
					break;
				} else {
					if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
					}
					break;
				}
			// Two screens can show the full product list; each one that is registered receives the
			// same result object.
			case TaskType.TS_SEARCH_ALL_PRODUCT_LIST: // 全部产品查询任务
				if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				if (AppManager.getAppManager().getActivityByName("ProductListActivity") != null) {
					AppManager.getAppManager().getActivityByName("ProductListActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// The login reply goes only to the screen registered as LoginDialog; doTask has
			// already set lastTime if the reply code was 200.
			case TaskType.TS_EXAM_USER_LOGIN: // 用户登陆
				if (AppManager.getAppManager().getActivityByName("LoginDialog") != null) {
					AppManager.getAppManager().getActivityByName("LoginDialog").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_USER_REGIST: // 用户注册

				if (AppManager.getAppManager().getActivityByName("RegistActivity") != null) {
					AppManager.getAppManager().getActivityByName("RegistActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_USER_FORGET_PWD: // 忘记密码
				if (AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_USER_MODIFY_PWD: // 修改登陆密码
				if (AppManager.getAppManager().getActivityByName("ModifyUserPwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("ModifyUserPwdActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			// Registration captcha replies go to the same RegistActivity that handles
			// TS_EXAM_USER_REGIST, which separates them by msg.what.
			case TaskType.TS_SERCH_CAPTCHA: // 获取验证码
				if (AppManager.getAppManager().getActivityByName("RegistActivity") != null) {
					AppManager.getAppManager().getActivityByName("RegistActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// Earnings query: it uses the same ten-minute check as the hot product list and is
			// delivered to the settings tab.
			case TaskType.TS_SEARCH_USER_SHOUYI:
				if (lastTime != 0 && new Date().getTime() - lastTime > OVERTIME) {
					if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj,
								1001);
					}
					break;
				} else {
					if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj,
								msg.arg1);
					}
					break;
				}
			// Also delivered to the settings tab. That tab therefore receives this reply,
			// TS_SEARCH_USER_SHOUYI, and both order-list and order-delete replies, and must branch
			// on msg.what.
			case TaskType.TS_SEARCH_MY_PRODUCT_LIST:
				if (lastTime != 0 && new Date().getTime() - lastTime > OVERTIME) {
					if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj,
								1001);
					}
					break;
				} else {
					if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj,
								msg.arg1);
					}
					break;
				}
			case TaskType.TS_EXAM_SENDFEEDBACK: // 意见反馈
				if (AppManager.getAppManager().getActivityByName("FeedBack") != null) {
					AppManager.getAppManager().getActivityByName("FeedBack").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// UserSalePwdActivity also receives the TS_SERCH_CAPTCHA_JIAOYI replies, so it too
			// distinguishes by msg.what.
			case TaskType.TS_EXAM_JIAOYIMIMA_1: // 忘记密码
				if (AppManager.getAppManager().getActivityByName("UserSalePwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSalePwdActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_JIAOYIMIMA_2: // 修改交易密码
				if (AppManager.getAppManager().getActivityByName("UserSalePwdNextActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSalePwdNextActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_USER_REGIST_NEXT:
				if (AppManager.getAppManager().getActivityByName("Regist2Activity") != null) {
					AppManager.getAppManager().getActivityByName("Regist2Activity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// Account info goes to both PersonInfoActivity and UserSettingActivity when
			// registered; the same map object is handed to each.
			case TaskType.TS_SEARCH_USER_ACOUNT_INFO:
				if (AppManager.getAppManager().getActivityByName("PersonInfoActivity") != null) {
					AppManager.getAppManager().getActivityByName("PersonInfoActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				if (AppManager.getAppManager().getActivityByName("UserSettingActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSettingActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_PAY_PWD:
				if (AppManager.getAppManager().getActivityByName("PayOrderNextActivity") != null) {
					AppManager.getAppManager().getActivityByName("PayOrderNextActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_SEARCH_PRODUCT_PROFIT:
				if (AppManager.getAppManager().getActivityByName("MyProductDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("MyProductDetailActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_SERCH_CAPTCHA_FORGET_PWD:
				if (AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_USER_FORGET_PWD_NEXT:
				if (AppManager.getAppManager().getActivityByName("ForgetUserPwdNextActivity") != null) {
					AppManager.getAppManager().getActivityByName("ForgetUserPwdNextActivity").refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_SERCH_CAPTCHA_JIAOYI:
				if (AppManager.getAppManager().getActivityByName("UserSalePwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSalePwdActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_SERCH_BANK_INFO:
				if (AppManager.getAppManager().getActivityByName("BankInfoListActivity") != null) {
					AppManager.getAppManager().getActivityByName("BankInfoListActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			// The mobile-change captcha and the mobile change itself both report to
			// ModifyUserMobileActivity.
			case TaskType.TS_SERCH_CAPTCHA_MODIFY_MOBILE:
				if (AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity") != null) {
					AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_MODIFY_USER_MOBILE:
				if (AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity") != null) {
					AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			// Share-code replies also go to PersonInfoActivity, alongside the account-info reply.
			case TaskType.TS_SHARE_CODE:
				if (AppManager.getAppManager().getActivityByName("PersonInfoActivity") != null) {
					AppManager.getAppManager().getActivityByName("PersonInfoActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_SEARCH_P_PRODUCT_INFO:
				if (AppManager.getAppManager().getActivityByName("ProductDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("ProductDetailActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_ORDER_ORDERPRODUCT:
				// Order placement uses the ten-minute check too, so an order submitted after a
				// long pause reaches PayOrderActivity with 1001 even though the request has
				// already been sent and its result is in msg.obj.
				if (lastTime != 0 && new Date().getTime() - lastTime > OVERTIME) {
					if (AppManager.getAppManager().getActivityByName("PayOrderActivity") != null) {
						AppManager.getAppManager().getActivityByName("PayOrderActivity").refresh(msg.what, msg.obj,
								1001);
					}
					break;
				} else {
					if (AppManager.getAppManager().getActivityByName("PayOrderActivity") != null) {
						AppManager.getAppManager().getActivityByName("PayOrderActivity").refresh(msg.what, msg.obj, msg.arg1);
					}
					break;
				}
			// Deleting an order has no time check, unlike the order list and order placement.
			case TaskType.TS_ORDER_DELETEORDER:
				if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_ORDER_ORDERLIST:
				if (lastTime != 0 && new Date().getTime() - lastTime > OVERTIME) {
					if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj,
								1001);
					}
					break;
				} else {
					if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj,
								msg.arg1);
					}
					break;
				}
			case TaskType.TS_ORDER_OVERORDER:
				// Same ten-minute check, applied to the replies sent to BuyflowActivity.
				if (lastTime != 0 && new Date().getTime() - lastTime > OVERTIME) {
					if (AppManager.getAppManager().getActivityByName("BuyflowActivity") != null) {
						AppManager.getAppManager().getActivityByName("BuyflowActivity").refresh(msg.what, msg.obj,
								1001);
					}
					break;
				} else {
					if (AppManager.getAppManager().getActivityByName("BuyflowActivity") != null) {
						AppManager.getAppManager().getActivityByName("BuyflowActivity").refresh(msg.what, msg.obj, msg.arg1);
					}
					break;
				}
			case TaskType.TS_SAVE_ACCTINFO:
				if (AppManager.getAppManager().getActivityByName("CreatAccountActivity") != null) {
					AppManager.getAppManager().getActivityByName("CreatAccountActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// Top-up and withdrawal replies each go to their own screen, although doTask sends
			// both requests through NewsUtil.putAcct and both history queries through
			// NewsUtil.getAcct.
			case TaskType.TS_PUTCHARGEACCT:
				if (AppManager.getAppManager().getActivityByName("RechargeActivity") != null) {
					AppManager.getAppManager().getActivityByName("RechargeActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_GETCHARGEACCT:
				if (AppManager.getAppManager().getActivityByName("ChargeHistoryActivity") != null) {
					AppManager.getAppManager().getActivityByName("ChargeHistoryActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_PUTWITHDRAWACCT:
				if (AppManager.getAppManager().getActivityByName("WithdrawMoneyActivity") != null) {
					AppManager.getAppManager().getActivityByName("WithdrawMoneyActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_GETWITHDRAWACCT:
				if (AppManager.getAppManager().getActivityByName("WithDrawHistoryActivity") != null) {
					AppManager.getAppManager().getActivityByName("WithDrawHistoryActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_PUTBUYHISTORY:
				if (AppManager.getAppManager().getActivityByName("PaymentActivity") != null) {
					AppManager.getAppManager().getActivityByName("PaymentActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_BOUDLIST:
				// Bond list: the ten-minute check applies here, while the full bond list and the
				// bond advertisement below reach the same tab without it.
				if (lastTime != 0 && new Date().getTime() - lastTime > OVERTIME) {
					if (AppManager.getAppManager().getTabActivityByName("TabBondActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabBondActivity").refresh(msg.what, msg.obj,
								1001);
					}
					break;
				} else {
					if (AppManager.getAppManager().getTabActivityByName("TabBondActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabBondActivity").refresh(msg.what, msg.obj, msg.arg1);
					}
					break;
				}
			case TaskType.TS_BOUDLISTALL:
				if (AppManager.getAppManager().getTabActivityByName("TabBondActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabBondActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			// Both bond detail cases are fetched the same way in doTask; only the receiving screen
			// differs.
			case TaskType.TS_BOUDDETAIL:
				if (AppManager.getAppManager().getActivityByName("ProductDetailActivity2") != null) {
					AppManager.getAppManager().getActivityByName("ProductDetailActivity2").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case TaskType.TS_GUANGGAOBOND:
				if (AppManager.getAppManager().getTabActivityByName("TabBondActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabBondActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case TaskType.TS_BOUDOVERDETAIL:
				if (AppManager.getAppManager().getActivityByName("MyBondDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("MyBondDetailActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			// Unknown IDs reach no screen, but they still fall through to the timestamp update
			// below.
			default:
				break;
			}
			// Runs after every message, whatever its type, so the next timeout check measures the
			// gap since this reply. The checks above must read lastTime before this line,
			// otherwise the gap would always be near zero.
			lastTime = new Date().getTime();
		}
	};

	/**
	 * 功能说明：根据ID执行处理函数;完成后自动从任务队列中删除当前任务
	 * 
	 * @param ts
	 *            ：Task任务
	 */
	private void doTask(Task ts) {

		// obtainMessage takes a Message from the shared pool, already targeted at hand. Its what,
		// obj and arg1 start as 0, null and 0, so a case that sets nothing sends status 0 with no
		// result.
		Message mes = hand.obtainMessage();
		// The task ID becomes msg.what, the key the handler switches on; a reply reaches a screen
		// only if the handler's switch lists the same constant.
		mes.what = ts.getTaskID();

		// Each case reads its parameters from the task's map by fixed keys (a missing key yields
		// null) and calls one request. The result goes into obj, with 8 in arg1 when the call
		// returns null and 3 when it throws JSONException. Only JSONException is caught, so any
		// other exception leaves doTask before the task is removed or a message is sent.
		switch (ts.getTaskID()) {
		case TaskType.TS_EXAM_GETINITIALIZEDATA: // 广告
			try {
				HashMap phlist = ts.getTaskParam();
				ArrayList<Map<String, Object>> response = NewsUtil.getGuanggao(phlist);
				mes.obj = response;
				// The break inside try exits the switch once the result is stored. This case has
				// no null check, so a null result is sent with status 0.
				break;
			} catch (JSONException e1) {
				e1.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_SALE_PRODUCT_LIST: // 热卖产品列表查询
			try {
				// The empty string is passed as the second argument of all three product-list
				// queries.
				ArrayList<Map<String, Object>> response = NewsUtil.queryHotProductList(this, "");
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_PRODUCT_LIST: // 产品列表查询
			try {
				ArrayList<Map<String, Object>> response = NewsUtil.queryProductList(this, "");
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_ALL_PRODUCT_LIST: // 全部产品查询
			try {
				ArrayList<Map<String, Object>> response = NewsUtil.queryAllProductList(this, "");
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_USER_LOGIN:
			try {
				// Login takes a whole TbUser object from the param map under the key tbUser, not
				// separate strings.
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				HashMap<String,Object> return_map = MemberUtil.login(this, tbUser);
				if (return_map == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = return_map;
					// A successful login (code "200") sets lastTime here, on the worker thread, so
					// the ten-minute window starts at the login even before its reply is handled.
					if(return_map.get("code").equals("200")){
						
						lastTime = new Date().getTime();
					}
				}
			} catch (JSONException e) {
				// Unlike the other cases, a JSON error during login is reported as 8, the same
				// status as a null response, and no stack trace is printed.
				mes.arg1 = 8;
			}
			break;
		case TaskType.TS_EXAM_USER_REGIST:
			try {
				String loginName = (String) ts.getTaskParam().get("loginName");
				String userPass = (String) ts.getTaskParam().get("userPass");
				String inviteCode = (String) ts.getTaskParam().get("inviteCode");
				String cellPhone = (String) ts.getTaskParam().get("cellPhone");
				String captcha = (String) ts.getTaskParam().get("captcha");
				String timestamp = (String) ts.getTaskParam().get("timestamp");
				// The password is hashed with MD5Util.MD5 before it is passed on, as are the
				// password values in the later registration, password, trade-password and payment
				// cases; the other strings are sent as given.
				Map<String, Object> response = MemberUtil.regist(this, loginName, MD5Util.MD5(userPass), inviteCode, cellPhone, captcha, timestamp);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_USER_REGIST_NEXT:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String userName = (String) ts.getTaskParam().get("userName");
				String idCard = (String) ts.getTaskParam().get("idCard");
				String bankCardId = (String) ts.getTaskParam().get("bankCardId");
				String bankName = (String) ts.getTaskParam().get("bankName");
				String bankPhone = (String) ts.getTaskParam().get("bankPhone");
				String transactionPass = (String) ts.getTaskParam().get("transactionPass");
				// Second registration step: identity and bank details go through unchanged and
				// only transactionPass is hashed.
				Map<String, Object> response = MemberUtil.registNext(this, userId, userName, idCard, bankCardId, bankName, bankPhone,
						MD5Util.MD5(transactionPass));
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_USER_FORGET_PWD:
			try {
				String loginName = (String) ts.getTaskParam().get("loginName");
				String captcha = (String) ts.getTaskParam().get("captcha");
				String timestamp = (String) ts.getTaskParam().get("timestamp");
				String status = (String) ts.getTaskParam().get("status");
				// First step of a password reset: it sends the login name, captcha, timestamp and
				// status from the map; the new password goes in a separate
				// TS_EXAM_USER_FORGET_PWD_NEXT task.
				Map<String, Object> response = MemberUtil.forgetUserPwd(this, loginName, captcha, timestamp, status);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_JIAOYIMIMA_1:
			try {
				String idCard = (String) ts.getTaskParam().get("idCard");
				String captcha = (String) ts.getTaskParam().get("captcha");
				String timestamp = (String) ts.getTaskParam().get("timestamp");
				String status = (String) ts.getTaskParam().get("status");
				Map<String, Object> response = MemberUtil.acountUserPwd(this, idCard, captcha, timestamp, status);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_JIAOYIMIMA_2:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String status = (String) ts.getTaskParam().get("status");
				String newPassword = (String) ts.getTaskParam().get("newPassword");
				// Trade password change hashes newPassword only; the earlier step
				// TS_EXAM_JIAOYIMIMA_1 sends identity card, captcha and timestamp without any
				// password.
				Map<String, Object> response = MemberUtil.modofyAcountUserPwd(this, userId, status, MD5Util.MD5(newPassword));
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_USER_MODIFY_PWD:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String status = (String) ts.getTaskParam().get("status");
				String newPassword = (String) ts.getTaskParam().get("newPassword");
				String oldpassword = (String) ts.getTaskParam().get("oldpassword");
				// The hash of the old password is passed before the hash of the new one.
				Map<String, Object> response = MemberUtil.modofyUserPwd(this, userId, status, MD5Util.MD5(oldpassword), MD5Util.MD5(newPassword));
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		// Four captcha requests follow, each with its own MemberUtil call and lookup key.
		// Registration and mobile change use the phone number, password reset uses the login name,
		// and trade password uses the identity card; each also passes the map's status value.
		case TaskType.TS_SERCH_CAPTCHA:
			try {
				String phoneNumber = (String) ts.getTaskParam().get("phoneNumber");
				String status = (String) ts.getTaskParam().get("status");
				Map<String, Object> response = MemberUtil.getCaptcha(this, phoneNumber, status);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SERCH_CAPTCHA_FORGET_PWD:
			try {
				String loginName = (String) ts.getTaskParam().get("loginName");
				String status = (String) ts.getTaskParam().get("status");
				Map<String, Object> response = MemberUtil.getForgetUserPwdCaptcha(this, loginName, status);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SERCH_CAPTCHA_JIAOYI:
			try {
				String idCard = (String) ts.getTaskParam().get("idCard");
				String status = (String) ts.getTaskParam().get("status");
				Map<String, Object> response = MemberUtil.getAcountPwdCaptcha(this, idCard, status);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SERCH_CAPTCHA_MODIFY_MOBILE:
			try {
				String phoneNumber = (String) ts.getTaskParam().get("phoneNumber");
				String status = (String) ts.getTaskParam().get("status");
				Map<String, Object> response = MemberUtil.getMobilePwdCaptcha(this, phoneNumber, status);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_MODIFY_USER_MOBILE:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String captcha = (String) ts.getTaskParam().get("captcha");
				String timestamp = (String) ts.getTaskParam().get("timestamp");
				String phoneNumber = (String) ts.getTaskParam().get("phoneNumber");
				Map<String, Object> response = MemberUtil.modifyUserMobile(this, userId, captcha, timestamp, phoneNumber);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_USER_SHOUYI:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				// This case and TS_SEARCH_USER_ACOUNT_INFO make the same MemberUtil.getUserInfo
				// call. Only the handler's routing differs, and only this one is subject to the
				// ten-minute check.
				Map<String, Object> response = MemberUtil.getUserInfo(this, userId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_USER_ACOUNT_INFO:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				Map<String, Object> response = MemberUtil.getUserInfo(this, userId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_PAY_PWD:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String transactionPass = (String) ts.getTaskParam().get("transactionPass");
				String money = (String) ts.getTaskParam().get("money");
				String productName = (String) ts.getTaskParam().get("productName");
				String userIp = (String) ts.getTaskParam().get("userIp");
				String terminalType = (String) ts.getTaskParam().get("terminalType");
				String userUA = (String) ts.getTaskParam().get("userUA");
				String terminalId = (String) ts.getTaskParam().get("terminalId");
				// Payment: transactionPass is hashed, while the amount, product name and terminal
				// details are passed as strings from the map.
				Map<String, Object> response = MemberUtil.payMoney(this, userId, MD5Util.MD5(transactionPass), money, productName, userIp,
						terminalType, userUA, terminalId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_MY_PRODUCT_LIST:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				// The result here is a map of lists rather than a list, and it is sent as is.
				Map<String, ArrayList<Map<String, Object>>> response = NewsUtil.queryMyProductList(this, userId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_SENDFEEDBACK: // 意见反馈
			try {
				// The feedback text is read under the key feedback_s.
				String feedback = (String) ts.getTaskParam().get("feedback_s");
				String userId = (String) ts.getTaskParam().get("userId");
				Map<String, Object> response = NewsUtil.sendFeedback(this, userId, feedback);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_PRODUCT_PROFIT:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String productId = (String) ts.getTaskParam().get("productId");
				Map<String, Object> response = NewsUtil.queryMyProductPro(this, userId, productId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SERCH_BANK_INFO:
			try {
				// The bank list query reads no task parameters; the empty string goes in the
				// second argument.
				ArrayList<Map<String, Object>> response = NewsUtil.queryBankInfoList(this, "");
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SHARE_CODE:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				Map<String, Object> response = MemberUtil.getShareCode(this, userId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SEARCH_P_PRODUCT_INFO:
			try {
				String productId = (String) ts.getTaskParam().get("productId");
				Map<String, Object> response = NewsUtil.queryOneProductInfo(this, productId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_BOUDDETAIL:
			try {
				String productId = (String) ts.getTaskParam().get("productId");
				// Both bond detail cases call queryBondProductInfo with productId.
				Map<String, Object> response = NewsUtil.queryBondProductInfo(this, productId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_BOUDOVERDETAIL:
			try {
				String productId = (String) ts.getTaskParam().get("productId");
				Map<String, Object> response = NewsUtil.queryBondProductInfo(this, productId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_EXAM_USER_FORGET_PWD_NEXT:
			try {
				String loginName = (String) ts.getTaskParam().get("loginName");
				String newPassword = (String) ts.getTaskParam().get("newPassword");
				Map<String, Object> response = MemberUtil.forgetUserPwdNext(this, loginName, MD5Util.MD5(newPassword));
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_ORDER_ORDERPRODUCT:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				// The order cases pass the whole parameter map to NewsUtil, so the caller decides
				// which keys are sent.
				Map<String, Object> response = NewsUtil.orderProduct(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_ORDER_DELETEORDER:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				Map<String, Object> response = NewsUtil.deleteOrder(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_ORDER_ORDERLIST:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				ArrayList<Map<String, Object>> response = NewsUtil.orderProductList(this, userId);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_ORDER_OVERORDER:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				// Calls deleteOrder exactly as TS_ORDER_DELETEORDER does; the reply is routed to
				// BuyflowActivity instead of the settings tab.
				Map<String, Object> response = NewsUtil.deleteOrder(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_SAVE_ACCTINFO:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				Map<String, Object> response = NewsUtil.saveAcctInfo(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_PUTCHARGEACCT:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				// Top-up and withdrawal both call putAcct with the whole map, and their history
				// cases both call getAcct; only the map contents and the handler's target set them
				// apart.
				Map<String, Object> response = NewsUtil.putAcct(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_GETCHARGEACCT:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				ArrayList<Map<String, Object>> response = NewsUtil.getAcct(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_PUTWITHDRAWACCT:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				Map<String, Object> response = NewsUtil.putAcct(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_GETWITHDRAWACCT:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				ArrayList<Map<String, Object>> response = NewsUtil.getAcct(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_PUTBUYHISTORY:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
				Map<String, Object> response = NewsUtil.putBuyHistory(this, usermap);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_BOUDLIST:
			try {
				ArrayList<Map<String, Object>> response = NewsUtil.queryBondProductList(this, "");
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_BOUDLISTALL:
			try {
				HashMap phlist = ts.getTaskParam();
				ArrayList<Map<String, Object>> response = NewsUtil.queryAllBondProductList(this, phlist);
				if (response == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case TaskType.TS_GUANGGAOBOND:
			try {
				HashMap phlist = ts.getTaskParam();
				// Same request as TS_EXAM_GETINITIALIZEDATA, with no context argument and no null
				// check; the handler routes this reply to the bond tab instead.
				ArrayList<Map<String, Object>> response = NewsUtil.getGuanggao(phlist);
				mes.obj = response;
			} catch (JSONException e1) {
				e1.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		// An unknown ID still gets a message sent, with only what set.
		default:
			break;
		}
		// remove(Object) drops the first entry equal to ts, so if the same task was queued twice,
		// the second copy stays and runs again.
		allTask.remove(ts);
		// sendMessage queues the message and returns at once, so the worker moves on to the next
		// task while the screen is refreshed on the handler's thread.
		hand.sendMessage(mes);
	}
}
