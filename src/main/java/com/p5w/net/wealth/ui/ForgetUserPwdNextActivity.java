/*
 * Second step of password recovery. It takes the login name passed in by ForgetUserPwdActivity,
 * checks the two new-password entries, and queues a task that sets the new password. refresh
 * reports the result and closes the screen on success or on a network error. It stays open when
 * the server returns a failure code, so the user can try again.
 */
package com.p5w.net.wealth.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.bean.TbUser;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class ForgetUserPwdNextActivity extends WealthActivity {
	AppContext ac;
	private TextView headTv;
	private String loginName;
	private TextView newpassword;
	private TextView conewpassword;
	private String con_new_password;
	private TextView submit;
	private WaitingDialog wd;
	private ImageButton setBack;
	private TbUser tbUser = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_user_pwd_next);
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
		// loginName is read from the intent here, once, before any click can use it.
		intent();

	}

	private void intent() {
		loginName = getIntent().getStringExtra("loginName");
	}

	private void initViews() {
		newpassword = (TextView) findViewById(R.id.user_pwd);
		conewpassword = (TextView) findViewById(R.id.confirm_user_pwd);
		submit = (TextView) findViewById(R.id.sub_btn);
		setBack = (ImageButton) findViewById(R.id.back);
		setBack.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ForgetUserPwdNextActivity.this.finish();
				break;
			case R.id.sub_btn:
				String new_password = newpassword.getText().toString();
				con_new_password = conewpassword.getText().toString();
				// The checks run in order: either field empty, then the two entries differ, then
				// shorter than six characters. For example, "abc12" in both fields passes the
				// first two and is rejected as too short.
				if (StringUtils.isEmpty(new_password)
						|| StringUtils.isEmpty(con_new_password)) {
					UI.showInfo(ForgetUserPwdNextActivity.this,
							R.string.input_newpassword);
					return;
				}

				if (!new_password.equals(con_new_password)) {
					UI.showInfo(ForgetUserPwdNextActivity.this,
							R.string.input_notsame);
					return;
				}
				// Because the entries are already known to be equal, checking both lengths gives
				// the same answer as checking one.
				if (new_password.length() < 6 || con_new_password.length() < 6) {
					UI.showInfo(ForgetUserPwdNextActivity.this,
							R.string.shouldnot_lesssix);
					return;
				}

				HashMap<String, Object> params1 = new HashMap<String, Object>();
				params1.put("loginName", loginName);
				// Only the new password is sent. The confirmation is used just for the match
				// check.
				params1.put("newPassword", new_password);
				Task ts1 = new Task(TaskType.TS_EXAM_USER_FORGET_PWD_NEXT, params1);
				if (!wd.isShowing())
					wd.show();
				MainService.newTask(ts1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void init() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		if(wd.isShowing()) wd.dismiss();
		int type = (Integer) param[0];
		setBack.setVisibility(View.VISIBLE);
		switch (type) {
		case TaskType.TS_EXAM_USER_FORGET_PWD_NEXT:
			if (param[2] == null || (Integer) param[2] == 0) {
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				int updateUser_code = Integer.parseInt(newsList.get("code")
						.toString());
				if (updateUser_code == 200) {
					UI.showInfo(this, R.string.msg_updateuserinfo_success);
					finish();
				} else {
					UI.showInfo(this, R.string.msg_updateuserinfo_failure);
				}
			} else {
				UI.showInfo(this, R.string.http_exception_error);
				// A network error closes the screen. A non-200 code keeps it open for another
				// attempt.
				finish();
			}
			break;

		}
	}
}
