/*
 * First step of password recovery. The user enters a login name and asks for an SMS code with
 * status "2". The server's timestamp from that reply is kept, and later sent with the login name
 * and typed code under status "0" to verify them. Both requests go through MainService, and their
 * replies come back in refresh. A successful verification opens ForgetUserPwdNextActivity with the
 * login name the server returned, then closes this screen.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.MyCountTimer;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class ForgetUserPwdActivity extends WealthActivity {
	AppContext ac;
	private TextView headTv;
	private EditText userName;
	private EditText captcha;
	private Button captchaBtn;
	private Button nextBtn;
	private ImageButton setBack;
	private TextView hint;

	/**
	 * This stays empty until a code request succeeds. A verification made before that sends an
	 * empty timestamp.
	 */
	private String timestamp="";
	private WaitingDialog wd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_user_pwd);
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();

	}
 
	
	private void initViews() {
		userName = (EditText) findViewById(R.id.user_name);
		captcha = (EditText) findViewById(R.id.user_captcha);
		hint = (TextView) findViewById(R.id.show_hint);
		captchaBtn = (Button) findViewById(R.id.captcha_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		hint.setText("");
		setBack = (ImageButton) findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);
		captchaBtn.setOnClickListener(onClickListener);
		nextBtn.setOnClickListener(onClickListener);
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both fields are read once per click. Each branch works with the text as it was at
			// the moment of the click.
			final String userName_s = userName.getText().toString();
			final String captcha_s = captcha.getText().toString();
			switch (v.getId()) {
			case R.id.set_back:
				ForgetUserPwdActivity.this.finish();
				break;
			case R.id.captcha_btn:
				if (StringUtils.isEmpty(userName_s)) {
					UI.showInfo(v.getContext(), R.string.input_username);
					return;
				}else{
				if (getResources().getString(R.string.txt_getMsgCode_validate).equals(captchaBtn.getText().toString())){
				}
				// 获取短信验证码
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("loginName", userName_s);
				// The status value tells the same family of requests apart: "2" here for sending a
				// code, and "0" below for verifying it.
				params.put("status", "2");
				Task ts = new Task(TaskType.TS_SERCH_CAPTCHA_FORGET_PWD, params);
				if(!wd.isShowing()) wd.show();
				MainService.newTask(ts);
				}
				break;
			case R.id.next_btn:
				if (StringUtils.isEmpty(userName_s)) {
					UI.showInfo(v.getContext(), R.string.input_username);
					return;
				}
				if (StringUtils.isEmpty(captcha_s)) {
					UI.showInfo(v.getContext(), R.string.input_checkcode);
					return;
				}
				// Clearing the field does not change captcha_s. That value was read before this
				// check and is what the request sends.
				if (getResources().getString(R.string.txt_getMsgCode_validate)
						.equals(captcha.getText().toString())){
					captcha.setText("");
				}
				// 验证短信验证码是否正确
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("loginName", userName_s);
				params.put("captcha", captcha_s);
				params.put("timestamp", timestamp);
				params.put("status", "0");
				Task ts = new Task(TaskType.TS_EXAM_USER_FORGET_PWD, params);
				if(!wd.isShowing()) wd.show();
				MainService.newTask(ts);
				break;

			 default:
				break;
			}
		}
	};

	private void initNewsListView() {
	}

	
	public void loadLvNewsData(final int action) {

	}

	@Override
	public void init() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		if(wd.isShowing()) wd.dismiss();
		int type = (Integer) param[0];
		switch (type) {
		
		case TaskType.TS_SERCH_CAPTCHA_FORGET_PWD:
			if (param[2] == null || (Integer) param[2] == 0) {
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				int updateUser_code = Integer.parseInt(newsList.get("code").toString());
				if (updateUser_code == 200) {
					// The timestamp is saved only on code 200 and is paired with the next
					// verification request.
					timestamp=newsList.get("timestamp").toString();
					UI.showInfo(this, R.string.has_send_checkcode);
					hint.setText(getResources()
							.getString(R.string.check_in_120));
					// The countdown on the code button starts only after a successful send, not
					// when the button is pressed.
					MyCountTimer timeCount = new MyCountTimer(captchaBtn,
							0xfff30008, 0xff969696);
					timeCount.start();
				} else {
					// For a non-200 reply, the server's own message is shown.
					UI.showInfo(this, newsList.get("message").toString());
				}
			} else {
				UI.showInfo(this, R.string.http_exception_error);
			}
			break;
		case TaskType.TS_EXAM_USER_FORGET_PWD:
			// The hint is cleared before the result is checked, so the countdown notice disappears
			// once a verification answer arrives.
			hint.setText("");
			if (param[2] == null || (Integer) param[2] == 0) {
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				int updateUser_code = Integer.parseInt(newsList.get("code").toString());
				
				if (updateUser_code == 200) {
					Intent homeIntent = new Intent(this,
							ForgetUserPwdNextActivity.class);
					// The next screen gets the login name from the server reply, not the text
					// typed in the field.
					homeIntent.putExtra("loginName", newsList.get("loginName").toString());
					startActivity(homeIntent);
					ForgetUserPwdActivity.this.finish();
				} else {
					// A rejected code is reported in the hint line instead of a toast, and the
					// user stays on this screen.
					hint.setText(newsList.get("message").toString());
				}
			} else {
				UI.showInfo(this, R.string.http_exception_error);
			}
			break;
		}
	}

}
