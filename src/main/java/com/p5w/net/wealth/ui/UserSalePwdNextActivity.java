/*
 * Runs the second step of the trading-password reset: the user types a new password twice, the two
 * entries are checked locally, and the password is sent together with the logged-in user's id as a
 * TS_EXAM_JIAOYIMIMA_2 task on MainService. refresh receives the result. It closes the screen on
 * success or on a network error, and stays open on a server-reported failure so the user can try
 * again. No waiting dialog is used, so the screen stays interactive while the request is running.
 * onDestroy also reports this activity to AppManager.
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
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;

import java.util.HashMap;
import java.util.Map;

public class UserSalePwdNextActivity extends WealthActivity {
    private TbUser tbUser = null;
    private TextView newpassssword, submit, conewpassword, headTv;
    AppContext ac;
    private String loginName;
    /**
     * Holds the confirmation text from the most recent submit click; it is written and read only
     * inside that click.
     */
    private String con_new_password;
    private ImageButton setBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.modify_user_sale_pwd_next);
        ac = (AppContext) getApplication();
        initViews();
    }

    @Override
    public void init() {

    }

    private void initViews() {
        // The input fields are held as TextView, which works because EditText is a subclass and
        // getText is all the code uses.
        newpassssword = (TextView) this.findViewById(R.id.user_pwd);
        conewpassword = (TextView) this.findViewById(R.id.confirm_user_pwd);
        submit = (TextView) this.findViewById(R.id.sub_btn);
        setBack = (ImageButton) this.findViewById(R.id.back);
        setBack.setOnClickListener(onClickListener);
        submit.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.sub_btn:
                    String new_password = newpassssword.getText().toString();
                    con_new_password = conewpassword.getText().toString();
                    // An empty entry in either field gives the same prompt, so the user is not
                    // told which field is missing.
                    if (StringUtils.isEmpty(new_password) || StringUtils.isEmpty(con_new_password)) {
                        UIHelper.ToastMessage(v.getContext(), "请输入新密码");
                    } else {
                        // The check is an exact String.equals, so a difference in a trailing space
                        // or in letter case is reported as a mismatch.
                        if (!new_password.equals(con_new_password)) {
                            UIHelper.ToastMessage(v.getContext(), "2次密码不一致");
                        } else {
                            //进行网络请求
                            HashMap params = new HashMap();
                            // Requires login info to be present in AppContext when submit is
                            // clicked; the id comes from there, not from the previous screen.
                            params.put("userId", ac.getLoginInfo().getUserId());
                            params.put("status", "2");
                            params.put("newPassword", new_password);
                            Task ts = new Task(TaskType.TS_EXAM_JIAOYIMIMA_2, params);
                            // Repeated taps each queue another task, because nothing disables the
                            // button while a request is running.
                            MainService.newTask(ts);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish and returns true, so the default key handling is skipped; every other
        // key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is also passed to AppManager after the framework's own teardown.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void refresh(Object... param) {
        int type = (Integer) param[0];
        // Makes the back button visible whenever any result arrives, before the task type is
        // checked.
        setBack.setVisibility(View.VISIBLE);
        switch (type) {
            case TaskType.TS_EXAM_JIAOYIMIMA_2:
                // A null or 0 in param[2] means param[1] holds the response map; any other value
                // is treated as a network error.
                if (param[2] == null || (Integer) param[2] == 0) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> newsList = (Map<String, Object>) param[1];
                    int updateUser_code = Integer.parseInt(newsList.get("code")
                            .toString());
                    // Only code 200 counts as success; any other code shows the generic failure
                    // string and keeps the screen open for another attempt.
                    if (updateUser_code == 200) {
                        UIHelper.ToastMessage(this,
                                R.string.msg_updateuserinfo_success);
                        finish();
                    } else
                        UIHelper.ToastMessage(this,
                                R.string.msg_updateuserinfo_failure);
                } else {
                    UIHelper.ToastMessage(this, R.string.http_exception_error);
                    // Unlike a server-side failure, a network error also closes the screen.
                    finish();
                }
                break;
        }
    }
}
