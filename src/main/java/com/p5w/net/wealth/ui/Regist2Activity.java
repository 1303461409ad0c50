/*
 * Collects a real name, ID card number, bank card, bank name, bank-reserved phone and a
 * transaction password entered twice, then sends them with the logged-in user id as a
 * TS_EXAM_USER_REGIST_NEXT task. The bank name comes from BankInfoListActivity, started for a
 * result with request code 1000. refresh handles the task result: on code 200 it saves the
 * returned user fields as login info, writes the login name and remember-me flag to default shared
 * preferences, and finishes.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.bean.TbUser;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;

import java.util.HashMap;
import java.util.Map;

public class Regist2Activity extends WealthActivity {
	private EditText userName;
	private EditText userCard;
	private EditText bankCard;
	private LinearLayout bankName;
	private TextView bankName_s;
	private EditText bankMobile;
	private EditText jiaoyimima;
	private EditText jiaoyimima_c;
	private Button submit;
	private ImageButton btnBack;
	private TextView tiaoguo;
	private TextView headTv;
	AppContext ac;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist_next);
		ac=(AppContext)getApplication();
		initViews();
		initNewsListView();
	}
	private void initViews() {

		btnBack = (ImageButton) findViewById(R.id.back);
		tiaoguo = (TextView) findViewById(R.id.set_next);
		userName = (EditText) findViewById(R.id.user_name);
		userCard = (EditText) findViewById(R.id.user_idcard);
		bankCard = (EditText) findViewById(R.id.bank_card);
		bankName = (LinearLayout) findViewById(R.id.bank_name_li);
		bankName_s = (TextView) findViewById(R.id.bank_name);
		bankMobile = (EditText) findViewById(R.id.bank_mobile);
		jiaoyimima = (EditText) findViewById(R.id.jiaoyimima_1);
		jiaoyimima_c= (EditText) findViewById(R.id.jiaoyimima_2);
		submit = (Button) findViewById(R.id.regist_next);
		btnBack.setOnClickListener(onClickListener);
		tiaoguo.setOnClickListener(onClickListener);
		bankName.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);

	}

	/**
	 * One listener serves four views and dispatches on the view id; it reads every field first,
	 * even for back, though only regist_next uses them.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String user_name = userName.getText().toString();
			String jiaoyi = jiaoyimima.getText().toString();
			String c_jiaoyi = jiaoyimima_c.getText().toString();
			String user_card = userCard.getText().toString();
			String bank_card = bankCard.getText().toString();
			String bank_name = bankName_s.getText().toString();
			String bank_mobile = bankMobile.getText().toString();

			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				// Skipping just closes the screen, the same as back.
				case R.id.set_next:
					finish();
					break;
				case R.id.bank_name_li:
					Intent intent = new Intent();
					intent.setClass(Regist2Activity.this,BankInfoListActivity.class);
					startActivityForResult(intent, 1000);
					break;
				case R.id.regist_next:
					// Checks run in this fixed order and the first failure toasts and returns, so
					// only one message shows per tap.
					if(StringUtils.isEmpty(user_name)){
						UIHelper.ToastMessage(v.getContext(),  "请填写真实姓名");
						return;
					}
					if(StringUtils.isEmpty(jiaoyi)){
						UIHelper.ToastMessage(v.getContext(),  "请填写交易密码");
						return;
					}
					if(StringUtils.isEmpty(c_jiaoyi)){
						UIHelper.ToastMessage(v.getContext(),  "请确认交易密码");
						return;
					}
					if(StringUtils.isEmpty(user_card)){
						UIHelper.ToastMessage(v.getContext(),  "请填写身份证号码");
						return;
					}
					if(StringUtils.isEmpty(bank_card)){
						UIHelper.ToastMessage(v.getContext(),  "请填写银行卡号");
						return;
					}
					if(StringUtils.isEmpty(bank_name)){
						UIHelper.ToastMessage(v.getContext(),  "请选择银行卡号对应的银行");
						return;
					}
					if(StringUtils.isEmpty(bank_mobile)){
						UIHelper.ToastMessage(v.getContext(),  "请填写银行预留手机号码");
						return;
					}
					if (!jiaoyi.equals(c_jiaoyi)) {
						UIHelper.ToastMessage(v.getContext(),  "2次交易密码不一致");
						return;
					}
					// Only a minimum length of 6 is enforced here; the two passwords already match
					// at this point, so checking either would suffice.
					if(jiaoyi.length() <6 || c_jiaoyi.length() <6 ){
						UIHelper.ToastMessage(v.getContext(),  "交易密码必须为6位数字");
						return;
					}

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", ac.getLoginInfo().getUserId());
					params.put("userName", user_name);
					params.put("idCard", user_card);
					params.put("bankCardId", bank_card);
					params.put("bankName", bank_name);
					params.put("bankPhone", bank_mobile);
					params.put("transactionPass", jiaoyi);
					Task ts = new Task(TaskType.TS_EXAM_USER_REGIST_NEXT, params);
					MainService.newTask(ts);
					break;
				default:
					break;
			}
		}
	};


	private void initNewsListView() {
	}

	public void loadLvNewsData(int action) {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The bank name is read only when both codes match; otherwise the label keeps its old
		// text.
		if (requestCode == 1000 && resultCode == 1001) {
			String result_value = data.getStringExtra("bankName");
			bankName_s.setText(result_value);
		}
	}
	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {

		int type = ((Integer) param[0]).intValue();

		switch (type) {
			case TaskType.TS_EXAM_USER_REGIST_NEXT:
				if (param[2] != null && ((Integer) param[2]).intValue() != 0) {
					UIHelper.ToastMessage(this, R.string.http_exception_error);
				} else {

					Map<String, Object> newsList = (Map<String, Object>) param[1];

					if (Integer.parseInt(newsList.get("code").toString()) == 200) {

						// Every key read below must be present in the result map, or toString on
						// its missing value throws.
						TbUser tbUser = new TbUser();
						tbUser.setUserId(newsList.get("userId").toString());
						tbUser.setLoginName(newsList.get("loginName").toString());
						tbUser.setBankCardId(newsList.get("bankCardId").toString());
						// Remember-me is set to true on every successful bind, whatever the user
						// chose earlier.
						tbUser.setRememberMe(true);
						tbUser.setBankName(newsList.get("bankName").toString());
						tbUser.setCellPhone(newsList.get("cellPhone").toString());
						tbUser.setUserName(newsList.get("userName").toString());
						tbUser.setIdCard(newsList.get("idCard").toString());
						tbUser.setUserPass(newsList.get("userPass").toString());
						ac.saveLoginInfo(tbUser);
						// Only the login name and remember-me flag go to default preferences;
						// commit writes them synchronously before the screen closes.
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ac);
						SharedPreferences.Editor editor = sharedPrefs.edit();

						editor.putString("user_name", tbUser.getLoginName() );
						editor.putBoolean("isRememberMe",tbUser.isRememberMe());
						editor.commit();
						UIHelper.ToastMessage(this, "绑定银行卡信息完成");
						finish();
					} else {
						UIHelper.ToastMessage(this, newsList.get("message").toString());
					}
				}
				break;
		}
	}
}
