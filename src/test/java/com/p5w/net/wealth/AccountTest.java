/*
 * Drives the account screens end to end against the server that AppTestBase starts: login,
 * registration, bank card binding and password reset. Each test enters text, taps buttons and
 * checks the newest alert dialog message or toast. Taps that reach the server are followed by
 * settle, so MainService's answer is delivered on the main looper before the check; field checks
 * answer at once and need no settle. Users are created directly on the server with registerUser,
 * and captcha values are read back with server.captchaFor.
 */
package com.p5w.net.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.module.util.MemberUtil;
import com.p5w.net.wealth.ui.BankInfoListActivity;
import com.p5w.net.wealth.ui.CreatAccountActivity;
import com.p5w.net.wealth.ui.ForgetUserPwdActivity;
import com.p5w.net.wealth.ui.ForgetUserPwdNextActivity;
import com.p5w.net.wealth.ui.LoginDialog;
import com.p5w.net.wealth.ui.Regist2Activity;
import com.p5w.net.wealth.ui.RegistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Sets the text of an EditText on the given screen, looked up by view id.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginChecksFieldsShowsServerMessageAndSavesTheUser() throws Exception {
        // Created on the server first, so only the dialog's own behaviour is under test.
        registerUser("zhangsan01", "secret123", "13800000001");
        LoginDialog dialog = open(LoginDialog.class, new Intent());
        // No settle here, because empty fields are rejected before any request is sent.
        dialog.findViewById(R.id.login_btn_login).performClick();
        assertEquals(app.getString(R.string.msg_login_email_null), dialogMessage());
        type(dialog, R.id.login_account, "zhangsan01");
        dialog.findViewById(R.id.login_btn_login).performClick();
        assertEquals(app.getString(R.string.msg_login_pwd_null), dialogMessage());

        type(dialog, R.id.login_password, "wrong-pass");
        dialog.findViewById(R.id.login_btn_login).performClick();
        // The wrong password does reach the server, so its own message is shown and the app stays
        // logged out.
        settle();
        assertEquals("用户名或密码错误", dialogMessage());
        assertFalse(((AppContext) app).isLogin());

        type(dialog, R.id.login_password, "secret123");
        Thread.sleep(1000); // a second tap within a second is ignored
        dialog.findViewById(R.id.login_btn_login).performClick();
        settle();
        // On success the dialog closes itself, and the login info holds the name and phone the
        // user registered with.
        assertTrue(dialog.isFinishing());
        AppContext ac = (AppContext) app;
        assertTrue(ac.isLogin());
        assertEquals("zhangsan01", ac.getLoginInfo().getLoginName());
        assertEquals("13800000001", ac.getLoginInfo().getCellPhone());
    }

    @Test
    public void registrationChecksFieldsGetsACodeAndOpensAccountCreation() throws Exception {
        RegistActivity reg = open(RegistActivity.class, new Intent());
        // Registration checks its fields in order and shows one toast for the first problem; with
        // every field empty, the user name comes first.
        reg.findViewById(R.id.regist_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.user_username, "lisi0002");
        type(reg, R.id.user_pwd, "abc123");
        type(reg, R.id.confirm_user_pwd, "abc124");
        type(reg, R.id.user_mobile, "13900000002");
        // A code the server never issued, used to reach the later checks.
        type(reg, R.id.user_captcha, "000000");
        reg.findViewById(R.id.regist_btn).performClick();
        assertEquals("2次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.confirm_user_pwd, "abc123");
        reg.findViewById(R.id.regist_btn).performClick();
        // With matching passwords, the unchecked agreement box is the next thing to block
        // registration.
        assertEquals("请阅读协议，并同意", ShadowToast.getTextOfLatestToast());

        // Asks the server for a code; the button then shows a countdown in seconds.
        reg.findViewById(R.id.captcha_button).performClick();
        settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) reg.findViewById(R.id.captcha_button)).getText().toString().contains("秒"));
        // the app keeps the request's timestamp, never the code itself
        assertFalse(MemberUtil.getCaptcha(app, "13900000022", "1").containsKey("captcha"));

        ((CheckBox) reg.findViewById(R.id.tongyi_checkbox)).setChecked(true);
        reg.findViewById(R.id.regist_btn).performClick();
        settle();
        // With the agreement checked, the form goes to the server, which refuses the made-up code.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Claims a name on the server so that sending it gives the duplicate-name reply.
        registerUser("taken0002", "abc123", "13900000012");
        type(reg, R.id.user_username, "taken0002");
        // Code type "1" is the one registerUser also asks for, here for the phone typed on the
        // form.
        type(reg, R.id.user_captcha, server.captchaFor("1", "13900000002"));
        reg.findViewById(R.id.regist_btn).performClick();
        settle();
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.user_username, "lisi0002");
        reg.findViewById(R.id.regist_btn).performClick();
        settle();
        // Success moves on to account creation, passes on the mobile number and closes the
        // registration screen.
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(CreatAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", next.getStringExtra("userMobile"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void bankCardIsBoundWithABankChosenFromTheList() throws Exception {
        // The user gets an IPS account number on the server before logging in, and the bound card
        // later picks it up into the login info.
        String userId = registerUser("wangwu003", "abc12345", "13700000003");
        api("user/updateuserinfo", new org.json.JSONObject().put("userId", userId).put("ipsAcctNo", "IPS0003"));
        login("wangwu003", "abc12345");
        Regist2Activity bind = open(Regist2Activity.class, new Intent());
        // Tapping the bank row opens the bank list for a result instead of editing the name in
        // place.
        bind.findViewById(R.id.bank_name_li).performClick();
        Intent pick = shadowOf(bind).getNextStartedActivity();
        assertEquals(BankInfoListActivity.class.getName(), pick.getComponent().getClassName());

        BankInfoListActivity banks = open(BankInfoListActivity.class, pick);
        ListView list = (ListView) banks.findViewById(R.id.frame_listview_product);
        assertEquals(3, list.getAdapter().getCount());
        // The list holds three banks; row 1 is chosen, and the list answers with result code 1001.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1001, shadowOf(banks).getResultCode());
        // The result is fed back by hand, as the device would deliver it, and the chosen bank name
        // appears on the form.
        shadowOf(bind).receiveResult(pick, 1001, shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", ((TextView) bind.findViewById(R.id.bank_name)).getText().toString());

        type(bind, R.id.user_name, "王五");
        type(bind, R.id.user_idcard, "110101199001010033");
        type(bind, R.id.bank_card, "6222000000000003");
        type(bind, R.id.bank_mobile, "13700000003");
        type(bind, R.id.jiaoyimima_1, "123456");
        type(bind, R.id.jiaoyimima_2, "12345");
        bind.findViewById(R.id.regist_next).performClick();
        // The two trade password fields must match before anything is sent.
        assertEquals("2次交易密码不一致", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.jiaoyimima_2, "123456");
        bind.findViewById(R.id.regist_next).performClick();
        settle();
        assertEquals("绑定银行卡信息完成", ShadowToast.getTextOfLatestToast());
        // After binding, the login info holds the chosen bank, the IPS number stored on the server
        // and a fee type of "1".
        assertEquals("中国建设银行", ((AppContext) app).getLoginInfo().getBankName());
        assertEquals("IPS0003", ((AppContext) app).getLoginInfo().getIpsNo());
        assertEquals("1", ((AppContext) app).getLoginInfo().getpIpsFeeType());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        registerUser("zhaoliu04", "oldpass1", "13600000004");
        ForgetUserPwdActivity forget = open(ForgetUserPwdActivity.class, new Intent());
        type(forget, R.id.user_name, "nobody999");
        forget.findViewById(R.id.captcha_btn).performClick();
        settle();
        // An unknown user name is refused by the server before any code is sent.
        assertEquals("用户不存在", dialogMessage());

        type(forget, R.id.user_name, "zhaoliu04");
        forget.findViewById(R.id.captcha_btn).performClick();
        settle();
        assertEquals(app.getString(R.string.has_send_checkcode), dialogMessage());
        // Password reset codes are type "2" and are keyed by user name, not phone.
        type(forget, R.id.user_captcha, server.captchaFor("2", "zhaoliu04"));
        forget.findViewById(R.id.next_btn).performClick();
        settle();
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(ForgetUserPwdNextActivity.class.getName(), next.getComponent().getClassName());

        ForgetUserPwdNextActivity reset = open(ForgetUserPwdNextActivity.class, next);
        ((TextView) reset.findViewById(R.id.user_pwd)).setText("newpass2");
        ((TextView) reset.findViewById(R.id.confirm_user_pwd)).setText("newpass3");
        reset.findViewById(R.id.sub_btn).performClick();
        // The new password and its confirmation are compared on the screen, so no settle is needed
        // before the check.
        assertEquals(app.getString(R.string.input_notsame), dialogMessage());
        ((TextView) reset.findViewById(R.id.confirm_user_pwd)).setText("newpass2");
        reset.findViewById(R.id.sub_btn).performClick();
        settle();
        assertEquals(app.getString(R.string.msg_updateuserinfo_success), dialogMessage());

        // Logging in again with the new password proves the server stored it.
        login("zhaoliu04", "newpass2");
        assertTrue(((AppContext) app).isLogin());
    }
}
