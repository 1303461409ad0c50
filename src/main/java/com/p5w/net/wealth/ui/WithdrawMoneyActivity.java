/*
 * Withdraws money from the user's escrow account balance. It shows the balance from the login info
 * and limits the amount field to two decimals. commit checks the amount and hands a Bundle of
 * withdrawal fields to IPSp2pPluginAssist. The plugin's answer arrives in onNewIntent: status "10"
 * lowers the shown balance and queues a TS_PUTWITHDRAWACCT task on MainService. refresh then
 * reports that task's outcome, and the success dialog (type 34) closes the screen. The order
 * number `no` is shared between commit and onNewIntent.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordeza.p2p.utils.IPSp2pPluginAssist;
import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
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

public class WithdrawMoneyActivity extends WealthActivity {

	AppContext ac;
	TextView my_money ;
	/**
	 * Balance as a decimal string; onNewIntent parses it with BigDecimal and replaces it with the
	 * reduced balance.
	 */
	String mymoney;
	WaitingDialog wd;
	/**
	 * Serves both as pMerBillNo sent to the plugin and as the "id" of the queued task, so both
	 * refer to the same order.
	 */
	String no = "";
	String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw);
		
		userId = getIntent().getStringExtra("userId");
		ac = (AppContext)getApplication();
		mymoney = ac.getLoginInfo().getIPSBalance();
		my_money=(TextView)findViewById(R.id.my_money);
		my_money.setText(mymoney);
		
		wd=new WaitingDialog(WithdrawMoneyActivity.this);
		
		 // "CZ" followed by the current epoch milliseconds.
		 no="CZ"+System.currentTimeMillis();
		 

		   EditText et = (EditText) findViewById(R.id.withdraw_money);
		   // Limit the entered amount to two decimal places
		   et.addTextChangedListener(new TextWatcher()
				{

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

				@Override
				public void afterTextChanged(Editable edt) {
				String temp = edt.toString();

				int posDot = temp.indexOf(".");
				// With no dot, or a dot as the first character, nothing is trimmed.
				if (posDot<= 0) return;
				// For "12.345", posDot is 2 and 6-2-1 = 3 digits follow, so index 5 is deleted,
				// giving "12.34". The delete changes edt and runs this method again, which then
				// stops at two digits.
				if (temp.length() - posDot - 1 > 2)
				{
				edt.delete(posDot + 3, posDot + 4);
				}
				}

				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only status "10" goes on to book the withdrawal; any other status does nothing.
		if (intent.getExtras().getString("pStatus") != null && intent.getExtras().getString("pStatus").equals("10")) {
			String pFee = intent.getExtras().getString("pFee");
			
			EditText withdraw_money = (EditText) findViewById(R.id.withdraw_money);
			
			BigDecimal b1 = new BigDecimal(mymoney);
		    BigDecimal b2 = new BigDecimal(withdraw_money.getText().toString());
		    BigDecimal b3 = new BigDecimal(pFee);
		    // The amount is read from the field again at this point. Balance 100.00 minus amount
		    // 30.5 minus fee 2 gives 67.50; BigDecimal keeps the result exact.
		    BigDecimal b4=b1.subtract(b2).subtract(b3);
		    mymoney = b4 + "";
		    my_money.setText(mymoney);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id",no);
			map.put("userId", userId);
			map.put("funds", withdraw_money.getText().toString());
			map.put("date",Utils.timeFomart1(new Date()));
			map.put("type",1);
			Task ts = new Task(TaskType.TS_PUTWITHDRAWACCT,map);
			if (!wd.isShowing()) {
				wd.show();
			}
			MainService.newTask(ts);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		
		 // Each return to the screen gets a fresh order number. Android calls onNewIntent before
		 // onResume, so a returning result still uses the number that commit sent.
		 no="CZ"+System.currentTimeMillis();
	}
	
	public void commit(View v) {
		EditText withdraw_money = (EditText) findViewById(R.id.withdraw_money);
		// Compares against the balance stored in the login info, not the locally reduced mymoney.
		// An empty field skips this check and is rejected at the check further down.
		if (!withdraw_money.getText().toString().equals("")
				&& Double.parseDouble(withdraw_money.getText().toString()) > Double.parseDouble(ac.getLoginInfo().getIPSBalance())) {
			UI.showToast(WithdrawMoneyActivity.this,R.string.withdrow_tips2);
			return;
		}
		
		/**
		 * 商户号1
		 */
		String pMerCode = "000000";
		/**
		 * 商户订单号2
		 */
		String pMerBillNo = no;
		/**
		 * 账户类型3
		 */
		String pAcctType = "1";
		
		/**
		 * 提现类型4
		 */
		String pOutType = "1";
		/**
		 * 标的号5
		 */
		String pBidNo = "string";
		/**
		 * 合同号6
		 */
		String pContractNo = "string";
		
		/**
		 * 提现签约银行7
		 */
		String pDwTo = "string";
		/**
		 * 身份证号8
		 */
		String pIdentNo = ac.getLoginInfo().getIdentifyNo();
		
		/**
		 * 真实姓名9
		 */
		String pRealName = ac.getLoginInfo().getBankUserName();
		/**
		 * 托管账号10
		 */
		String pIpsAcctNo = ac.getLoginInfo().getIpsNo();
		/**
		 * P2P取现日期11
		 */
		String pDwDate = Utils.dateFomart1(new Date());
		if (withdraw_money.getText().toString().equals("")) {
			UI.showToast(WithdrawMoneyActivity.this,R.string.input_withdrawbalace);
			return;
		}

		/**
		 * 取现金额12
		 */
		String pTrdAmt = Utils.doubleEnd(withdraw_money.getText().toString());
		/**
		 * 商户手续费13
		 */
		String pMerFee = "0.00";
		
		/**
		 * s2s返回地址14
		 */
		String pS2SUrl = "http://203.0.113.10/pay/txback";

		// Fields go into the Bundle under their own names; pIpsFeeType is fixed at "2".
		Bundle withdrawalInfo = new Bundle();
		withdrawalInfo.putString("pMerCode", pMerCode);
		withdrawalInfo.putString("pMerBillNo", pMerBillNo);
		withdrawalInfo.putString("pAcctType", pAcctType);
		withdrawalInfo.putString("pOutType", pOutType);
		withdrawalInfo.putString("pBidNo", pBidNo);
		withdrawalInfo.putString("pContractNo", pContractNo);
		withdrawalInfo.putString("pDwTo", pDwTo);
		withdrawalInfo.putString("pIdentNo", pIdentNo);
		withdrawalInfo.putString("pRealName", pRealName);

		withdrawalInfo.putString("pIpsAcctNo", pIpsAcctNo);

		withdrawalInfo.putString("pDwDate", pDwDate);

		withdrawalInfo.putString("pTrdAmt", pTrdAmt);
		withdrawalInfo.putString("pMerFee", pMerFee);
		withdrawalInfo.putString("pIpsFeeType", "2");
		withdrawalInfo.putString("pS2SUrl", pS2SUrl);
		IPSp2pPluginAssist.start2IPSp2pPlugin(
				102, WithdrawMoneyActivity.this,
				withdrawalInfo);
	}

	@Override
	public void init() {}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		if (wd.isShowing()) {
			wd.dismiss();
		}
	
		// param[0] is the task type, param[1] the result map, and param[2] an error code where
		// non-zero means the request failed.
		int type = (Integer) param[0];
		switch (type) {
			case TaskType.TS_PUTWITHDRAWACCT:
			if (param[2] != null && ((Integer) param[2]) != 0) {
				UI.showError(WithdrawMoneyActivity.this,R.string.http_exception_error);
				return;
			}
			
			Map<String, Object> newsList = (Map<String, Object>) param[1];
			// Code 200 shows the success dialog tagged 34, which processDialogOK matches to finish
			// the activity.
			if(Integer.parseInt(newsList.get("code").toString())==200){
				UI.showInfo(WithdrawMoneyActivity.this,R.string.withdraw_success,34);
			}else{
				UI.showInfo(WithdrawMoneyActivity.this,newsList.get("message").toString());
			}
			
			break;
		}
	}
	
	@Override
	public void processDialogOK(int type, Object tag2) {
		super.processDialogOK(type, tag2);
		// Only the success dialog closes the screen; other dialogs leave it open.
		if (type == 34) {
			finish();
		}
	}
}
