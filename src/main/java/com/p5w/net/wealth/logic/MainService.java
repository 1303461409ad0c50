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

	public static volatile boolean isrun = false;

	// 当前所有新建的任务
	private static List<Task> allTask = Collections.synchronizedList(new ArrayList<Task>());

	public static void addActivity(WealthActivity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	public static void addTabActivity(MyActionActivity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	public static void removeTabActivity(MyActionActivity activity) {
		AppManager.getAppManager().finishActivity(activity);
	}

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
		allTask.add(ts);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isrun = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isrun = true;
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		while (isrun) {
			if (allTask.size() > 0) {
				doTask(allTask.get(0));
			} else {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * 功能说明：记录上一次发生数据交互的时间戳
	 */
	private double str = 0;

	private double OVERTIME = 10 * 60 * 1000; // 设定超时时间为10分钟

	/**
	 * 功能说明：为doTask方法提供后台接口
	 */
	private final Handler hand = new Handler() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 广告任务
				if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				
				break;
			case 2: // 产品列表查询任务
				if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 3: // 热卖产品查询任务
				if (str != 0 && new Date().getTime() - str > OVERTIME) {
					if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj,
								1001);
					}
					break;
				} else {
					if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
						AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
					}
					break;
				}
			case 4: // 全部产品查询任务
				if (AppManager.getAppManager().getTabActivityByName("TabEssenceActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabEssenceActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				if (AppManager.getAppManager().getActivityByName("ProductListActivity") != null) {
					AppManager.getAppManager().getActivityByName("ProductListActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 5: // 用户登陆
				if (AppManager.getAppManager().getActivityByName("LoginDialog") != null) {
					AppManager.getAppManager().getActivityByName("LoginDialog").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 6: // 用户注册

				if (AppManager.getAppManager().getActivityByName("RegistActivity") != null) {
					AppManager.getAppManager().getActivityByName("RegistActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 7: // 忘记密码
				if (AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 8: // 修改登陆密码
				if (AppManager.getAppManager().getActivityByName("ModifyUserPwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("ModifyUserPwdActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 11: // 获取验证码
				if (AppManager.getAppManager().getActivityByName("RegistActivity") != null) {
					AppManager.getAppManager().getActivityByName("RegistActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 13:
				if (str != 0 && new Date().getTime() - str > OVERTIME) {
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
			case 14:
				if (str != 0 && new Date().getTime() - str > OVERTIME) {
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
			case 15: // 意见反馈
				if (AppManager.getAppManager().getActivityByName("FeedBack") != null) {
					AppManager.getAppManager().getActivityByName("FeedBack").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 16: // 忘记密码
				if (AppManager.getAppManager().getActivityByName("UserSalePwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSalePwdActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 17: // 修改交易密码
				if (AppManager.getAppManager().getActivityByName("UserSalePwdNextActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSalePwdNextActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 18:
				if (AppManager.getAppManager().getActivityByName("Regist2Activity") != null) {
					AppManager.getAppManager().getActivityByName("Regist2Activity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 19:
				if (AppManager.getAppManager().getActivityByName("PersonInfoActivity") != null) {
					AppManager.getAppManager().getActivityByName("PersonInfoActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				if (AppManager.getAppManager().getActivityByName("UserSettingActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSettingActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 20:
				if (AppManager.getAppManager().getActivityByName("PayOrderNextActivity") != null) {
					AppManager.getAppManager().getActivityByName("PayOrderNextActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 21:
				if (AppManager.getAppManager().getActivityByName("MyProductDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("MyProductDetailActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 23:
				if (AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("ForgetUserPwdActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 24:
				if (AppManager.getAppManager().getActivityByName("ForgetUserPwdNextActivity") != null) {
					AppManager.getAppManager().getActivityByName("ForgetUserPwdNextActivity").refresh(msg.what,
							msg.obj, msg.arg1);
				}
				break;
			case 25:
				if (AppManager.getAppManager().getActivityByName("UserSalePwdActivity") != null) {
					AppManager.getAppManager().getActivityByName("UserSalePwdActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 26:
				if (AppManager.getAppManager().getActivityByName("BankInfoListActivity") != null) {
					AppManager.getAppManager().getActivityByName("BankInfoListActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 27:
				if (AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity") != null) {
					AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 28:
				if (AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity") != null) {
					AppManager.getAppManager().getActivityByName("ModifyUserMobileActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 29:
				if (AppManager.getAppManager().getActivityByName("PersonInfoActivity") != null) {
					AppManager.getAppManager().getActivityByName("PersonInfoActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 30:
				if (AppManager.getAppManager().getActivityByName("ProductDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("ProductDetailActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 31:
				if (str != 0 && new Date().getTime() - str > OVERTIME) {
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
			case 32:
				if (AppManager.getAppManager().getTabActivityByName("TabSettingActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabSettingActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 33:
				if (str != 0 && new Date().getTime() - str > OVERTIME) {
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
			case 34:
				if (str != 0 && new Date().getTime() - str > OVERTIME) {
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
			case 35:
				if (AppManager.getAppManager().getActivityByName("CreatAccountActivity") != null) {
					AppManager.getAppManager().getActivityByName("CreatAccountActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 36:
				if (AppManager.getAppManager().getActivityByName("RechargeActivity") != null) {
					AppManager.getAppManager().getActivityByName("RechargeActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 37:
				if (AppManager.getAppManager().getActivityByName("ChargeHistoryActivity") != null) {
					AppManager.getAppManager().getActivityByName("ChargeHistoryActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 38:
				if (AppManager.getAppManager().getActivityByName("WithdrawMoneyActivity") != null) {
					AppManager.getAppManager().getActivityByName("WithdrawMoneyActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 39:
				if (AppManager.getAppManager().getActivityByName("WithDrawHistoryActivity") != null) {
					AppManager.getAppManager().getActivityByName("WithDrawHistoryActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 40:
				if (AppManager.getAppManager().getActivityByName("PaymentActivity") != null) {
					AppManager.getAppManager().getActivityByName("PaymentActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 41:
				if (str != 0 && new Date().getTime() - str > OVERTIME) {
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
			case 42:
				if (AppManager.getAppManager().getTabActivityByName("TabBondActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabBondActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 43:
				if (AppManager.getAppManager().getActivityByName("ProductDetailActivity2") != null) {
					AppManager.getAppManager().getActivityByName("ProductDetailActivity2").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			case 44:
				if (AppManager.getAppManager().getTabActivityByName("TabBondActivity") != null) {
					AppManager.getAppManager().getTabActivityByName("TabBondActivity").refresh(msg.what, msg.obj, msg.arg1);
				}
				break;
			case 45:
				if (AppManager.getAppManager().getActivityByName("MyBondDetailActivity") != null) {
					AppManager.getAppManager().getActivityByName("MyBondDetailActivity").refresh(msg.what, msg.obj,
							msg.arg1);
				}
				break;
			default:
				break;
			}
			str = new Date().getTime();
		}
	};

	/**
	 * 功能说明：根据ID执行处理函数;完成后自动从任务队列中删除当前任务
	 * 
	 * @param ts
	 *            ：Task任务
	 */
	private void doTask(Task ts) {

		Message mes = hand.obtainMessage();
		mes.what = ts.getTaskID();

		switch (ts.getTaskID()) {
		case 1: // 广告
			try {
				HashMap phlist = ts.getTaskParam();
				ArrayList<Map<String, Object>> response = NewsUtil.getGuanggao(phlist);
				mes.obj = response;
				break;
			} catch (JSONException e1) {
				e1.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		case 3: // 热卖产品列表查询
			try {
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
		case 2: // 产品列表查询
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
		case 4: // 全部产品查询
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
		case 5:
			try {
				TbUser tbUser = (TbUser) ts.getTaskParam().get("tbUser");
				HashMap<String,Object> return_map = MemberUtil.login(this, tbUser);
				if (return_map == null) {
					mes.arg1 = 8;
				} else {
					mes.obj = return_map;
					if(return_map.get("code").equals("200")){
						
						str = new Date().getTime();
					}
				}
			} catch (JSONException e) {
				mes.arg1 = 8;
			}
			break;
		case 6:
			try {
				String loginName = (String) ts.getTaskParam().get("loginName");
				String userPass = (String) ts.getTaskParam().get("userPass");
				String inviteCode = (String) ts.getTaskParam().get("inviteCode");
				String cellPhone = (String) ts.getTaskParam().get("cellPhone");
				String captcha = (String) ts.getTaskParam().get("captcha");
				String timestamp = (String) ts.getTaskParam().get("timestamp");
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
		case 18:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String userName = (String) ts.getTaskParam().get("userName");
				String idCard = (String) ts.getTaskParam().get("idCard");
				String bankCardId = (String) ts.getTaskParam().get("bankCardId");
				String bankName = (String) ts.getTaskParam().get("bankName");
				String bankPhone = (String) ts.getTaskParam().get("bankPhone");
				String transactionPass = (String) ts.getTaskParam().get("transactionPass");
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
		case 7:
			try {
				String loginName = (String) ts.getTaskParam().get("loginName");
				String captcha = (String) ts.getTaskParam().get("captcha");
				String timestamp = (String) ts.getTaskParam().get("timestamp");
				String status = (String) ts.getTaskParam().get("status");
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
		case 16:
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
		case 17:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String status = (String) ts.getTaskParam().get("status");
				String newPassword = (String) ts.getTaskParam().get("newPassword");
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
		case 8:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String status = (String) ts.getTaskParam().get("status");
				String newPassword = (String) ts.getTaskParam().get("newPassword");
				String oldpassword = (String) ts.getTaskParam().get("oldpassword");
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
		case 11:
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
		case 23:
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
		case 25:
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
		case 27:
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
		case 28:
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
		case 13:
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
		case 19:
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
		case 20:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
				String transactionPass = (String) ts.getTaskParam().get("transactionPass");
				String money = (String) ts.getTaskParam().get("money");
				String productName = (String) ts.getTaskParam().get("productName");
				String userIp = (String) ts.getTaskParam().get("userIp");
				String terminalType = (String) ts.getTaskParam().get("terminalType");
				String userUA = (String) ts.getTaskParam().get("userUA");
				String terminalId = (String) ts.getTaskParam().get("terminalId");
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
		case 14:
			try {
				String userId = (String) ts.getTaskParam().get("userId");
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
		case 15: // 意见反馈
			try {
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
		case 21:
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
		case 26:
			try {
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
		case 29:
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
		case 30:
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
		case 43:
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
		case 45:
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
		case 24:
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
		case 31:
			try {
				HashMap<String, Object> usermap = ts.getTaskParam();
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
		case 32:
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
		case 33:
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
		case 34:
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
		case 35:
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
		case 36:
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
		case 37:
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
		case 38:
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
		case 39:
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
		case 40:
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
		case 41:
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
		case 42:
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
		case 44:
			try {
				HashMap phlist = ts.getTaskParam();
				ArrayList<Map<String, Object>> response = NewsUtil.getGuanggao(phlist);
				mes.obj = response;
			} catch (JSONException e1) {
				e1.printStackTrace();
				mes.arg1 = 3;
			}
			break;
		default:
			break;
		}
		allTask.remove(ts);
		hand.sendMessage(mes);
	}
}
