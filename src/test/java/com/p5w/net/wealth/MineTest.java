/*
 * Covers the mine tab and the account screens reached from it, each test working against the test
 * server through the base class's registerUser, api and login helpers. investor() builds one fully
 * set up user through api calls before logging in, so every test that calls it starts from the
 * same balance, holding and reservations. Tests then open activities, fill fields, click, call
 * settle() so server replies are handled, and check views, toasts, dialogs, the login info kept on
 * AppContext, or the server's own records.
 */
package com.p5w.net.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.MD5Util;
import com.p5w.net.wealth.ui.BuyflowActivity;
import com.p5w.net.wealth.ui.FeedBack;
import com.p5w.net.wealth.ui.LoginDialog;
import com.p5w.net.wealth.ui.ModifyUserMobileActivity;
import com.p5w.net.wealth.ui.ModifyUserPwdActivity;
import com.p5w.net.wealth.ui.NoticeActivity;
import com.p5w.net.wealth.ui.PersonInfoActivity;
import com.p5w.net.wealth.ui.TabResaleActivity;
import com.p5w.net.wealth.ui.TabSettingActivity;
import com.p5w.net.wealth.ui.UserSalePwdActivity;
import com.p5w.net.wealth.ui.UserSalePwdNextActivity;
import com.p5w.net.wealth.ui.UserSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestBase {

    /**
     * Id returned by registerUser in investor(), used for the later api calls of the same test.
     */
    private String userId;

    /** A user with a bank card, an IPS account, a balance, a bond holding and two reservations. */
    private void investor() throws Exception {
        // The card's transactionPass is stored as the MD5 of 654321, the same hashing later used
        // with checkpwd.
        userId = registerUser("investor1", "pass1234", "13500000005");
        api("user/bindbankcard", new JSONObject().put("userId", userId).put("userName", "陈七")
                .put("idCard", "110101199001010055").put("bankCardId", "6222000000000005").put("bankName", "招商银行")
                .put("bankPhone", "13500000005").put("transactionPass", MD5Util.MD5("654321")));
        // Sets IPS0005 as the IPS account and the bank details that PersonInfoActivity later
        // reads.
        api("user/updateuserinfo", new JSONObject().put("userId", userId).put("ipsAcctNo", "IPS0005")
                .put("bkAccName", "陈七").put("email", "chen@example.com").put("sex", "男").put("bkAccNo", "6222000000000005")
                .put("identNo", "110101199001010055").put("bankName", "招商银行").put("openOrderNumber", "O5"));
        // A single type 0 funds record of 50000 gives the balance the mine tab shows as 50,000.00.
        api("user/putfundstrends", new JSONObject().put("id", "R1").put("userId", userId).put("funds", "50000")
                .put("date", "2026-12-01 10:00:00").put("type", 0));
        // One holding of bond 101, the only row the mine list shows before switching to
        // reservations.
        api("user/updateBillInfo", new JSONObject().put("billId", "B1").put("userId", userId).put("productId", "101")
                .put("money", "10000").put("type", "1"));
        // Two reservations of trust 201; calling delreserveproduct on reserveId 1 with delStatus
        // -1 leaves one ended and one pending, seen as rows 0 and 1 of the reservations list.
        for (int i = 0; i < 2; i++) {
            api("product/reserveproduct", new JSONObject().put("userId", userId).put("productId", "201")
                    .put("phoneNumber", "13500000005").put("money", "1000000").put("reallyName", "陈七").put("type", "0"));
        }
        api("product/delreserveproduct", new JSONObject().put("reserveId", 1).put("delStatus", -1).put("type", "0"));
        login("investor1", "pass1234");
    }

    @Test
    public void mineTabLoggedOutOffersLoginAndRegister() {
        // Logged out, yigoumai and zhuanshou read 登录 and 注册, and tapping set_person starts
        // LoginDialog.
        TabSettingActivity mine = open(TabSettingActivity.class, new Intent());
        assertEquals("登录", ((TextView) mine.findViewById(R.id.yigoumai)).getText().toString());
        assertEquals("注册", ((TextView) mine.findViewById(R.id.zhuanshou)).getText().toString());
        mine.findViewById(R.id.set_person).performClick();
        assertEquals(LoginDialog.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabShowsHeaderHoldingsAndReservationsAndDeletesAnEndedOne() throws Exception {
        investor();
        TabSettingActivity mine = open(TabSettingActivity.class, new Intent());
        assertEquals("50,000.00", ((TextView) mine.findViewById(R.id.zongzichan)).getText().toString());
        ListView list = (ListView) mine.findViewById(R.id.frame_listview_product);
        assertEquals(1, list.getAdapter().getCount());
        View holding = list.getAdapter().getView(0, null, list);
        assertEquals("城投债一号", ((TextView) holding.findViewById(R.id.product_name)).getText().toString());
        // The holding's nianhualilv text is drawn in R.color.red.
        assertEquals(app.getResources().getColor(R.color.red),
                ((TextView) holding.findViewById(R.id.nianhualilv)).getCurrentTextColor());

        // Logged in, zhuanshou switches the list to reservations, which arrive from the server
        // once settle() runs.
        mine.findViewById(R.id.zhuanshou).performClick();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        View pending = list.getAdapter().getView(1, null, list);
        // The pending reservation at row 1 opens BuyflowActivity.
        list.performItemClick(pending, 1, 1);
        assertEquals(BuyflowActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        View ended = list.getAdapter().getView(0, null, list);
        // The ended row's list_image asks for confirmation; its positive button deletes the
        // reservation and after settle the list holds one row.
        ended.findViewById(R.id.list_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aRecycledRowOfAPendingReservationDoesNotOfferDelete() throws Exception {
        investor();
        TabSettingActivity mine = open(TabSettingActivity.class, new Intent());
        mine.findViewById(R.id.zhuanshou).performClick();
        settle();
        ListView list = (ListView) mine.findViewById(R.id.frame_listview_product);
        // Row 0 is the ended reservation, whose view offers delete; handing it as convertView to
        // pending row 1 checks that reuse resets what list_image does.
        View row = list.getAdapter().getView(0, null, list);
        row = list.getAdapter().getView(1, row, list);
        // Cleared first so an older dialog cannot be mistaken for one raised by this click.
        ShadowAlertDialog.reset();
        row.findViewById(R.id.list_image).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void personPageShowsTheAccountAndShareOpensTheShareDialog() throws Exception {
        investor();
        // Changes bkAccName after login, so the person page must show the server's latest account
        // data rather than what login stored.
        api("user/updateuserinfo", new JSONObject().put("userId", userId).put("ipsAcctNo", "IPS0005")
                .put("bkAccName", "陈小七").put("email", "chen@example.com").put("sex", "男").put("bkAccNo", "6222000000000005")
                .put("identNo", "110101199001010055").put("bankName", "招商银行").put("openOrderNumber", "O5"));
        PersonInfoActivity person = open(PersonInfoActivity.class, new Intent());
        assertEquals("investor1", ((TextView) person.findViewById(R.id.textView3)).getText().toString());
        assertEquals("IPS0005", ((TextView) person.findViewById(R.id.ips_no)).getText().toString());
        // Names keep only their first character, and the 18-digit id keeps its first 3 and last 4
        // digits with 11 stars between.
        assertEquals("陈**", ((TextView) person.findViewById(R.id.name)).getText().toString());
        assertEquals("110***********0055", ((TextView) person.findViewById(R.id.identify)).getText().toString());
        // bangka stays hidden for this user, who has a bound card.
        assertEquals(View.GONE, person.findViewById(R.id.bangka).getVisibility());
        // the account name from the server is kept as the user's name, the login name stays
        assertEquals("陈小七", ((AppContext) app).getLoginInfo().getUserName());
        assertEquals("investor1", ((AppContext) app).getLoginInfo().getLoginName());

        person.findViewById(R.id.share_btn).performClick();
        settle();
        // The share dialog's grid holds 4 targets; tapping the first ends in the share_fail toast.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_grid);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowAccountClearCacheCheckVersionAndExit() throws Exception {
        investor();
        // A 1024-byte file in the files dir makes the cache size read 1.00KB; set_cash clears it,
        // so both this screen and a freshly opened one read 0KB.
        java.nio.file.Files.write(new java.io.File(app.getFilesDir(), "kept.dat").toPath(), new byte[1024]);
        UserSettingActivity settings = open(UserSettingActivity.class, new Intent());
        assertEquals("1.00KB", ((TextView) settings.findViewById(R.id.cash)).getText().toString());
        assertEquals("investor1", ((TextView) settings.findViewById(R.id.textView3)).getText().toString());
        assertEquals("13500000005", ((TextView) settings.findViewById(R.id.mobile)).getText().toString());
        settings.findViewById(R.id.set_cash).performClick();
        assertEquals("0KB", ((TextView) settings.findViewById(R.id.cash)).getText().toString());
        UserSettingActivity reopened = open(UserSettingActivity.class, new Intent());
        assertEquals("0KB", ((TextView) reopened.findViewById(R.id.cash)).getText().toString());

        // The 500 ms real sleep gives the version check time to answer before settle(); with no
        // newer version it shows no_newversion.
        settings.findViewById(R.id.set_version).performClick();
        Thread.sleep(500);
        settle();
        assertEquals(app.getString(R.string.no_newversion), dialogMessage());

        // Confirming exit and idling the main looper logs the user out of AppContext and finishes
        // the settings screen.
        settings.findViewById(R.id.exit_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AppContext) app).isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void phoneAndLoginPasswordChangeAndTheNewPasswordLogsIn() throws Exception {
        investor();
        // Changing the phone needs the captcha the server issued for the new number; success sets
        // result code 1001 and updates the cell phone kept in AppContext.
        ModifyUserMobileActivity phone = open(ModifyUserMobileActivity.class, new Intent());
        ((EditText) phone.findViewById(R.id.user_mobile)).setText("13500000099");
        phone.findViewById(R.id.captcha_btn).performClick();
        settle();
        ((EditText) phone.findViewById(R.id.user_captcha)).setText(server.captchaFor("5", "13500000099"));
        phone.findViewById(R.id.next_btn).performClick();
        settle();
        assertEquals(1001, shadowOf(phone).getResultCode());
        assertEquals("13500000099", ((AppContext) app).getLoginInfo().getCellPhone());

        // A wrong old password shows 原密码错误 and changes nothing; the second save uses the right old
        // password.
        ModifyUserPwdActivity pwd = open(ModifyUserPwdActivity.class, new Intent());
        ((TextView) pwd.findViewById(R.id.old_password)).setText("wrongold");
        ((TextView) pwd.findViewById(R.id.new_password)).setText("pass5678");
        ((TextView) pwd.findViewById(R.id.confirm_new_password)).setText("pass5678");
        pwd.findViewById(R.id.set_baocun).performClick();
        settle();
        assertEquals("原密码错误", dialogMessage());
        ((TextView) pwd.findViewById(R.id.old_password)).setText("pass1234");
        pwd.findViewById(R.id.set_baocun).performClick();
        settle();
        ((AppContext) app).cleanLoginInfo();
        login("investor1", "pass5678");
        assertTrue(((AppContext) app).isLogin());
    }

    @Test
    public void tradePasswordIsResetAfterTheIdCardCode() throws Exception {
        investor();
        // The trade password reset first checks the id card number with a captcha, announced by
        // the 验证码已发送 toast, then starts UserSalePwdNextActivity with an intent that the next step
        // is opened with.
        UserSalePwdActivity check = open(UserSalePwdActivity.class, new Intent());
        ((EditText) check.findViewById(R.id.user_card)).setText("110101199001010055");
        check.findViewById(R.id.captcha_btn).performClick();
        settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.user_captcha)).setText(server.captchaFor("3", "110101199001010055"));
        check.findViewById(R.id.next_btn).performClick();
        settle();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(UserSalePwdNextActivity.class.getName(), next.getComponent().getClassName());

        UserSalePwdNextActivity reset = open(UserSalePwdNextActivity.class, next);
        ((TextView) reset.findViewById(R.id.user_pwd)).setText("111222");
        ((TextView) reset.findViewById(R.id.confirm_user_pwd)).setText("111222");
        // The result is checked on the server: checkpwd with the MD5 of 111222 answers status 200.
        reset.findViewById(R.id.sub_btn).performClick();
        settle();
        assertEquals("200", api("user/checkpwd", new JSONObject().put("userId", userId)
                .put("transactionPass", MD5Util.MD5("111222"))).getString("status"));
    }

    @Test
    public void feedbackNeedsTextAndIsStored() throws Exception {
        investor();
        FeedBack feedback = open(FeedBack.class, new Intent());
        // Sending with empty text shows mood_send_empty.
        feedback.findViewById(R.id.main_head_send_button).performClick();
        assertEquals(app.getString(R.string.mood_send_empty), dialogMessage());
        EditText content = (EditText) feedback.findViewById(R.id.addmood_content);
        // Typing 170 characters keeps only 150, so the field caps the length at 150.
        content.setText(new String(new char[170]).replace('\0', '意'));
        assertEquals(150, content.length());
        ((EditText) feedback.findViewById(R.id.addmood_content)).setText("希望增加更多产品");
        // addmood_count shows the typed length: 希望增加更多产品 has 8 characters.
        assertEquals("8", ((TextView) feedback.findViewById(R.id.addmood_count)).getText().toString());
        feedback.findViewById(R.id.main_head_send_button).performClick();
        settle();
        // The server keeps the sent text, and the screen finishes after sending.
        assertEquals("希望增加更多产品", server.feedbacks().get(0).getString("feedback"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void noticeAndResaleScreensOpen() {
        NoticeActivity notice = open(NoticeActivity.class, new Intent());
        // NoticeActivity's back view starts an ACTION_CALL intent, and TabResaleActivity builds 3
        // children in its actionbar.
        notice.findViewById(R.id.back).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(notice).getNextStartedActivity().getAction());
        TabResaleActivity resale = open(TabResaleActivity.class, new Intent());
        assertEquals(3, ((android.view.ViewGroup) resale.findViewById(R.id.actionbar)).getChildCount());
    }
}
