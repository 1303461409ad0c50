/*
 * Walks the buying, reservation, recharge, withdrawal and account-opening screens against the
 * server that AppTestBase starts, with the payment plugin replaced by IPSp2pPluginAssist. The
 * plugin's answer is static: each test starts unpaid, may switch to the paid answer PAID, and the
 * @After method switches back. Screens that call the plugin are checked through lastType and
 * lastRequest, then given the answer with returnToScreen; results are then checked on screen and
 * through direct server calls. investor creates the logged-in buyer that every test starts from.
 */
package com.p5w.net.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.MD5Util;
import com.p5w.net.wealth.ui.BiddingActivity;
import com.p5w.net.wealth.ui.BuyTypeActivity;
import com.p5w.net.wealth.ui.BuyflowActivity;
import com.p5w.net.wealth.ui.BuyingActivity;
import com.p5w.net.wealth.ui.ChargeHistoryActivity;
import com.p5w.net.wealth.ui.CreatAccountActivity;
import com.p5w.net.wealth.ui.FreeCreatePayNoActivity;
import com.p5w.net.wealth.ui.OrderFailActivity;
import com.p5w.net.wealth.ui.OrderSuccessActivity;
import com.p5w.net.wealth.ui.PayOrderActivity;
import com.p5w.net.wealth.ui.PaymentActivity;
import com.p5w.net.wealth.ui.RechargeActivity;
import com.p5w.net.wealth.ui.TabSettingActivity;
import com.p5w.net.wealth.ui.WithDrawHistoryActivity;
import com.p5w.net.wealth.ui.WithdrawMoneyActivity;
import com.tordeza.p2p.utils.IPSp2pPluginAssist;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyTest extends AppTestBase {

    /** The test's own paid answer: what the real plugin hands back after a successful payment. */
    private static final IPSp2pPluginAssist.Answer PAID = new IPSp2pPluginAssist.Answer() {
        @Override
        public Bundle answer(int type, Bundle request) {
            // Starts from a copy of the request, so every field the screen sent comes back, with
            // the answer fields below added or replaced.
            Bundle b = new Bundle(request);
            b.putString("pStatus", "10");
            b.putString("pErrCode", "MG00000F");
            b.putString("pFee", "0.00");
            b.putString("pCardStatus", "Y");
            // The account name echoes the pRealName the screen sent, so the answer always matches
            // the person who opened the account.
            b.putString("pBkAccName", request.getString("pRealName"));
            b.putString("pBkAccNo", "6222000000000009");
            b.putString("pIpsAcctNo", "IPS0009");
            b.putString("pBankName", "中国银行");
            return b;
        }
    };

    /**
     * The buyer's id on the server, set by investor and replaced when a second user opens an
     * account.
     */
    private String userId;

    @After
    public void unpaidAgain() {
        // The plugin answer is held statically, so without this reset a PAID answer would carry
        // into the next test.
        IPSp2pPluginAssist.setAnswer(IPSp2pPluginAssist.UNPAID);
    }

    /**
     * Registers buyer001, binds a bank card with trade password 654321 and logs in, optionally
     * first giving the user an IPS account and a recharge of 2,000,000.
     */
    private void investor(boolean withIps) throws Exception {
        userId = registerUser("buyer001", "pass1234", "13300000009");
        api("user/bindbankcard", new JSONObject().put("userId", userId).put("userName", "周九")
                .put("idCard", "110101199001010099").put("bankCardId", "6222000000000009").put("bankName", "中国银行")
                .put("bankPhone", "13300000009").put("transactionPass", MD5Util.MD5("654321")));
        if (withIps) {
            api("user/updateuserinfo", new JSONObject().put("userId", userId).put("ipsAcctNo", "IPS0009")
                    .put("bkAccName", "周九").put("email", "zhou@example.com").put("sex", "男").put("bkAccNo", "6222000000000009")
                    .put("identNo", "110101199001010099").put("bankName", "中国银行").put("openOrderNumber", "O9"));
            // This type 0 record is the seeded recharge: it makes records(0) hold one entry before
            // any test activity, and it is the balance the purchase tests spend.
            api("user/putfundstrends", new JSONObject().put("id", "R0").put("userId", userId).put("funds", "2000000")
                    .put("date", "2026-12-01 10:00:00").put("type", 0));
        }
        login("buyer001", "pass1234");
    }

    /** The extras the trust detail screen hands on for product 201. */
    private static Intent trustOrder() {
        // Amounts are passed as display text with commas and 元; the order form turns "1,000,000元"
        // into 1000000 for its amount field.
        return new Intent().putExtra("productName", "稳盈信托1号").putExtra("qitou_s", "1,000,000元")
                .putExtra("dizengjine", "100,000").putExtra("zongjine", "3,000,000元").putExtra("keshoujine", "1,800,000")
                .putExtra("productId", "201").putExtra("payend", "2026-12-20").putExtra("type", "2");
    }

    private JSONObject records(int type) throws Exception {
        // Type 0 lists recharges and type 1 withdrawals, as the checks below rely on.
        return api("user/getfundstrends", new JSONObject().put("userId", userId).put("type", type));
    }

    @Test
    public void buyTypeNeedsAnIpsAccountToBuyAndReserveOpensTheOrderForm() throws Exception {
        investor(false);
        BuyTypeActivity type = open(BuyTypeActivity.class, trustOrder());
        // Without an IPS account, buying now is refused with a dialog.
        type.rightBuy(null);
        assertEquals("请先开通IPS账户", dialogMessage());
        // Reserving needs no IPS account and passes the remaining amount on unchanged to the order
        // form.
        type.margen(null);
        Intent order = shadowOf(type).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1,800,000", order.getStringExtra("keshoujine"));
    }

    @Test
    public void reservationIsCheckedStoredShownInMineTabAndCancelled() throws Exception {
        investor(true);
        PayOrderActivity order = open(PayOrderActivity.class, trustOrder());
        // The amount starts at the 1,000,000 minimum, so the minus button is refused and leaves it
        // there.
        order.findViewById(R.id.jian_icon).performClick();
        assertEquals(app.getString(R.string.pay_bigger), dialogMessage());
        assertEquals("1000000", ((EditText) order.findViewById(R.id.pay_money)).getText().toString());
        order.findViewById(R.id.pay_btn).performClick();
        // A valid amount with no real name fails on the name.
        assertEquals(app.getString(R.string.input_realname), dialogMessage());
        ((EditText) order.findViewById(R.id.pay_money)).setText("");
        order.findViewById(R.id.pay_btn).performClick();
        // An empty amount counts as below the minimum.
        assertEquals(app.getString(R.string.pay_bigger), dialogMessage());
        ((EditText) order.findViewById(R.id.pay_money)).setText("1000000");
        ((EditText) order.findViewById(R.id.real_name)).setText("周九");
        // The plus button adds the 100,000 step, making the order 1,100,000.
        order.findViewById(R.id.jia_icon).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        settle();
        assertEquals(OrderSuccessActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // The result hands back 700,000, which is the 1,800,000 remaining less the 1,100,000
        // ordered.
        assertEquals("700,000", shadowOf(order).getResultIntent().getStringExtra("kegoujine"));
        // a refused order leaves the caller's remaining amount as it was
        PayOrderActivity refused = open(PayOrderActivity.class, trustOrder().putExtra("productId", "999"));
        ((EditText) refused.findViewById(R.id.real_name)).setText("周九");
        refused.findViewById(R.id.pay_btn).performClick();
        settle();
        assertEquals(OrderFailActivity.class.getName(),
                shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        // Product 999 is refused by the server, so the failure screen opens and the caller gets
        // RESULT_CANCELED with no new amount.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        TabSettingActivity mine = open(TabSettingActivity.class, new Intent());
        mine.findViewById(R.id.zhuanshou).performClick();
        settle();
        ListView list = (ListView) mine.findViewById(R.id.frame_listview_product);
        // Only the accepted reservation is listed, because the refused one was never stored.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row shows the payend extra that the order form sent.
        assertEquals("2026-12-20", ((TextView) row.findViewById(R.id.licai_date)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent flow = shadowOf(mine).getNextStartedActivity();
        assertEquals(BuyflowActivity.class.getName(), flow.getComponent().getClassName());

        BuyflowActivity buyflow = open(BuyflowActivity.class, flow);
        assertEquals("2026-12-20", ((TextView) buyflow.findViewById(R.id.end_date_n)).getText().toString());
        assertEquals("取消预约", ((TextView) buyflow.findViewById(R.id.regist_btn)).getText().toString());
        // over asks for confirmation first; the positive button below sends the cancellation.
        buyflow.over(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Cancelling answers the caller with result code 700.
        assertEquals(700, shadowOf(buyflow).getResultCode());
        JSONObject reserved = api("product/getreserveproduct", new JSONObject().put("userId", userId))
                .getJSONArray("result").getJSONObject(0);
        assertEquals(4, reserved.getInt("status"));
        // The server record keeps the 1,100,000 reserved amount, and its status changes after
        // cancelling.
        assertEquals(1100000, reserved.getInt("reserveAmount"));
    }

    private PaymentActivity buyScreen() {
        PaymentActivity pay = open(PaymentActivity.class, trustOrder());
        pay.buy(null);
        // The purchase goes to the plugin with the amount in two-decimal form and the bid number
        // built as "XT" plus the product id.
        assertEquals(104, IPSp2pPluginAssist.lastType);
        assertEquals("1000000.00", IPSp2pPluginAssist.lastRequest.getString("pTrdAmt"));
        assertEquals("XT201", IPSp2pPluginAssist.lastRequest.getString("pBidNo"));
        // Hands the plugin's answer back to the screen through newIntent and settles.
        returnToScreen(pay);
        return pay;
    }

    private RechargeActivity rechargeScreen() {
        RechargeActivity recharge = open(RechargeActivity.class, new Intent().putExtra("userId", userId));
        recharge.selectBank(recharge.findViewById(R.id.bankname));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView banks = (ListView) popup.getContentView().findViewById(R.id.list);
        // Picks row 3 of the bank popup, which must be 中国建设银行 and be sent as bank code CCB.
        banks.performItemClick(banks.getAdapter().getView(3, null, banks), 3, 3);
        assertEquals("中国建设银行", ((TextView) recharge.findViewById(R.id.bankname)).getText().toString());
        ((EditText) recharge.findViewById(R.id.recharge_money)).setText("5000.5");
        recharge.commit(null);
        assertEquals(101, IPSp2pPluginAssist.lastType);
        // The typed 5000.5 is sent with two decimals as 5000.50.
        assertEquals("5000.50", IPSp2pPluginAssist.lastRequest.getString("pTrdAmt"));
        assertEquals("CCB", IPSp2pPluginAssist.lastRequest.getString("pTrdBnkCode"));
        returnToScreen(recharge);
        return recharge;
    }

    private WithdrawMoneyActivity withdrawScreen() {
        WithdrawMoneyActivity withdraw = open(WithdrawMoneyActivity.class, new Intent().putExtra("userId", userId));
        ((EditText) withdraw.findViewById(R.id.withdraw_money)).setText("9999999");
        withdraw.commit(null);
        // An amount beyond the balance is stopped with a toast before the plugin is called; 3000
        // then passes.
        assertEquals(app.getString(R.string.withdrow_tips2), ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.withdraw_money)).setText("3000");
        withdraw.commit(null);
        assertEquals(102, IPSp2pPluginAssist.lastType);
        returnToScreen(withdraw);
        return withdraw;
    }

    private CreatAccountActivity openAccountScreen() {
        CreatAccountActivity create = open(CreatAccountActivity.class,
                new Intent().putExtra("userMobile", "13300000009").putExtra("userId", userId));
        ((EditText) create.findViewById(R.id.realname)).setText("周九");
        ((EditText) create.findViewById(R.id.identity_no)).setText("110101199001010099");
        ((EditText) create.findViewById(R.id.email)).setText("zhou@example.com");
        create.commit(null);
        assertEquals(100, IPSp2pPluginAssist.lastType);
        // The plugin request carries the mobile number from the userMobile extra.
        assertEquals("13300000009", IPSp2pPluginAssist.lastRequest.getString("pMobileNo"));
        returnToScreen(create);
        return create;
    }

    @Test
    public void withTheUnpaidPluginNothingIsRecorded() throws Exception {
        investor(true);
        buyScreen();
        rechargeScreen();
        withdrawScreen();
        openAccountScreen();
        // With the unpaid answer nothing reaches the server: no holding, no new recharge or
        // withdrawal record beyond the seeded one, and the IPS account stays as investor set it.
        assertEquals(0, api("product/myproduct", new JSONObject().put("userId", userId)).getJSONArray("purchased").length());
        assertEquals(1, records(0).getJSONArray("result").length());
        assertEquals(0, records(1).getJSONArray("result").length());
        assertEquals("IPS0009", api("user/userinfo", new JSONObject().put("userId", userId)).getJSONObject("user")
                .getString("ipsAccount"));

        // the whole balance can be spent
        PaymentActivity all = open(PaymentActivity.class, trustOrder());
        ((EditText) all.findViewById(R.id.pay_money)).setText("2000000");
        // An amount equal to the 2,000,000 balance is still accepted and sent to the plugin.
        all.buy(null);
        assertEquals("2000000.00", IPSp2pPluginAssist.lastRequest.getString("pTrdAmt"));
        // an empty stored balance counts as nothing
        ((AppContext) app).setProperty("user.IPSBalance", "");
        // With the stored balance cleared to an empty string, the buy is refused with the pay_tips
        // message instead of failing to parse.
        open(PaymentActivity.class, trustOrder()).buy(null);
        assertEquals(app.getString(R.string.pay_tips), dialogMessage());
    }

    @Test
    public void whenPaidPurchaseRechargeWithdrawalAndAccountAreRecorded() throws Exception {
        investor(true);
        // Switched before any screen runs, so every plugin call in this test is answered as paid.
        IPSp2pPluginAssist.setAnswer(PAID);
        PaymentActivity pay = buyScreen();
        // The 800000.00 shown equals the 1,800,000 remaining in trustOrder less the 1,000,000
        // bought.
        assertEquals("800000.00", ((TextView) pay.findViewById(R.id.canbuy_balance)).getText().toString());
        JSONObject holding = api("product/myproduct", new JSONObject().put("userId", userId))
                .getJSONArray("purchased").getJSONObject(0);
        assertEquals("201", holding.getString("productId"));

        // A paid recharge closes its screen.
        assertTrue(rechargeScreen().isFinishing());
        withdrawScreen();
        assertEquals(app.getString(R.string.withdraw_success), dialogMessage());

        ChargeHistoryActivity charges = open(ChargeHistoryActivity.class, new Intent().putExtra("userId", userId));
        ListView list = (ListView) charges.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Two recharges are listed, the seeded one and the new one, and row 0 shows the amount as
        // typed, 5000.5, not the 5000.50 sent to the plugin.
        assertEquals("5000.5", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.money)).getText().toString());
        WithDrawHistoryActivity withdrawals = open(WithDrawHistoryActivity.class, new Intent().putExtra("userId", userId));
        assertEquals(1, ((ListView) withdrawals.findViewById(R.id.list)).getAdapter().getCount());

        String newUser = registerUser("opener01", "pass1234", "13300000010");
        // openAccountScreen reads userId, so it now opens the account for the fresh user instead
        // of the buyer.
        userId = newUser;
        openAccountScreen();
        assertEquals("注册成功!", dialogMessage());
        // The new user's IPS account comes from the pIpsAcctNo in the PAID answer.
        assertEquals("IPS0009", api("user/userinfo", new JSONObject().put("userId", newUser)).getJSONObject("user")
                .getString("ipsAccount"));
    }

    @Test
    public void screensNothingStartsOpenAndReachThePlugin() throws Exception {
        investor(true);
        BuyingActivity buying = open(BuyingActivity.class, new Intent().putExtra("productName", "稳盈信托1号")
                .putExtra("payMoney", "1000000.00"));
        // The buying screen shows the IPS number of the logged-in buyer from investor.
        assertEquals("IPS0009", ((TextView) buying.findViewById(R.id.ipsno)).getText().toString());
        buying.commit(null);
        // The payMoney extra reaches the plugin unchanged.
        assertEquals("1000000.00", IPSp2pPluginAssist.lastRequest.getString("pTrdAmt"));

        BiddingActivity bidding = open(BiddingActivity.class, new Intent());
        ((EditText) bidding.findViewById(R.id.et_bidding_trd_amt)).setText("500.00");
        bidding.biddingSubmit(null);
        assertEquals("500.00", IPSp2pPluginAssist.lastRequest.getString("pTrdAmt"));
        bidding.cancelBidding(null);
        assertEquals("放弃投标", ShadowToast.getTextOfLatestToast());

        Activity free = open(FreeCreatePayNoActivity.class, new Intent());
        // Opening the account-number screen with no extras must leave it running, not closed.
        assertTrue(!free.isFinishing());
    }
}
