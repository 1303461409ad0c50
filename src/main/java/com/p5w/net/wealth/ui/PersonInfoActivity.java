/*
 * Shows the user's account screen: login name, coin count and totals, plus masked personal and
 * bank details with recharge and withdraw actions when the user has a payment account number.
 * initViews sets the first state from the cached login info. Each onResume then queues
 * TS_SEARCH_USER_ACOUNT_INFO, and refresh redraws the screen from the reply and copies its fields
 * into stored properties and the login info. The share button queues TS_SHARE_CODE, and refresh
 * opens the share sheet with the returned code. One WaitingDialog is shown before each task and
 * dismissed as soon as refresh runs.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 *
 */
public class PersonInfoActivity extends WealthActivity {

	/**
	 * Header labels, rewritten from every successful account reply whether or not a payment
	 * account exists.
	 */
	private TextView userName, zhimaBi, zongTouzi, zongShouyi;

	private Button bangkaCard;

	private LinearLayout bangka,setJiaoyimima;

	private ImageButton setBack;

	private Button shareBtn;
	/**
	 * Assigned in onCreate from getApplication(); the handlers read and update login data through
	 * it.
	 */
	AppContext ac;

	WaitingDialog wd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_setting);
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
	}

	/** 初始化控件 */
	private void initViews() {
		// An empty ipsNo shows the not-opened layout and disables the account buttons until a
		// reply reports an account number.
		if (ac.getLoginInfo().getIpsNo().isEmpty()) {

			findViewById(R.id.haspay_lay).setVisibility(View.GONE);
			findViewById(R.id.notpay_lay).setVisibility(View.VISIBLE);
			setBt(false);

		} else {
			setBt(true);
		}
		userName = (TextView) findViewById(R.id.textView3);
		zhimaBi = (TextView) findViewById(R.id.textView4);
		zongTouzi = (TextView) findViewById(R.id.zongzichan);
		zongShouyi = (TextView) findViewById(R.id.leijishouyi);

		setJiaoyimima = (LinearLayout) findViewById(R.id.set_jiaoyimima);
		bangka = (LinearLayout) findViewById(R.id.bangka);
		bangkaCard = (Button) findViewById(R.id.bangka_card);

		// A non-empty id card hides the card-binding row; refresh applies the same check after
		// each reply.
		if (!ac.getLoginInfo().getIdCard().isEmpty()) {
			bangka.setVisibility(View.GONE);
		}

		shareBtn = (Button) findViewById(R.id.share_btn);
		setBack = (ImageButton) findViewById(R.id.set_back);

		setBack.setOnClickListener(onClickListener);
		shareBtn.setOnClickListener(onClickListener);
		setJiaoyimima.setOnClickListener(onClickListener);
		bangkaCard.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves the back, trade password, card binding and share views, and share is the
	 * only case that starts a task.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent homeIntent = null;
			switch (v.getId()) {
				case R.id.set_back:
					finish();
					break;
				case R.id.set_jiaoyimima:// 设置交易密码
					homeIntent = new Intent(PersonInfoActivity.this, UserSalePwdActivity.class);
					startActivity(homeIntent);
					break;
				case R.id.bangka_card:// 绑卡
					homeIntent = new Intent(PersonInfoActivity.this, Regist2Activity.class);
					startActivity(homeIntent);
					break;
				case R.id.share_btn:// 分享
					HashMap<String, Object> p = new HashMap<String, Object>();
					p.put("userId", ac.getLoginInfo().getUserId());
					Task ts = new Task(TaskType.TS_SHARE_CODE, p);
					if (wd.isShowing() == false) {
						wd.show();
					}
					MainService.newTask(ts);
					break;
				default:
					break;
			}
		}
	};

	/** 充值 */
	public void recharge(View v) {
		Intent i = new Intent(this, RechargeActivity.class);
		i.putExtra("userId", ac.getLoginInfo().getUserId());
		startActivity(i);
	}

	/** 充值明细 */
	public void rechargeList(View v) {

		Intent i = new Intent(this, ChargeHistoryActivity.class);
		i.putExtra("userId", ac.getLoginInfo().getUserId());
		startActivity(i);
	}

	/** 提现 */
	public void withdraw(View v) {
		Intent i = new Intent(this, WithdrawMoneyActivity.class);
		i.putExtra("userId", ac.getLoginInfo().getUserId());
		// Passes the cached balance as mymoney, which refresh keeps current.
		i.putExtra("mymoney", ac.getLoginInfo().getIPSBalance());
		startActivity(i);

	}

	/** 提现明细 */
	public void withdrawList(View v) {

		Intent i = new Intent(this, WithDrawHistoryActivity.class);
		i.putExtra("userId", ac.getLoginInfo().getUserId());
		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Queries on every resume, so the figures are reloaded each time the screen returns to the
		// front.
		loadLvNewsData(2);
	}

	/**
	 * Only action 2 is handled; any other value does nothing.
	 */
	public void loadLvNewsData(int action) {

		switch (action) {

			case 2:
				HashMap<String, Object> lp = new HashMap<String, Object>();
				lp.put("userId", ac.getLoginInfo().getUserId());
				Task ts = new Task(TaskType.TS_SEARCH_USER_ACOUNT_INFO, lp);
				if (wd.isShowing() == false) {
					wd.show();
				}
				MainService.newTask(ts);
				break;
		}

	}

	@Override
	public void init() {

	}

	public void creatPayNo(View v) {
		Intent i = new Intent(this, CreatAccountActivity.class);
		i.putExtra("userMobile", ac.getLoginInfo().getCellPhone());
		i.putExtra("userId", ac.getLoginInfo().getUserId());
		startActivity(i);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		if (wd.isShowing()) {
			wd.dismiss();
		}
		
		// param[0] is the task type, param[1] the reply map and param[2] an error code; a
		// non-null, nonzero code means param[1] is not read.
		int type = (Integer) param[0];
		switch (type) {
			case TaskType.TS_SEARCH_USER_ACOUNT_INFO:

				if (param[2] != null && (Integer) param[2] != 0) {
					int errorCode = (Integer) param[2];
					// Error 1001 ends the session: login state and cached info are cleared and the
					// login screen opens. Any other error returns without a message.
					if (errorCode == 1001) {
						ac.setLogin(false);
						ac.cleanLoginInfo();
						UI.showToast(this, "登录过期，请重新登录.");
						Intent i = new Intent(this, LoginDialog.class);
						startActivity(i);
					} 
					return;
				}
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				int updateUser_code = Integer.parseInt(newsList.get("code").toString());
				if (updateUser_code == 200) {

					// A missing or empty ipsAcctNo switches to the not-opened layout. Otherwise
					// each detail key read below must be present, since toString on a missing key
					// throws.
					if (newsList.get("ipsAcctNo") == null || (newsList.get("ipsAcctNo").toString()).equals("")) {
						findViewById(R.id.haspay_lay).setVisibility(View.GONE);
						findViewById(R.id.notpay_lay).setVisibility(View.VISIBLE);
						findViewById(R.id.ips_lay).setVisibility(View.GONE);
						setBt(false);
					} else {
						findViewById(R.id.ips_lay).setVisibility(View.VISIBLE);
						findViewById(R.id.haspay_lay).setVisibility(View.VISIBLE);
						findViewById(R.id.notpay_lay).setVisibility(View.GONE);
						setBt(true);
						TextView ips_no = (TextView) findViewById(R.id.ips_no);
						TextView regest_mail = (TextView) findViewById(R.id.regest_mail);
						TextView name = (TextView) findViewById(R.id.name);
						TextView identify = (TextView) findViewById(R.id.identify);
						TextView sex = (TextView) findViewById(R.id.sex);
						TextView conn_bank = (TextView) findViewById(R.id.conn_bank);
						TextView end_no = (TextView) findViewById(R.id.end_no);
						TextView bank_myname = (TextView) findViewById(R.id.bank_myname);

						ips_no.setText(newsList.get("ipsAcctNo").toString());
						regest_mail.setText(newsList.get("email").toString());
						String n = newsList.get("bkAccName").toString();
						String x = "";
						// Keeps only the first character and stars the rest, e.g. a
						// three-character name becomes its first character plus "**". A
						// one-character name is shown as is, and an empty one throws from
						// substring.
						for (int i = 1; i < n.length(); i++) {
							x = x + "*";
						}
						n = n.substring(0, 1) + x;
						name.setText(n);

						String s = newsList.get("identNo").toString();
						// Keeps the first 3 and last 4 characters with 11 stars between, so an
						// 18-character number stays 18 characters long; one shorter than 4
						// characters throws.
						s = s.substring(0, 3) + "***********" + s.substring(s.length() - 4);
						identify.setText(s);
						sex.setText(newsList.get("sex").toString());
						conn_bank.setText(newsList.get("bankName").toString());
						end_no.setText(newsList.get("bkAccNo").toString());

						n = newsList.get("userName").toString();
						x = "";
						for (int i = 1; i < n.length(); i++) {
							x = x + "*";
						}
						n = n.substring(0, 1) + x;
						bank_myname.setText(n);

						// 保存IPS用户数据
						ac.setProperty("user.ipsNo", newsList.get("ipsAcctNo").toString());
						ac.setProperty("user.email", newsList.get("email").toString());
						ac.setProperty("user.cellPhone", newsList.get("cellPhone").toString());
						ac.setProperty("user.bankUserName", newsList.get("bkAccName").toString());
						ac.setProperty("user.identifyNo", newsList.get("identNo").toString());
						ac.setProperty("user.sex", newsList.get("sex").toString());
						ac.setProperty("user.userName", newsList.get("userName").toString());
						ac.setProperty("user.IPSBalance", newsList.get("ipsAccountBalance").toString());

						// 保存IPS用户数据到缓存中
						ac.getLoginInfo().setIpsNo(newsList.get("ipsAcctNo").toString());
						ac.getLoginInfo().setEmail(newsList.get("email").toString());
						ac.getLoginInfo().setCellPhone(newsList.get("cellPhone").toString());
						ac.getLoginInfo().setBankUserName(newsList.get("bkAccName").toString());
						ac.getLoginInfo().setIdentifyNo(newsList.get("identNo").toString());
						ac.getLoginInfo().setSex(newsList.get("sex").toString());
						ac.getLoginInfo().setUserName(newsList.get("userName").toString());
						ac.getLoginInfo().setIPSBalance(newsList.get("ipsAccountBalance").toString());
						// 可用余额
						TextView surplus = (TextView) findViewById(R.id.surplus);
						surplus.setText(newsList.get("ipsAccountBalance").toString());

						// A zero or empty balance disables withdraw again after setBt(true), e.g.
						// "0.00" parses to 0; any other value must parse as a double.
						if (newsList.get("ipsAccountBalance").equals("") || (Double.parseDouble(newsList.get("ipsAccountBalance").toString()) == 0)) {
							TextView withdrow_bt = (TextView) findViewById(R.id.withdrow_bt);
							withdrow_bt.setBackgroundResource(R.drawable.zf_88);
							withdrow_bt.setClickable(false);
						} else {
							TextView withdrow_bt = (TextView) findViewById(R.id.withdrow_bt);
							withdrow_bt.setBackgroundResource(R.drawable.zf_80);
							withdrow_bt.setClickable(true);
						}
					}

					// 显示基本信息
					userName.setText(newsList.get("loginName").toString());
					zhimaBi.setText(newsList.get("sesameCoin").toString() + "粒");
					// The total is rounded half up to two places and grouped, e.g. 12345.678 shows
					// as 12,345.68.
					double f = Double.parseDouble(newsList.get("zongzichan").toString());
					BigDecimal b = BigDecimal.valueOf(f);
					DecimalFormat df = new DecimalFormat("####,##0.00");

					zongTouzi.setText(String.valueOf(df.format(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
					zongShouyi.setText(newsList.get("leijishouyi").toString());

					// Re-checked here because the login info may have changed since initViews.
					if (!ac.getLoginInfo().getIdCard().isEmpty()) {
						bangka.setVisibility(View.GONE);
					}
				} else {
					UI.showInfo(this, newsList.get("message").toString());
				}
				break;

			case TaskType.TS_SHARE_CODE:
				if (param[2] != null && (Integer) param[2] != 0) {
					UI.showError(PersonInfoActivity.this, R.string.http_exception_error);
					return;
				}
				Map<String, Object> newsList1 = (Map<String, Object>) param[1];
				int addressBook_code = Integer.parseInt(newsList1.get("code").toString());
				// On 200 the invite text is built from shareCode; any other code shows the
				// server's message instead.
				if (addressBook_code == 200) {
					UI.shareShow(this, "财富通", "邀请码:" 
						+ newsList1.get("shareCode").toString() 
						+ "财富通下载地址:http://www.wealth-app.example/share.html", 
						"http://wealth-app.example/images/1024.png", "http://www.wealth-app.example/share.html");
				} else {
					UI.showInfo(PersonInfoActivity.this, newsList1.get("message").toString());
				}
				break;
		}
	}

	/**
	 * Switches recharge, withdraw and both history buttons together. true shows info_tips with the
	 * zf_79 and zf_80 backgrounds, and false hides it and puts zf_88 on recharge and withdraw.
	 */
	private void setBt(boolean sta) {
		TextView recharge_bt = (TextView) findViewById(R.id.recharge_bt);
		TextView rechargelist_bt = (TextView) findViewById(R.id.rechargelist_bt);
		TextView withdrow_bt = (TextView) findViewById(R.id.withdrow_bt);
		TextView withdrawlist_bt = (TextView) findViewById(R.id.withdrawlist_bt);
		TextView info_tips = (TextView) findViewById(R.id.info_tips);
		if (sta) {
			info_tips.setVisibility(View.VISIBLE);
			recharge_bt.setBackgroundResource(R.drawable.zf_79);
			withdrow_bt.setBackgroundResource(R.drawable.zf_80);
		} else {
			info_tips.setVisibility(View.GONE);
			recharge_bt.setBackgroundResource(R.drawable.zf_88);
			withdrow_bt.setBackgroundResource(R.drawable.zf_88);
		}

		recharge_bt.setClickable(sta);
		withdrow_bt.setClickable(sta);
		rechargelist_bt.setClickable(sta);
		withdrawlist_bt.setClickable(sta);
	}

}
