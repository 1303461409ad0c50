/*
 * Changes the account's phone number in two steps. The captcha button checks the number and queues
 * a captcha request; on success, refresh saves the server timestamp and starts a countdown on the
 * button. The next button sends the user id, captcha, saved timestamp and number. On success,
 * refresh stores the new number in the saved login info, returns it to the caller under "mobile"
 * with result code 1001, and finishes. A WaitingDialog is shown before each request and dismissed
 * at the start of every refresh.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.bean.TbUser;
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

public class ModifyUserMobileActivity extends WealthActivity {

	private EditText userMobile, captcha;
	private Button captchaBtn, nextBtn;
	private TextView hint;
	private ImageButton setBack;
	private TextView headTv;

	private SharedPreferences sharedPrefs;
	private WaitingDialog wd;

	/**
	 * Empty until a captcha request succeeds; whatever it holds is sent with the confirm request.
	 */
	private String timestamp = "";
	AppContext ac;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_mobile);
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
	}

	private void initViews() {
		userMobile = (EditText) findViewById(R.id.user_mobile);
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
			// Both fields are read on every click, including the back button.
			String userName_s = userMobile.getText().toString();
			String captcha_s = captcha.getText().toString();
			switch (v.getId()) {
			case R.id.set_back:
				ModifyUserMobileActivity.this.finish();
				break;
			case R.id.captcha_btn:
				if (StringUtils.isEmpty(userName_s)) {
					UI.showInfo(ModifyUserMobileActivity.this, R.string.input_newphone);
					return;
				} else if (userName_s.length() < 11) {
					UI.showInfo(ModifyUserMobileActivity.this, R.string.input_rightphone);
					return;
				}
				if ("重新获取验证码".equals(captchaBtn.getText().toString())) {
					
				} 
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", userName_s);
				// The captcha request is tagged with status "5".
				params.put("status", "5");

				Task ts = new Task(TaskType.TS_SERCH_CAPTCHA_MODIFY_MOBILE, params);	
				// The dialog is only shown if it is not already up, so a second tap while a
				// request is pending does not show it again.
				if (!wd.isShowing()) {
					wd.show();
				}
				MainService.newTask(ts);

				break;
			case R.id.next_btn:
				if (StringUtils.isEmpty(userName_s)) {
					UI.showInfo(ModifyUserMobileActivity.this, R.string.input_newphone);
					return;
				} else if (StringUtils.isEmpty(captcha_s)) {
					UI.showInfo(ModifyUserMobileActivity.this, R.string.input_checkcode);
					return;
				} else if (userName_s.length() < 11) {
					UI.showInfo(ModifyUserMobileActivity.this, R.string.input_newphone);
					return;
				}

				// captcha_s was read before this check, so clearing the field does not change the
				// captcha value sent below.
				if (getResources().getString(R.string.txt_getMsgCode_validate)
						.equals(ModifyUserMobileActivity.this.captcha.getText()
								.toString())) {
					ModifyUserMobileActivity.this.captcha.setText("");
				}
				params = new HashMap<String, Object>();
				params.put("userId", ac.getLoginInfo().getUserId());
				params.put("captcha", captcha_s);
				// This is the timestamp from the most recent successful captcha request, or "" if
				// there was none.
				params.put("timestamp", timestamp);
				params.put("phoneNumber", userName_s);

				Task ts1 = new Task(TaskType.TS_EXAM_MODIFY_USER_MOBILE, params);	
				if (!wd.isShowing()) {
					wd.show();
				}
				MainService.newTask(ts1);

				break;
			}
		}
	};

	@Override
	public void init() {

	}

	private void initNewsListView() {

	}

	public void loadLvNewsData(final int action) {

	}

	@Override
	public void refresh(Object... param) {
		// Dismissing first means every result closes the waiting dialog, including the early
		// returns below.
		if (wd.isShowing()) {
			wd.dismiss();
		}
		// As in the other screens, param[0] is the task type, param[1] the response map, and
		// param[2] an error code that may be null.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_SERCH_CAPTCHA_MODIFY_MOBILE:
			// Any non-null, non-zero error code shows a generic network error and skips the
			// response map.
			if (param[2] != null && (Integer) param[2] != 0) {
				UI.showInfo(ModifyUserMobileActivity.this, R.string.http_exception_error);
				return;
			}
			Map<String, Object> newsList = (Map<String, Object>) param[1];
			// The code is parsed from its string form, so both "200" and 200 work, but text that
			// is not a number throws NumberFormatException.
			int updateUser_code = Integer.parseInt(newsList.get("code")
					.toString());
			if (updateUser_code == 200) {
				// Saved for the next confirm request; a later successful captcha request
				// overwrites it.
				timestamp = newsList.get("timestamp").toString();
				UI.showInfo(ModifyUserMobileActivity.this, R.string.has_send_checkcode);				
				hint.setText("请在120s内完成验证.");
				MyCountTimer timeCount = new MyCountTimer(captchaBtn,
						0xfff30008, 0xff969696);
				timeCount.start();
			} else {
				UI.showInfo(ModifyUserMobileActivity.this, newsList.get("message").toString());			
			}
			break;
		case TaskType.TS_EXAM_MODIFY_USER_MOBILE:
			// Clears the old hint before the result is handled.
			hint.setText("");
			if (param[2] != null && (Integer) param[2] != 0) {
				UI.showError(ModifyUserMobileActivity.this, R.string.http_exception_error);
				return;
			}
			newsList = (Map<String, Object>) param[1];
			updateUser_code = Integer.parseInt(newsList.get("code").toString());
			if (updateUser_code == 200) {
				TbUser user = ac.getLoginInfo();
				// The number is read again from the field when the response arrives, so an edit
				// made while waiting is what gets saved and returned.
				user.setCellPhone(userMobile.getText().toString());
				ac.saveLoginInfo(user);
				String result = userMobile.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("mobile", result);
				// The caller receives the new number under the "mobile" extra with result code
				// 1001.
				ModifyUserMobileActivity.this.setResult(1001, intent);

				UI.showInfo(ModifyUserMobileActivity.this, R.string.change_success);				
				ModifyUserMobileActivity.this.finish();
			} else {
				// Failure text goes into the hint line instead of a toast.
				hint.setText(newsList.get("message").toString());
			}
			break;
		}
	}
}
