/*
 * Lets a logged-in user enter a top-up amount, pick a bank from a popup list, and send a recharge
 * request to the IPS p2p plugin. When the activity later receives an intent whose pStatus is "10",
 * it adds the typed amount to the shown balance, stores the new balance, and queues a
 * TS_PUTCHARGEACCT task to record the recharge. refresh takes that task's result, closes the
 * waiting dialog and finishes the screen on code 200. The bill number is set in commit and read
 * again in onNewIntent, so commit must run first for the recorded id to match.
 */
package com.p5w.net.wealth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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

@SuppressLint("InflateParams")
public class RechargeActivity extends WealthActivity{
	AppContext ac;
	EditText et;
	WaitingDialog wd;
	String userId;
	/**
	 * Bank code sent to the plugin if the user never picks one; checkBank replaces it.
	 */
	String bankCode = "62";
	/**
	 * Bill number built as "CZ" plus the current millis in commit, then reused as the record id in
	 * onNewIntent; it stays null until commit runs.
	 */
	String no;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		userId=getIntent().getStringExtra("userId");
		ac=(AppContext)getApplication();
		TextView my_money=(TextView)findViewById(R.id.my_money);
		my_money.setText(ac.getLoginInfo().getIPSBalance());
		wd=new WaitingDialog(this);
		// Fee type "1" hides the handcharge view; "2" and any other value leave it visible.
		if(ac.getLoginInfo().getpIpsFeeType().equals("1")){
			findViewById(R.id.handcharge).setVisibility(View.GONE);
		}else if(ac.getLoginInfo().getpIpsFeeType().equals("2")){

		}
		et=(EditText)findViewById(R.id.recharge_money);

		// keep at most two digits after the decimal point
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();

				int posDot = temp.indexOf(".");
				// Returns when there is no dot or the dot is the first character, so ".123" is not
				// trimmed.
				if (posDot <= 0) return;
				// Example "12.345": posDot=2, 6-2-1=3 > 2, so delete(5,6) removes the third
				// decimal and gives "12.34". The delete fires this watcher again, so a paste like
				// "1.2345" loses one digit per pass until two decimals remain.
				if (temp.length() - posDot - 1 > 2)
				{
					edt.delete(posDot + 3, posDot + 4);
				}
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {

		// Any status other than "10", or no pStatus extra, leaves the balance untouched and queues
		// nothing.
		if(intent.getExtras().getString("pStatus")!=null&&  intent.getExtras().getString("pStatus").equals("10")){
			System.out.println(intent.getExtras().getString("pStatus")+":");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", no);
			System.out.println("单号"+no);
			map.put("userId", userId);

			EditText recharge_money=(EditText)findViewById(R.id.recharge_money);
			TextView my_money=(TextView)findViewById(R.id.my_money);
			// Both texts must parse as decimals or BigDecimal throws. Example: "100.50" + "20.5"
			// gives "121.00", since the sum keeps the larger scale.
			BigDecimal b1=new BigDecimal(my_money.getText().toString());
			BigDecimal b2=new BigDecimal(recharge_money.getText().toString());
			BigDecimal b4=b1.add(b2);
			String ipsb=b4+"";
			my_money.setText(ipsb);
			// The new balance goes to the view, the login info and the "user.IPSBalance" property,
			// so all three agree.
			ac.getLoginInfo().setIPSBalance(ipsb);
			ac.setProperty("user.IPSBalance",ipsb);

			// funds is the raw typed text, not the doubleEnd result that commit sent to the
			// plugin.
			map.put("funds",recharge_money.getText().toString());
			map.put("date",Utils.timeFomart1(new Date()));
			map.put("type",0);
			Task ts= new Task(TaskType.TS_PUTCHARGEACCT, map);

			// refresh dismisses this dialog when the task result comes back.
			if (!wd.isShowing()) {
				wd.show();
			}
			MainService.newTask(ts);
		}

	}
	public void selectBank(View v){
		showPopwindow(v, this);
	}

	/**
	 * pos indexes banks_code and banks_name alike, so both arrays must have the same length and
	 * order; the popup rows come from banks_name, so a row position matches both.
	 */
	public void checkBank(int pos){

		TextView bankname=(TextView)findViewById(R.id.bankname);
		String [] bankCodes=getResources().getStringArray(R.array.banks_code);
		String [] bankNames=getResources().getStringArray(R.array.banks_name);

		bankname.setText(bankNames[pos]);
		bankCode=bankCodes[pos];
	}

	/**
	 * The item listener casts c to RechargeActivity, so c must be this activity, as selectBank
	 * passes.
	 */
	private  void showPopwindow(View v,Context c){
		View popupWindowView = getLayoutInflater().inflate(R.layout.banks_popwindow, null);
		//创建PopupWindow实例
		final PopupWindow popupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView listView=(ListView)popupWindowView.findViewById(R.id.list);
		PopAdapter adapter=new PopAdapter(c);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((RechargeActivity)c).checkBank(position);
				popupWindow.dismiss();

			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.showAtLocation(v, Gravity.BOTTOM , 0, 0);//PopupWindow的显示及位置设置
	}
	public void commit(View v){

		String pMerCode="MERCHANT_CODE";
		// no is replaced on every tap, even when the empty-amount check below then returns.
		no="CZ"+System.currentTimeMillis();
		String pMerBillNo=no;
		System.out.println("no:"+no);
		String pAcctType="1";
		String pIdentNo=ac.getLoginInfo().getIdentifyNo();
		String pRealName=ac.getLoginInfo().getUserName();
		String pIpsAcctNo= ac.getLoginInfo().getIpsNo();
		String pTrdDate=Utils.dateFomart1(new Date());
		EditText recharge_money=(EditText)findViewById(R.id.recharge_money);
		if(recharge_money.getText().toString().equals("")){
			UI.showToast(this, R.string.input_rechargebalace);
			return;
		}
		String pTrdAmt=Utils.doubleEnd(recharge_money.getText().toString());
		String pChannelType="6";
		String pTrdBnkCode=bankCode;
		String pMerFee="0.00";
		String pS2SUrl="http://203.0.113.48/pay/rechargeback";
		Bundle rechargeInfo = new Bundle();
		rechargeInfo.putString("pMerCode", pMerCode);
		rechargeInfo.putString("pMerBillNo", pMerBillNo);
		rechargeInfo.putString("pAcctType", pAcctType);
		rechargeInfo.putString("pIdentNo", pIdentNo);
		rechargeInfo.putString("pRealName", pRealName);
		rechargeInfo.putString("pIpsAcctNo", pIpsAcctNo);
		rechargeInfo.putString("pTrdDate", pTrdDate);
		rechargeInfo.putString("pTrdAmt", pTrdAmt);
		rechargeInfo.putString("pChannelType", pChannelType);
		rechargeInfo.putString("pTrdBnkCode", pTrdBnkCode);
		rechargeInfo.putString("pMerFee", pMerFee);
		rechargeInfo.putString("pIpsFeeType", ac.getLoginInfo().getpIpsFeeType());
		rechargeInfo.putString("pS2SUrl", pS2SUrl);


		// Request code 101; this activity reads the plugin's pStatus in onNewIntent.
		IPSp2pPluginAssist.start2IPSp2pPlugin(101, this, rechargeInfo);
	}
	@Override
	public void init() {}

	/**
	 * param[0] is the task type, param[1] the result map and param[2] a nonzero error flag; the
	 * dialog is dismissed first, so every outcome clears it.
	 */
	@Override
	public void refresh(Object... param) {
		if (wd.isShowing()) {
			wd.dismiss();
		}
		int type = ((Integer) param[0]).intValue();
		switch (type) {
		case TaskType.TS_PUTCHARGEACCT:
			if (param[2] != null && ((Integer) param[2]).intValue() != 0) {
				UI.showError(this, R.string.http_exception_error);
			} else {
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				// Code 200 closes the screen; any other code shows the server's message and stays.
				if (Integer.parseInt(newsList.get("code").toString()) == 200) {
					System.out.println("上传成功");
					finish();

				}else {
					UI.showInfo(this, newsList.get("message").toString());
				}
			}
			break;

		}



	}
	/**
	 * Lists banks_name in the popup. getItemId returns 0 for every row, so callers use the
	 * position, as checkBank does.
	 */
	class PopAdapter extends BaseAdapter{
		Context c;
		private String[] banks;
		public PopAdapter(Context c){
			this.c=c;
			banks=c.getResources().getStringArray(R.array.banks_name);
		}
		@Override
		public int getCount() {
			return banks.length;
		}

		@Override
		public Object getItem(int position) {
			return banks[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// A new row caches its TextView in the view tag; a recycled row reads it back instead
			// of searching again.
			if(convertView==null){
				convertView=LayoutInflater.from(c).inflate(R.layout.bank_item, null);
				tv=(TextView)convertView.findViewById(R.id.pop_text);
				convertView.setTag(tv);
			}else{
				tv=(TextView)convertView.getTag();
			}
			tv.setText(banks[position]);
			return convertView;
		}

	}
}
