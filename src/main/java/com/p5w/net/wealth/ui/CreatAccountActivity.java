/*
 * Collects the details needed to open a payment account and hands them to an external payment
 * plugin. The user's id and mobile number arrive as extras on the launching intent. commit builds
 * the request bundle and starts the plugin. The plugin's answer comes back through onNewIntent,
 * which queues a task to save the returned account data; that task's result arrives in refresh.
 * commit creates the bill id and keeps it in a field so onNewIntent can send it with the saved
 * record, which means commit has to run before the plugin answer is handled.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordeza.p2p.utils.IPSp2pPluginAssist;
import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreatAccountActivity extends WealthActivity {

	/**
	 * Set in commit and read back in onNewIntent. It stays null if the plugin answer arrives
	 * without a commit on this instance.
	 */
	String billId;
	String userId;
	String phone;
	WaitingDialog wd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account);
		phone = this.getIntent().getStringExtra("userMobile");
		userId = this.getIntent().getStringExtra("userId");
		TextView phone_no = (TextView) this.findViewById(R.id.phone_no);
		phone_no.setText(phone);
		wd = new WaitingDialog(this);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle b = intent.getExtras();
		// Only a card status of "Y" leads to a save. Any other status leaves the screen unchanged
		// and shows no message.
		if (b.getString("pCardStatus").equals("Y")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("billId", billId);
			map.put("userId", userId);
			map.put("bkAccName", b.getString("pBkAccName"));
			map.put("email", b.getString("pEmail"));
			// The sex value comes back in pMemo1, the same key that commit filled from the radio
			// buttons.
			map.put("sex", b.getString("pMemo1"));
			map.put("bkAccNo", b.getString("pBkAccNo"));
			map.put("ipsAcctNo", b.getString("pIpsAcctNo"));
			map.put("identNo", b.getString("pIdentNo"));
			map.put("bankName", b.getString("pBankName"));
			Task ts = new Task(TaskType.TS_SAVE_ACCTINFO, map);
			// The waiting dialog stays up until refresh dismisses it when the save task reports
			// back.
			if (!wd.isShowing())
				wd.show();
			MainService.newTask(ts);
		}
	}

	/**
	 * A logged-in user just leaves this screen. Anyone else is sent to the login dialog first, and
	 * this screen closes either way.
	 */
	public void jounp(View v) {
		AppContext ac = (AppContext) getApplication();
		if (ac.isLogin()) {
			finish();
		} else {
			Intent i = new Intent(this, LoginDialog.class);
			startActivity(i);
			finish();
		}
	}

	public void commit(View v) {
		EditText realname = (EditText)this.findViewById(R.id.realname);
		EditText identity_no = (EditText)this.findViewById(R.id.identity_no);
		EditText email = (EditText)this.findViewById(R.id.email);
		RadioButton radio_male = (RadioButton) this.findViewById(R.id.radio_male);
		String pMerCode = "YOUR_MER_CODE";    //此处填写正式商户号
		// This is "ZM" followed by the current epoch milliseconds. For example, 1234567890123
		// gives "ZM1234567890123". The same value becomes pMerBillNo and is kept for the later
		// save.
		billId = "ZM" + System.currentTimeMillis();
		String pMerBillNo = billId;
		String pIdentNo = identity_no.getText().toString().trim();   
		String pRealName = realname.getText().toString().trim();
		String pMobileNo = phone;  
		String pEmail = email.getText().toString().trim();   
		Date d=new Date();
		Locale loc = Locale.getDefault();
		// Produces an eight-digit year-month-day string such as "20xx0315" from the device clock.
		DateFormat df_yMd = new SimpleDateFormat("yyyyMMdd", loc);
		String pSmDate = df_yMd.format(d); 
		String pS2SUrl = "http://" +"203.0.113.10" + "/pay/regback";  //此处填写正式商户后台地址
		String pMemo1;  
		// Gender is sent in pMemo1 as a single character: the male one when the male radio button
		// is checked, otherwise the female one.
		if(radio_male.isChecked())	
			pMemo1 = "男";
		else
			pMemo1="女";
		
		Bundle acctInfo = new Bundle();
		acctInfo.putString("pMerCode", pMerCode);
		acctInfo.putString("pMerBillNo", pMerBillNo);
		// The identity type is always sent as "1", whatever number the user enters.
		acctInfo.putString("pIdentType", "1");
		acctInfo.putString("pIdentNo", pIdentNo);
		acctInfo.putString("pRealName", pRealName);
		acctInfo.putString("pMobileNo", pMobileNo);
		acctInfo.putString("pEmail", pEmail);
		acctInfo.putString("pSmDate", pSmDate);
		acctInfo.putString("pS2SUrl", pS2SUrl);
		acctInfo.putString("pMemo1", pMemo1);
		// The plugin is started with request code 100. Its result is read in onNewIntent, not in
		// onActivityResult.
		IPSp2pPluginAssist.start2IPSp2pPlugin(100, this, acctInfo);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		if (wd.isShowing())
			wd.dismiss();
		// param[0] is the task type, param[1] the result map, and param[2] an error flag. A null
		// or 0 flag means success.
		int type = (Integer) param[0];
		switch (type) {
		//注册
		   case TaskType.TS_SAVE_ACCTINFO:
				if (param[2] == null || (Integer) param[2] == 0) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) param[1];
					// The dialog id 33 is what processDialogOK checks before it closes this
					// screen.
					UI.showInfo(this, "注册成功!", 33);
				} else {
					UI.showError(this, R.string.http_exception_error);
				}
		       break;		
		}

	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if(type==33)
		{
			finish();
		}
	}

}
