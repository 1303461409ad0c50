/*
 * Login screen that pre-fills the remembered account, validates input and queues a login Task on
 * MainService with the MD5 hash of the password. A modal dialog and a loading label stay up until
 * MainService answers through refresh. refresh reads the result array: on code "200" it copies the
 * response map into a TbUser, saves it through AppContext and stores the login name and remember
 * flag in the default preferences, then closes the screen. While a request is pending, canBack
 * makes the back key do nothing. currentTimeMillis throttles repeated taps on the login button.
 */
package com.p5w.net.wealth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.bean.TbUser;
import com.p5w.net.wealth.common.util.MD5Util;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;

import java.util.HashMap;

public class LoginDialog extends WealthActivity {
	/**
	 * Values for the "LOGINTYPE" intent extra, read into curLoginType; a missing extra means
	 * LOGIN_OTHER.
	 */
	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_SETTING = 2;
	private TextView regist;
	private TextView forgetPwd;
	private TextView dataTips;
	private RelativeLayout loginLoading;
	private Button btn_login;
	private AutoCompleteTextView mAccount;
	private EditText mPwd, btn_reg;
	private CheckBox chb_rememberMe;
	private int curLoginType;
	private Dialog dialog;
	private ImageButton back;

	AppContext appContext;
	private InputMethodManager imm;
	private int progress = 10;

	public boolean isFirstIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested after super.onCreate but still before setContentView,
		// which is the latest point it may be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.login_layout);
		appContext = (AppContext) getApplication();
		initView();
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 获得系统服务
		curLoginType = getIntent().getIntExtra("LOGINTYPE", LOGIN_OTHER);
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		// The flag defaults to true, so an account name saved earlier is pre-filled unless the
		// user last logged in with "remember me" unchecked.
		boolean isRem = sharedPrefs.getBoolean("isRememberMe", true);
		SharedPreferences preferences_first = getSharedPreferences(
				"first_pref", MODE_PRIVATE);
		// Read from the separate "first_pref" file rather than the default preferences.
		isFirstIn = preferences_first.getBoolean("isFirstIn", true);
		back = (ImageButton) findViewById(R.id.set_back);
		mAccount = (AutoCompleteTextView) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_password);
		chb_rememberMe = (CheckBox) findViewById(R.id.login_checkbox_rememberMe);
		regist = (TextView) findViewById(R.id.regist_user);
		if (isRem) {
			mAccount.setText(sharedPrefs.getString("user_name", ""));
		}
		forgetPwd = (TextView) findViewById(R.id.regist);
		dataTips = (TextView) findViewById(R.id.dataloading);
		btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(onClickListener);
		regist.setOnClickListener(onClickListener);
		regist.setOnClickListener(onClickListener);
		forgetPwd.setOnClickListener(onClickListener);
		back.setOnClickListener(onClickListener);

	}

	/**
	 * Time of the last counted login tap; the starting value 0 lets the first tap through.
	 */
	private long currentTimeMillis = 0;
	/**
	 * Cleared when a login request is queued and set again when its result arrives; onKeyDown
	 * checks it.
	 */
	private boolean canBack = true;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 当点击任何按钮时，都隐藏输入法。
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			Intent homeIntent = null;
			switch (v.getId()) {
			case R.id.set_back:
				LoginDialog.this.finish();
				break;
			case R.id.regist_user: {
				homeIntent = new Intent(LoginDialog.this, RegistActivity.class);
				startActivity(homeIntent);
			}
				break;
			case R.id.regist: {
				homeIntent = new Intent(LoginDialog.this,
						ForgetUserPwdActivity.class);
				startActivity(homeIntent);
			}
				break;
			case R.id.login_btn_login: {
				// A tap within 1000 ms of the last counted tap is ignored and also moves the mark
				// forward, so steady rapid tapping stays blocked. Example: a login at t=0, a tap
				// at 600 is ignored and the mark becomes 600, and a tap at 1500 is ignored because
				// 900 is under 1000.
				if (System.currentTimeMillis() - currentTimeMillis < 1000) {
					currentTimeMillis = System.currentTimeMillis();
					return;
				}
				String account = mAccount.getText().toString();
				String pwd = mPwd.getText().toString();
				boolean isRememberMe = chb_rememberMe.isChecked();
				if (StringUtils.isEmpty(account)) {
					UI.showInfo(
							v.getContext(),
							getString(R.string.msg_login_email_null));
					return;
				}
				if (StringUtils.isEmpty(pwd)) {
					UI.showInfo(v.getContext(),
							getString(R.string.msg_login_pwd_null));
					return;
				}
				// The mark is only moved here, after both fields pass, so taps rejected for empty
				// input do not start the throttle.
				currentTimeMillis = System.currentTimeMillis();
				// Only the MD5 hash of the password is sent. login only queues the task and
				// returns immediately.
				login(account, MD5Util.MD5(pwd), isRememberMe);
				// The dialog is shown after the task is queued; refresh dismisses it when the
				// result comes back.
				dialog = new Dialog(LoginDialog.this, R.style.loginTheme);
				dialog.setContentView(R.layout.loginpop);
				dialog.show(); // 显示对话框
				dataTips.setVisibility(View.VISIBLE);
			}
				break;
			}
		}
	};

	/**
	 * 提交登陆
	 */
	private void login(String account, String pwd, boolean isRememberMe) {
		TbUser tbUser = new TbUser();
		tbUser.setUserName(account);
		tbUser.setUserPass(pwd);
		tbUser.setRememberMe(isRememberMe);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tbUser", tbUser);

		// The TbUser travels to MainService inside the params map under the key "tbUser".
		Task ts = new Task(TaskType.TS_EXAM_USER_LOGIN, params);
		MainService.newTask(ts);
		canBack = false;
	}

	@Override
	public void init() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also removes this screen from AppManager's tracking once Android destroys it.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void refresh(Object... param) {
		// Result layout: param[0] is the task type, param[1] the response map, and param[2] an
		// error code that may be null.
		int type = (Integer) param[0];
		dialog.dismiss();
		dataTips.setVisibility(View.GONE);
		switch (type) {
		case TaskType.TS_EXAM_USER_LOGIN:

			// Error code 8 is treated as a wrong password: the stored login is cleared and a
			// message is shown.
			if (param[2] != null && (Integer) param[2] == 8) {
				appContext.cleanLoginInfo();
				UI.showInfo(this, R.string.pwd_fail);
			} else {
				HashMap<String, Object> hashMap = null;
				if (param[1] != null) {
					hashMap = (HashMap<String, Object>) param[1];
				}
				// The code is compared with the String "200", so a numeric 200 in the map would
				// not match and would be handled like any other code.
				if (param[1] != null
						&& "200".equals(hashMap
								.get("code"))) {
					// 得到登陆成功后返回的用户对象
					TbUser tbUser = new TbUser();
					// Every key read below must be present and non-null, because each value is
					// converted with toString.
					tbUser.setUserId(hashMap.get("userId").toString());
					tbUser.setLoginName(hashMap.get("loginName").toString());
					tbUser.setRememberMe(Boolean.parseBoolean(hashMap.get(
							"isRememberMe").toString()));
					tbUser.setBankName(hashMap.get("bankName").toString());
					tbUser.setCellPhone(hashMap.get("cellPhone").toString());
					tbUser.setUserName(hashMap.get("userName").toString());
					tbUser.setIdCard(hashMap.get("idCard").toString());
					tbUser.setUserPass(hashMap.get("userPass").toString());
					tbUser.setIpsNo(hashMap.get("ipsAcctNo").toString());
					tbUser.setBankUserName(hashMap.get("bkAccName").toString());
					tbUser.setEmail(hashMap.get("email").toString());
					tbUser.setIdentifyNo(hashMap.get("identNo").toString());
					tbUser.setSex(hashMap.get("sex").toString());
					tbUser.setBankCardId(hashMap.get("bkAccNo").toString());
					tbUser.setIPSBalance(hashMap.get("ipsAccountBalance")
							.toString());
					tbUser.setpIpsFeeType(hashMap.get("pIpsFeeType").toString());
					tbUser.setOpenOrderNumber(hashMap.get("openOrderNumber")
							.toString());
					// The full user is kept in AppContext. The preferences below store only what
					// initView needs to pre-fill the account next time.
					appContext.saveLoginInfo(tbUser);
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(appContext);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// The login name is stored under "user_name", the key initView reads when
					// pre-filling the account field.
					editor.putString("user_name", tbUser.getLoginName());
					editor.putBoolean("isRememberMe", tbUser.isRememberMe());
					editor.commit();
					LoginDialog.this.finish();
				} else if (param[1] != null
						&& "404".equals(hashMap
								.get("code"))) {
					// On "404" the stored login is cleared and the server's message is shown. Any
					// other code shows nothing, and the dialog has already been dismissed.
					appContext.cleanLoginInfo();
					UI.showInfo(this, String.valueOf(hashMap.get("message")));
				}
			}
			// Back is enabled again for every login result, whether or not the login succeeded.
			canBack = true;
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (canBack) {
				// The back key closes the screen only when no request is pending, clearing
				// AppContext.SHOW_LOGIN_FLAG first. While a request is pending, the key is
				// consumed by returning true.
				AppContext.SHOW_LOGIN_FLAG = false;
				finish();
				isReturn = super.onKeyDown(keyCode, event);
			} else {
				isReturn = true;
			}
			break;
		default:
			isReturn = super.onKeyDown(keyCode, event);
			break;
		}
		return isReturn;
	}

}
