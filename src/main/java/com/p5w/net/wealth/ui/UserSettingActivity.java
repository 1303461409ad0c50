/*
 * Runs the account settings screen. onCreate fills in the phone number and app version, then
 * initDataView computes the local cache size and queues a TS_SEARCH_USER_ACOUNT_INFO request,
 * whose result refresh writes into the user-name and coin views. Clicks open help or contact pages
 * in WebviewUi, check for updates, clear the cache, open feedback, or show an OK/Cancel dialog
 * tagged 200. processDialogOK handles that tag by removing three preference keys, logging out and
 * finishing. changePhone and changePassword take a View so the layout can call them, and a changed
 * number comes back through onActivityResult.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.common.util.FileUtils;
import com.p5w.net.wealth.common.util.MethodsCompat;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.common.util.UpdateManager;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserSettingActivity extends WealthActivity {
    private TextView mobile, cashText;
    AppContext ac;
    private PopupWindow popupWindow;
    private SharedPreferences sharedPrefs;
    private String share_code = "";
    private LinearLayout  setCash, setLianxi, setHelp, setVersion, setFeedBack;
    private ImageButton setBack;
    private Button loginOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_setting);
        ac = (AppContext) getApplication();
        // The default preferences of the application context; processDialogOK later edits this
        // same instance.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ac);
        // initViews must run before initDataView, because countCashData writes into cashText.
        initViews();
        initNewsListView();
        initDataView();
    }

    @Override
    public void init() {

    }

    private void initViews() {
        mobile = (TextView) this.findViewById(R.id.mobile);
        // Assumes login info is present when the screen is created, because its phone number is
        // shown right away.
        mobile.setText(ac.getLoginInfo().getCellPhone());
        setCash = (LinearLayout) this.findViewById(R.id.set_cash);
        cashText = (TextView) this.findViewById(R.id.cash);
        setLianxi = (LinearLayout) this.findViewById(R.id.lianxi);
        setHelp = (LinearLayout) this.findViewById(R.id.bangzhu);
        setVersion = (LinearLayout) this.findViewById(R.id.set_version);
        setFeedBack = (LinearLayout) this.findViewById(R.id.fankui);
        TextView version = (TextView) findViewById(R.id.version);
        // If the package lookup throws NameNotFoundException, the version view keeps whatever text
        // the layout gave it.
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            version.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setBack = (ImageButton) this.findViewById(R.id.set_back);
        loginOut = (Button) this.findViewById(R.id.exit_btn);
        setCash.setOnClickListener(onClickListener);
        setLianxi.setOnClickListener(onClickListener);
        setHelp.setOnClickListener(onClickListener);
        setVersion.setOnClickListener(onClickListener);
        setFeedBack.setOnClickListener(onClickListener);
        setBack.setOnClickListener(onClickListener);
        loginOut.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bangzhu:
                    Intent helpIntent = new Intent(UserSettingActivity.this, WebviewUi.class);
                    // Each web entry passes a page title under the name extra and a page address
                    // under the pay_url extra.
                    helpIntent.putExtra("name", "帮助");
                    helpIntent.putExtra("pay_url", "http://203.0.113.10/help-app.html");
                    startActivity(helpIntent);
                    break;
                case R.id.set_back:
                    finish();
                    break;
                case R.id.lianxi:
                    Intent contactIntent = new Intent(UserSettingActivity.this, WebviewUi.class);
                    contactIntent.putExtra("name", "联系我们");
                    contactIntent.putExtra("pay_url", "http://203.0.113.10/contact-us.html");
                    startActivity(contactIntent);
                    break;
                case R.id.confirmButton:
                    ac.cleanLoginInfo();
                    //常规的退出应用程序
                    AppManager.getAppManager().AppExit(ac);
                    break;
                case R.id.cancleButton:
                    popupWindow.dismiss();
                    break;
                case R.id.set_version:
                    // Passes true as the second argument of checkAppUpdate for a check started by
                    // the user from this row.
                    UpdateManager.getUpdateManager().checkAppUpdate(
                            UserSettingActivity.this, true);
                    break;
                case R.id.set_cash:
                    UIHelper.clearAppCache(UserSettingActivity.this);
                    // The label is set straight to 0KB rather than recomputed through
                    // countCashData, so no account request is queued again.
                    cashText.setText("0KB");
                    break;
                case R.id.fankui:
                    Intent feedBackIntent = new Intent(UserSettingActivity.this, FeedBack.class);
                    startActivity(feedBackIntent);
                    break;
                case R.id.exit_btn:
                    // The 200 passed here is the dialog type that processDialogOK checks to
                    // trigger logout.
                    UI.showOKCancel(UserSettingActivity.this,
                            200, R.string.ifexit,
                            R.string.ifexit);
                    break;
            }
        }
    };

    public void changePhone(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ModifyUserMobileActivity.class);
        // Request code 1000 is matched in onActivityResult together with result code 1001 to
        // receive the new number.
        this.startActivityForResult(intent, 1000);
    }

    public void changePassword(View v) {
        Intent pwdIntent = new Intent(this, ModifyUserPwdActivity.class);
        pwdIntent.putExtra("textName", "修改密码");
        // Request code 0 has no branch in onActivityResult, so nothing on this screen changes when
        // the password screen returns.
        startActivityForResult(pwdIntent, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match before the intent is read, so a cancelled phone change leaves the
        // displayed number as it was.
        if (requestCode == 1000 && resultCode == 1001) {
            String result_value = data.getStringExtra("mobile");
            mobile.setText(result_value);
        }
    }

    public void loadLvNewsData(final int action) {
    }

    private void initDataView() {
        countCashData();
    }

    private void initNewsListView() {

    }

    private void countCashData() {
        // Sums the byte sizes of the internal files directory, the internal cache directory and,
        // on API level FROYO or higher, the external cache directory.
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = this.getFilesDir();
        File cacheDir = this.getCacheDir();

        fileSize += FileUtils.getDirSize(filesDir);
        fileSize += FileUtils.getDirSize(cacheDir);
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = MethodsCompat
                    .getExternalCacheDir(this);
            fileSize += FileUtils.getDirSize(externalCacheDir);
        }
        // A total of 0 keeps the literal "0KB"; any positive total goes through formatFileSize
        // instead.
        if (fileSize > 0)
            cacheSize = FileUtils.formatFileSize(fileSize);
        cashText.setText(cacheSize);
        //查询芝麻币
        HashMap params = new HashMap();
        params.put("userId", ac.getLoginInfo().getUserId());
        Task ts = new Task(TaskType.TS_SEARCH_USER_ACOUNT_INFO, params);
        MainService.newTask(ts);
    }

    @Override
    public void refresh(Object... param) {
        int type = (Integer) param[0];
        switch (type) {
            case TaskType.TS_SEARCH_USER_ACOUNT_INFO:
                // param[0] selects the task and param[1] holds the response map; a null or 0 in
                // param[2] means success at the network level.
                if (param[2] == null || (Integer) param[2] == 0) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> newsList = (Map<String, Object>) param[1];
                    int code = Integer
                            .parseInt(newsList.get("code").toString());
                    if (code == 200) {
                        // The two views are looked up on each successful response rather than kept
                        // in fields; they show the loginName and sesameCoin values from the map.
                        TextView userName = (TextView) findViewById(R.id.textView3);
                        TextView zhimaBi = (TextView) findViewById(R.id.textView4);
                        userName.setText(newsList.get("loginName").toString());
                        zhimaBi.setText(newsList.get("sesameCoin").toString());

                    } else {
                        // A server-side failure shows the server's message in an info dialog,
                        // while a network failure shows the generic error resource.
                        String message = newsList.get("message").toString();
                        UI.showInfo(UserSettingActivity.this, message);
                    }
                } else {
                    UI.showError(this, R.string.http_exception_error);
                }
                break;
        }
    }

    @Override
    public void processDialogOK(int type, Object tag2) {
        super.processDialogOK(type, tag2);
        //退出按钮
        if (type == 200) {
            //清除缓存
            sharedPrefs.edit().remove("guanggao_1").commit();
            sharedPrefs.edit().remove("guanggao_2").commit();
            sharedPrefs.edit().remove("guanggao_3").commit();
            // The user is logged out and the screen is finished only for the dialog tagged 200;
            // other dialog types go to the superclass alone.
            ac.Logout();
            this.finish();
        }
    }
}
