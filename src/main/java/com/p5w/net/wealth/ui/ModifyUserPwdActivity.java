/*
 * Password change form that checks its three fields locally and then queues a
 * TS_EXAM_USER_MODIFY_PWD task on MainService. The task carries the user id, old and new passwords
 * and status "1", and a WaitingDialog stays up while it runs. refresh dismisses the dialog. On
 * code 200 it shows success and closes the screen, and on other codes it shows the server message.
 * A network error also closes the screen. The passwords go into the request map exactly as typed.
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

public class ModifyUserPwdActivity extends WealthActivity {
	private TextView oldpassword, newpassword, conewpassword, submit;
	private ImageButton setBack;
	private TextView headTv;
	private TbUser tbUser = null;
	private WaitingDialog wd;
	AppContext ac;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_password);
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
	}

	private void initViews() {
		oldpassword = (TextView) findViewById(R.id.old_password);
		newpassword = (TextView) findViewById(R.id.new_password);
		conewpassword = (TextView) findViewById(R.id.confirm_new_password);
		submit = (TextView) findViewById(R.id.set_baocun);
		setBack = (ImageButton) findViewById(R.id.jianzu_back);

		setBack.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);

	}

	/**
	 * Holds the confirmation text from the most recent save tap.
	 */
	private String con_new_password;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jianzu_back:
				ModifyUserPwdActivity.this.finish();
				break;
			case R.id.set_baocun:
				String old_password = oldpassword.getText().toString();
				String new_password = newpassword.getText().toString();
				con_new_password = conewpassword.getText().toString();
				// Checks run in order: empty fields, then mismatch, then length. For example,
				// "abc" and "abd" get the mismatch message even though both are too short.
				if (StringUtils.isEmpty(old_password)
						|| StringUtils.isEmpty(new_password)
						|| StringUtils.isEmpty(con_new_password)) {
					UI.showInfo(ModifyUserPwdActivity.this, R.string.input_password);
					return;
				} else if (!new_password.equals(con_new_password)) {
					UI.showInfo(ModifyUserPwdActivity.this, R.string.input_notsame);
					return;
				} else if (old_password.length() < 6
						|| new_password.length() < 6
						|| con_new_password.length() < 6) {
					UI.showInfo(ModifyUserPwdActivity.this, R.string.input_sixtosixteen);
					return;
				}

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("userId", ac.getLoginInfo().getUserId());
				params.put("oldpassword", old_password);
				params.put("newPassword", new_password);
				// The password request is tagged with status "1".
				params.put("status", "1");

				Task ts = new Task(TaskType.TS_EXAM_USER_MODIFY_PWD, params);

				if (!wd.isShowing()) {
					wd.show();
				}
				MainService.newTask(ts);
				break;
			}
		}
	};

	@Override
	public void init() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes this screen and is reported as consumed; other keys go to
		// the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also removes this screen from AppManager's tracking once Android destroys it.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void refresh(Object... param) {
		if (wd.isShowing()) {
			wd.dismiss();
		}
		int type = (Integer) param[0];
		// The back button is made visible on every result.
		setBack.setVisibility(View.VISIBLE);
		switch (type) {
		case TaskType.TS_EXAM_USER_MODIFY_PWD:
			// A non-null, non-zero error code shows an error and closes the screen without reading
			// the response.
			if (param[2] != null && (Integer) param[2] != 0) {
				UI.showError(ModifyUserPwdActivity.this, R.string.http_exception_error);
				finish();
				return;
			}
			Map<String, Object> newsList = (Map<String, Object>) param[1];
			// The code is parsed from its string form; text that is not a number throws
			// NumberFormatException.
			int updateUser_code = Integer.parseInt(newsList.get("code")
					.toString());
			if (updateUser_code == 200) {
				UI.showInfo(ModifyUserPwdActivity.this, R.string.msg_updateuserinfo_success);				
				ModifyUserPwdActivity.this.finish();
			} else {
				// On failure the screen stays open and shows the server's message.
				UI.showInfo(ModifyUserPwdActivity.this, newsList.get("message").toString());				
			}
			break;
		}
	}
}
