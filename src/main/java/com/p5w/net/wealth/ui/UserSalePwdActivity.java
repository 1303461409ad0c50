/*
 * Runs the first step of resetting the trading password: the user enters an ID card number,
 * requests a verification code, then submits the ID card number and the code. Both requests are
 * queued as Task objects on MainService, and their results come back through refresh, which tells
 * them apart by task type. The timestamp field links the two steps: the code response stores it,
 * and the verification request sends it back. Each click that sends a request shows wd, and
 * refresh always dismisses it first. A successful verification opens UserSalePwdNextActivity and
 * closes this screen.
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
import com.p5w.net.wealth.common.util.MyCountTimer;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class UserSalePwdActivity extends WealthActivity {

    private EditText userCard, captcha;
    private ImageButton setBack;
    private Button captchaBtn, nextBtn;
    private TextView headTv, hint;
    AppContext ac;
    WaitingDialog wd;
    private SharedPreferences sharedPrefs;
    /**
     * Stays empty until a code response with code 200 arrives, and is sent unchanged with the
     * verification request, so verifying before a code was sent submits an empty string.
     */
    private String timestamp = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there looks in
        // this layout.
        this.setContentView(R.layout.modify_user_sale_pwd);
        ac = (AppContext) getApplication();
        // The dialog is created before initViews wires the listener, because each click that sends
        // a request calls wd.isShowing.
        wd = new WaitingDialog(this);
        initViews();
    }

    @Override
    public void init() {

    }

    private void initViews() {
        userCard = (EditText) findViewById(R.id.user_card);
        captcha = (EditText) findViewById(R.id.user_captcha);
        hint = (TextView) findViewById(R.id.show_hint);
        captchaBtn = (Button) findViewById(R.id.captcha_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        // The hint stays empty until a verification code has been sent successfully.
        hint.setText("");
        setBack = (ImageButton) findViewById(R.id.set_back);
        setBack.setOnClickListener(onClickListener);
        captchaBtn.setOnClickListener(onClickListener);
        nextBtn.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int i = v.getId();
            // Both fields are read on every click, including the back button, even though only the
            // request branches use them.
            String userCard_s = userCard.getText().toString();
            String captcha_s = captcha.getText().toString();
            if (i == R.id.set_back) {
                finish();
            } else if (i == R.id.captcha_btn) {
                // Only the ID card number is required to request a code, since the code field
                // cannot be filled in before a code exists.
                if (StringUtils.isEmpty(userCard_s)) {
                    UIHelper.ToastMessage(v.getContext(), "请输入身份证号码");
                } else {
                    if ("重新获取验证码".equals(captchaBtn.getText().toString())) {
                    }
                    HashMap captchaParams = new HashMap();
                    captchaParams.put("idCard", userCard_s);
                    // The status value is sent as the literal string shown and tells this request
                    // apart from the verification request, which sends "1" with the same idCard
                    // key.
                    captchaParams.put("status", "3");

                    Task captchaTask = new Task(TaskType.TS_SERCH_CAPTCHA_JIAOYI,
                            captchaParams);

                    // The isShowing guard avoids calling show a second time while the dialog from
                    // an earlier tap is still open.
                    if (!wd.isShowing()) {
                        wd.show();
                    }

                    // The result is delivered later to refresh under TS_SERCH_CAPTCHA_JIAOYI.
                    MainService.newTask(captchaTask);

                }
            } else if (i == R.id.next_btn) {
                // The code is checked before the ID card, so when both fields are empty only the
                // code prompt appears.
                if (StringUtils.isEmpty(captcha_s)) {
                    UIHelper.ToastMessage(v.getContext(), "请输入验证码");
                } else if (StringUtils.isEmpty(userCard_s)) {
                    UIHelper.ToastMessage(v.getContext(), "请输入身份证号码");
                } else {
                    HashMap params = new HashMap();
                    params.put("idCard", userCard_s);
                    params.put("status", "1");
                    params.put("captcha", captcha_s);
                    // The timestamp stored from the last successful code response is sent back
                    // with the code entered by the user.
                    params.put("timestamp", timestamp);
                    Task ts = new Task(TaskType.TS_EXAM_JIAOYIMIMA_1, params);
                    if (!wd.isShowing()) {
                        wd.show();
                    }
                    MainService.newTask(ts);
                }
            }
        }

    };

    public void loadLvNewsData(final int action) {
    }

    private void initNewsListView() {

    }

    @Override
    public void refresh(Object... param) {
        // The dialog is dismissed before the type is examined, so it closes on success, on a
        // server error and on a network failure alike.
        if (wd.isShowing()) {
            wd.dismiss();
        }
        // param[0] is the task type, param[1] the parsed response and param[2] an error flag; only
        // a null or 0 flag means the response map can be read.
        int type = (Integer) param[0];
        switch (type) {
            case TaskType.TS_SERCH_CAPTCHA_JIAOYI:
                if (param[2] == null || (Integer) param[2] == 0) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> newsList = (Map<String, Object>) param[1];
                    // The code is parsed from its string form, so the map may hold it either as a
                    // number or as text.
                    int updateUser_code = Integer.parseInt(newsList.get("code")
                            .toString());
                    if (updateUser_code == 200) {
                        // This overwrites any earlier timestamp, so only the most recently
                        // requested code pairs with the next verification.
                        timestamp = newsList.get("timestamp").toString();
                        UIHelper.ToastMessage(this, "验证码已发送");
                        hint.setText("请在120s内完成验证.");
                        // A new MyCountTimer is created on each success and drives captchaBtn; the
                        // two int arguments are passed exactly as written.
                        MyCountTimer timeCount = new MyCountTimer(captchaBtn,
                                -851960, -6908266);
                        timeCount.start();
                    } else {
                        // A server-side failure shows the server's message, whereas a transport
                        // failure shows the generic http_exception_error string.
                        UIHelper.ToastMessage(this, newsList.get("message")
                                .toString());
                    }
                } else {
                    UIHelper.ToastMessage(this, R.string.http_exception_error);
                }
                break;
            case TaskType.TS_EXAM_JIAOYIMIMA_1:
                // The hint is cleared before the result is checked, so an old message never stays
                // next to a new outcome.
                hint.setText("");
                if (param[2] == null || (Integer) param[2] == 0) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> newsList = (Map<String, Object>) param[1];
                    int updateUser_code = Integer.parseInt(newsList.get("code")
                            .toString());
                    // Calling finish right after startActivity takes this screen off the back
                    // stack, so going back from the next screen does not return here.
                    if (updateUser_code == 200) {//跳转到下一页
                        Intent homeIntent = new Intent(UserSalePwdActivity.this, UserSalePwdNextActivity.class);
                        startActivity(homeIntent);
                        finish();
                    } else {
                        // A rejected verification puts the server message inline in the hint
                        // rather than in a toast, so it stays visible while the user corrects the
                        // input.
                        hint.setText(newsList.get("message").toString());
                    }
                } else {
                    UIHelper.ToastMessage(this, R.string.http_exception_error);
                }
                break;
        }
    }
}
