/*
 * Lets a logged-in user choose an amount for a product and submit the purchase through
 * IPSp2pPluginAssist, then records it with a task. onCreate builds the screen from the launching
 * intent's extras, and onResume reloads the balance from the login info. imgClick steps the amount
 * and the step size within fixed bounds. buy checks the amount against ipsBalance and hands a
 * Bundle to the plugin. The plugin's answer arrives in onNewIntent, which lowers both balances and
 * queues TS_PUTBUYHISTORY, whose reply reaches refresh; goback and the back key return the
 * remaining purchasable amount as kegoujine.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordeza.p2p.utils.IPSp2pPluginAssist;
import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.common.util.Utils;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PaymentActivity extends WealthActivity {

	TextView my_balance;

	WaitingDialog wd;

	private EditText payMoney;

	/**
	 * Lower bound for the amount: the qitou_s extra with commas and 元 removed, parsed as a double
	 * each time imgClick needs it.
	 */
	private String qitou_s_s;

	/**
	 * Upper bound for the amount: the keshoujine extra cleaned the same way.
	 */
	private String keshou_s_s;

	private EditText dizeng_s;

	/**
	 * Step used by jian_dizeng and jia_dizeng to change the step field; set once in initView from
	 * the dizengjine extra.
	 */
	private int dizeng_money_start = 0;

	/**
	 * Floor that jian_dizeng won't let the step go below; initView gives it the same parsed value
	 * as dizeng_money_start.
	 */
	private int dizeng_money_end = 0;

	private String dizengjine_s;

	/**
	 * Bill number of the latest buy, sent again as billId when onNewIntent records the purchase;
	 * empty until buy passes the balance check.
	 */
	private String no = "";

	TextView canbuy_balance;

	/**
	 * Balance that buy checks against; onNewIntent subtracts each confirmed purchase from it.
	 */
	BigDecimal ipsBalance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		wd = new WaitingDialog(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		my_balance.setText(ac.getLoginInfo().getIPSBalance());

		// onNewIntent runs before onResume and has already written the reduced balance into the
		// login info, so this reload keeps it.
		ipsBalance = new BigDecimal(ac.getLoginInfo().getIPSBalance());
	}

	private void initView() {

		TextView product_name = (TextView) findViewById(R.id.product_name);
		canbuy_balance = (TextView) findViewById(R.id.canbuy_balance);
		my_balance = (TextView) findViewById(R.id.my_balance);

		product_name.setText(getIntent().getStringExtra("productName"));
		canbuy_balance.setText(Utils.moneyNoEnd(U.delSpe(U.delCommer(getIntent().getStringExtra("keshoujine")))));
		my_balance.setText(ac.getLoginInfo().getIPSBalance());

		payMoney = (EditText) findViewById(R.id.pay_money);
		dizeng_s = (EditText) findViewById(R.id.dizeng_money);

		// Both extras are required here, since a missing one makes replaceAll throw
		// NullPointerException.
		qitou_s_s = getIntent().getStringExtra("qitou_s").replaceAll(",", "").replaceAll("元", "");

		keshou_s_s = getIntent().getStringExtra("keshoujine").replaceAll(",", "").replaceAll("元", "");

		dizengjine_s = U.delSpe(U.delCommer(getIntent().getStringExtra("dizengjine")));

		// Integer.parseInt needs a whole number, e.g. "100" gives 100, while "100.00" throws
		// NumberFormatException.
		dizeng_money_start = Integer.parseInt(U.delCommer(dizengjine_s));

		dizeng_money_end = Integer.parseInt(U.delCommer(dizengjine_s));

		dizeng_s.setText(dizengjine_s);

		// Drops the last character of qitou_s and its commas to get the starting amount, e.g.
		// "1,000元" becomes "1000".
		payMoney.setText(getIntent().getStringExtra("qitou_s").substring(0, getIntent().getStringExtra("qitou_s").length() - 1).replaceAll(",", ""));

	}

	public void myCharge(View v) {
		Intent i = new Intent(this, RechargeActivity.class);
		i.putExtra("userId", ((AppContext) getApplication()).getLoginInfo().getUserId());
		startActivity(i);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Acts only when pErrCode equals MG00000F; any other code, or none, leaves the balances
		// alone and records nothing.
		if (intent.getExtras().getString("pErrCode") != null && intent.getExtras().getString("pErrCode").equals("MG00000F")) {

			// Works from the shown text, e.g. a purchasable amount of 5000 and a paid amount of
			// 1000 leave 4000.
			BigDecimal canbuyBefore = new BigDecimal(U.delSpe(canbuy_balance.getText().toString()));
			BigDecimal payAmount = new BigDecimal(payMoney.getText().toString());

			BigDecimal canbuyAfter = canbuyBefore.subtract(payAmount);
			canbuy_balance.setText(Utils.moneyTwoEnd(canbuyAfter + ""));

			// The same amount is taken off the cached balance, the label, the login info and the
			// stored property, so onResume and other screens read the new figure.
			ipsBalance = ipsBalance.subtract(payAmount);
			my_balance.setText(ipsBalance + "");
			ac.getLoginInfo().setIPSBalance(ipsBalance + "");

			// 保存理财可用余额
			ac.setProperty("user.IPSBalance", ipsBalance + "");

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", ac.getLoginInfo().getUserId());
			map.put("productId", getIntent().getStringExtra("productId"));
			map.put("money", payMoney.getText().toString());
			map.put("billId", no);
			map.put("type",getIntent().getStringExtra("type"));
			Task ts = new Task(TaskType.TS_PUTBUYHISTORY, map);
			// refresh dismisses the dialog when the task reply arrives.
			if (wd.isShowing() == false) {
				wd.show();
			}
			MainService.newTask(ts);
		}
	}

	public void buy(View v) {
		// An empty field counts as 0.
		if (payMoney.getText().toString().equals("")) payMoney.setText("0");
		// compareTo returns 1 only when the amount exceeds ipsBalance, so an amount equal to the
		// balance is allowed through.
		if ((new BigDecimal(payMoney.getText().toString()).compareTo(ipsBalance)) == 1) {
			UI.showInfo(this, R.string.pay_tips);
		} else {
			String pMerCode = "YOUR_MERCHANT_CODE";
			// Time-based bill number, kept in no so that onNewIntent can send it as billId.
			no = "TB" + System.currentTimeMillis();
			String pMerBillNo = no;
			String pMerDate = Utils.dateFomart1(new Date());
			String pBidNo;
			// A type of "1" gives the ZQPRIFIX prefix and any other value gives XTPRIFIX; a
			// missing type extra throws.
			if (getIntent().getStringExtra("type").equals("1")) {
				pBidNo = AppContext.ZQPRIFIX + getIntent().getStringExtra("productId");
			} else {
				pBidNo = AppContext.XTPRIFIX + getIntent().getStringExtra("productId");
			}
			String pContractNo = "zm" + System.currentTimeMillis();
			String pRegType = "3";
			String pAuthNo = "";
			// The authorised amount and the traded amount are the same formatted value.
			String pAuthAmt = Utils.doubleEnd(payMoney.getText().toString());
			String pTrdAmt = Utils.doubleEnd(payMoney.getText().toString());
			String pFee = "0.00";
			String pAcctType = "1";
			String pIdentNo = ac.getLoginInfo().getIdentifyNo();
			String pRealName = ac.getLoginInfo().getBankUserName();
			String pIpsAcctNo = ac.getLoginInfo().getIpsNo();
			String pUse = "商用";
			String pS2SUrl = "http://203.0.113.10/pay/buyback";
			String pMemo1 = ac.getLoginInfo().getUserId();
			String pMemo2 = "test" + getIntent().getStringExtra("productId");
			String pMemo3 = getIntent().getStringExtra("type");

			Bundle biddingInfo = new Bundle();
			biddingInfo.putString("pMerCode", pMerCode);
			biddingInfo.putString("pUserAccCode", pIpsAcctNo);
			biddingInfo.putString("pMerBillNo", pMerBillNo);
			biddingInfo.putString("pMerDate", pMerDate);
			biddingInfo.putString("pBidNo", pBidNo);
			biddingInfo.putString("pContractNo", pContractNo);
			biddingInfo.putString("pRegType", pRegType);
			biddingInfo.putString("pAuthNo", pAuthNo);
			biddingInfo.putString("pAuthAmt", pAuthAmt);
			biddingInfo.putString("pTrdAmt", pTrdAmt);
			biddingInfo.putString("pFee", pFee);
			biddingInfo.putString("pAcctType", pAcctType);
			biddingInfo.putString("pIdentNo", pIdentNo);
			biddingInfo.putString("pRealName", pRealName);
			biddingInfo.putString("pAccount", pIpsAcctNo);
			biddingInfo.putString("pUse", pUse);
			biddingInfo.putString("pS2SUrl", pS2SUrl);
			biddingInfo.putString("pMemo1", pMemo1);
			biddingInfo.putString("pMemo2", pMemo2);
			biddingInfo.putString("pMemo3", pMemo3);
			// Returns nothing; the plugin's outcome comes back later through onNewIntent.
			IPSp2pPluginAssist.start2IPSp2pPlugin(104, this, biddingInfo);
		}
	}

	public void imgClick(View v) {
		if (payMoney.getText().toString().equals("")) payMoney.setText("0");
		switch (v.getId()) {
			case R.id.jian_icon:
				// The amount is cut to an int before stepping down, then clamped to the range from
				// qitou to keshou with a message. Example: amount 1000, step 100, lower bound 1000
				// gives 900, which is reset to 1000.
				int payValue = (int) Double.parseDouble(payMoney.getText().toString());
				int dizengValue = Integer.parseInt(dizeng_s.getText().toString());
				int qitouValue = (int) Double.parseDouble(qitou_s_s);
				int keshouValue = (int) Double.parseDouble(keshou_s_s);
				payValue = payValue - dizengValue;
				payMoney.setText(String.valueOf(payValue));
				if (payValue < qitouValue) {
					payMoney.setText(String.valueOf(qitouValue));
					UI.showError(PaymentActivity.this, R.string.pay_bigger);
				} else if (payValue > keshouValue) {
					payMoney.setText(String.valueOf(keshouValue));
					UI.showError(PaymentActivity.this, R.string.pay_less);
				}
				break;
			// Stepping up checks only the upper bound, e.g. amount 4950 with step 100 against
			// keshou 5000 is clamped to 5000.
			case R.id.jia_icon:
				int payValue2 = (int) Double.parseDouble(payMoney.getText().toString());
				int dizengValue2 = Integer.parseInt(dizeng_s.getText().toString());
				int keshouValue2 = (int) Double.parseDouble(keshou_s_s);
				payValue2 = payValue2 + dizengValue2;
				payMoney.setText(String.valueOf(payValue2));
				if (payValue2 > keshouValue2) {
					payMoney.setText(String.valueOf(keshouValue2));
					UI.showError(PaymentActivity.this, R.string.pay_less);
				}
				break;
			// Lowers the step by dizeng_money_start but not below dizeng_money_end; with both at
			// 100, a step of 300 becomes 200 and a step of 100 stays 100.
			case R.id.jian_dizeng:
				int dizengValue3 = Integer.parseInt(dizeng_s.getText().toString());
				int sumValue = dizengValue3 - dizeng_money_start;
				if (sumValue < dizeng_money_end) {
					dizeng_s.setText(String.valueOf(dizeng_money_end));
				} else {
					dizeng_s.setText(String.valueOf(sumValue));
				}
				break;
			// Raising the step has no upper limit.
			case R.id.jia_dizeng:
				int dizengValue4 = Integer.parseInt(dizeng_s.getText().toString());
				int sumValue2 = dizengValue4 + dizeng_money_start;
				dizeng_s.setText(String.valueOf(sumValue2));
				break;
		}
	}

	@Override
	public void init() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		if (wd.isShowing()) {
			wd.dismiss();
		}

		int type = (Integer) param[0];
		switch (type) {
			case TaskType.TS_PUTBUYHISTORY:
				if (param[2] != null && (Integer) param[2] != 0) {
					UI.showError(PaymentActivity.this, R.string.http_exception_error);
					return;
				}
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				// A reply code other than 200 shows the server's message; a 200 reply needs no
				// further UI change.
				if (Integer.parseInt(newsList.get("code").toString()) != 200) {
					UI.showInfo(PaymentActivity.this, newsList.get("message").toString());
				}
				break;
		}

	}

	@Override
	public void processDialogOK(int type, Object tag2) {
		super.processDialogOK(type, tag2);
	}

	/**
	 * Hands the shown purchasable amount back to the caller as kegoujine with RESULT_OK.
	 */
	@Override
	public void goback(View v) {
		Intent i = new Intent();
		i.putExtra("kegoujine", canbuy_balance.getText().toString());
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as goback.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent();
			i.putExtra("kegoujine", canbuy_balance.getText().toString());
			setResult(RESULT_OK, i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
