/*
 * Drives the product detail screens against the test server: a trust detail
 * (ProductDetailActivity), a bond detail (ProductDetailActivity2), and the held-product and
 * held-bond screens reached from the mine tab. Each test opens an activity with an intent carrying
 * the product id, reads the shown texts, clicks links and buttons, and checks the intents the
 * activity then starts. Document downloads finish outside the test thread, so downloaded and
 * downloadFails poll with real sleeps and settle() until an intent or a toast shows up. Login
 * state changes behaviour: buying and bond pictures depend on whether registerUser and login ran
 * earlier in the same test.
 */
package com.p5w.net.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.p5w.net.wealth.ui.BuyTypeActivity;
import com.p5w.net.wealth.ui.ImageLargeActivity;
import com.p5w.net.wealth.ui.LoginDialog;
import com.p5w.net.wealth.ui.MyBondDetailActivity;
import com.p5w.net.wealth.ui.MyProductDetailActivity;
import com.p5w.net.wealth.ui.ProductDetailActivity;
import com.p5w.net.wealth.ui.ProductDetailActivity2;
import com.p5w.net.wealth.ui.WebviewUi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DetailTest extends AppTestBase {

    /**
     * Reads the visible text of a view by id; the view must be a TextView or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a document download and returns the view intent it ends with. */
    private Intent downloaded(Activity a) throws Exception {
        // Polls up to 40 times at 100 ms, about four seconds of real time, settling the looper on
        // each pass, and returns the first activity intent the download starts.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            settle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Reached only when no intent appeared within the 40 tries.
        throw new AssertionError("no document opened");
    }

    /** Waits for a document download to fail: the progress dialog closes and a toast says so. */
    private void downloadFails() throws Exception {
        // Clearing toasts first keeps a toast from an earlier step from ending the wait at once.
        ShadowToast.reset();
        // Stops at the first toast or after 40 passes of 100 ms.
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            settle();
        }
        // The toast must carry the http_exception_error text, and the latest dialog shown, the
        // progress dialog, must already be closed.
        assertEquals(app.getString(R.string.http_exception_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trustDetailShowsTheProductOpensLinksDownloadsTheFundReportAndBuys() throws Exception {
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("productId", "201"));
        assertEquals("稳盈信托1号", text(detail, R.id.systv));
        assertEquals("9.2%", text(detail, R.id.nianhua));
        assertEquals("40.00%", text(detail, R.id.qitou));
        assertEquals("1,800,000元", text(detail, R.id.xiangmuzonge));
        assertTrue(text(detail, R.id.feiyong).contains("全免"));

        // The chanpin_url link only starts WebviewUi with the product page in pay_url, while the
        // tiaokuan_url target is opened for real so the WebView's loaded URL can be compared with
        // the server's contract page.
        detail.findViewById(R.id.chanpin_url).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebviewUi.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.wealth-app.example/trust-201.html", web.getStringExtra("pay_url"));
        detail.findViewById(R.id.tiaokuan_url).performClick();
        WebviewUi contract = open(WebviewUi.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("协议", text(contract, R.id.systv));
        assertEquals(server.base() + "purchasing-contract.html",
                shadowOf((android.webkit.WebView) contract.findViewById(R.id.webView)).getLastLoadedUrl());

        // The zijindongxiang click downloads the fund report; the saved file must match the length
        // of the PDF the server serves from stubs/server, and it opens with the application/pdf
        // type.
        detail.findViewById(R.id.zijindongxiang).performClick();
        Intent pdf = downloaded(detail);
        assertEquals("application/pdf", pdf.getType());
        assertEquals(new File(pdf.getData().getPath()).length(), new File("stubs/server/placeholder.pdf").length());

        // Buying is gated in order: without tongyi_checkbox ticked a read_agreement dialog shows,
        // ticked but logged out LoginDialog starts, and only after login does BuyTypeActivity
        // start.
        detail.findViewById(R.id.goumai).performClick();
        assertEquals(app.getString(R.string.read_agreement), dialogMessage());
        ((CheckBox) detail.findViewById(R.id.tongyi_checkbox)).setChecked(true);
        detail.findViewById(R.id.goumai).performClick();
        assertEquals(LoginDialog.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        registerUser("reader01", "pass1234", "13200000001");
        login("reader01", "pass1234");
        detail.findViewById(R.id.goumai).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyTypeActivity.class.getName(), buy.getComponent().getClassName());
        // BuyTypeActivity receives qitou_s and keshoujine as formatted strings; keshoujine matches
        // the 1,800,000 total shown in xiangmuzonge.
        assertEquals("1,000,000元", buy.getStringExtra("qitou_s"));
        assertEquals("1,800,000", buy.getStringExtra("keshoujine"));
    }

    /**
     * Opens the bond detail for a product id, with hotSale and recommend passed as string extras.
     */
    private ProductDetailActivity2 bond(String id, String hot, String recommend) {
        return open(ProductDetailActivity2.class, new Intent().putExtra("productId", id).putExtra("hotSale", hot)
                .putExtra("recommend", recommend));
    }

    @Test
    public void bondDetailShowsStatusDocumentsAndPicturesAndOpensThem() throws Exception {
        // Logging in first is what lets the bond's pictures show, as the logged-out test below
        // shows.
        registerUser("reader02", "pass1234", "13200000002");
        login("reader02", "pass1234");
        ProductDetailActivity2 detail = bond("101", "1", "1");
        assertEquals("城投债一号", text(detail, R.id.product_name));
        assertEquals("热售中", text(detail, R.id.detail_status));
        assertEquals("¥ 30万", text(detail, R.id.qitou));
        assertEquals("20.0%", text(detail, R.id.offper));

        detail.findViewById(R.id.chanpin_url).performClick();
        String project = shadowOf(detail).getNextStartedActivity().getStringExtra("pay_url");
        assertEquals(server.base() + "page/project-101.html", project);
        // A real HTTP request checks that the server answers the project page with 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(project).openConnection()).getResponseCode());
        detail.findViewById(R.id.tiaokuan_url).performClick();
        WebviewUi contract = open(WebviewUi.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(server.base() + "purchasing-contract.html",
                shadowOf((android.webkit.WebView) contract.findViewById(R.id.webView)).getLastLoadedUrl());

        // run_status holds one text view per document; clicking the first downloads it, and the
        // opened file's path ends with 5001.PDF.
        ViewGroup docs = (ViewGroup) detail.findViewById(R.id.run_status);
        assertEquals("项目说明书", ((TextView) docs.getChildAt(0)).getText().toString());
        docs.getChildAt(0).performClick();
        Intent pdf = downloaded(detail);
        assertTrue(pdf.getData().getPath().endsWith("/5001.PDF"));

        ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.imgline);
        assertEquals(2, pictures.getChildCount());
        // Clicking the second picture passes its zero-based index 1 as pos, and ImageLargeActivity
        // shows it one-based: position 2 of 2.
        pictures.getChildAt(1).performClick();
        Intent large = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageLargeActivity.class.getName(), large.getComponent().getClassName());
        assertEquals(1, large.getIntExtra("pos", -1));

        ImageLargeActivity images = open(ImageLargeActivity.class, large);
        assertEquals("2", text(images, R.id.pos));
        assertEquals("2", text(images, R.id.total));
    }

    @Test
    public void bondNotOnSaleGreysTheBuyButtonAndHidesPicturesWhenLoggedOut() {
        // No login in this test; bond 103 with hotSale and recommend set to 0 shows 待售中 and a buy
        // button whose background is a ColorDrawable in deepGray.
        ProductDetailActivity2 detail = bond("103", "0", "0");
        assertEquals("待售中", text(detail, R.id.detail_status));
        assertEquals(app.getResources().getColor(R.color.deepGray),
                ((ColorDrawable) detail.findViewById(R.id.goumai).getBackground()).getColor());
        // Even the hot bond 101 keeps its pictures hidden while logged out: cant_look shows and
        // thisinfo is gone.
        ProductDetailActivity2 hot = bond("101", "1", "1");
        assertEquals(View.VISIBLE, hot.findViewById(R.id.cant_look).getVisibility());
        assertEquals(View.GONE, hot.findViewById(R.id.thisinfo).getVisibility());
    }

    @Test
    public void heldProductAndHeldBondShowTheHolding() throws Exception {
        // Sets up a balance of 3000000 and two holdings, trust 201 with type 2 for 1000000 and
        // bond 102 with type 1 for 500000; the mine list then shows two rows, the trust first.
        String userId = registerUser("holder01", "pass1234", "13200000003");
        api("user/putfundstrends", new JSONObject().put("id", "R1").put("userId", userId).put("funds", "3000000")
                .put("date", "2026-12-01 10:00:00").put("type", 0));
        for (String[] p : Arrays.asList(new String[] { "201", "2", "1000000" }, new String[] { "102", "1", "500000" })) {
            api("user/updateBillInfo", new JSONObject().put("billId", "B" + p[0]).put("userId", userId)
                    .put("productId", p[0]).put("money", p[2]).put("type", p[1]));
        }
        login("holder01", "pass1234");
        com.p5w.net.wealth.ui.TabSettingActivity mine = open(com.p5w.net.wealth.ui.TabSettingActivity.class, new Intent());
        android.widget.ListView list = (android.widget.ListView) mine.findViewById(R.id.frame_listview_product);
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 opens MyProductDetailActivity, whose zongzichan shows the 1,000,000 holding with
        // two decimals.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent trust = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyProductDetailActivity.class.getName(), trust.getComponent().getClassName());
        MyProductDetailActivity held = open(MyProductDetailActivity.class, trust);
        assertEquals("稳盈信托1号", text(held, R.id.systv));
        assertEquals("1,000,000.00", text(held, R.id.zongzichan));
        // the fund report comes with no length and still opens once it is in
        held.findViewById(R.id.zijindongxiang).performClick();
        assertTrue(downloaded(held).getData().getPath().endsWith("/funds-201.PDF"));
        // Reopening with fundsTrendDetail pointed at a loopback address that does not answer makes
        // the same download fail.
        MyProductDetailActivity badAddress = open(MyProductDetailActivity.class,
                new Intent(trust).putExtra("fundsTrendDetail", "http://127.0.0.1:1/doc/funds-201"));
        badAddress.findViewById(R.id.zijindongxiang).performClick();
        downloadFails();

        // Row 1 opens MyBondDetailActivity, which lists one document in run_status.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent bond = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyBondDetailActivity.class.getName(), bond.getComponent().getClassName());
        MyBondDetailActivity heldBond = open(MyBondDetailActivity.class, bond);
        assertEquals("企业债二号", text(heldBond, R.id.systv));
        assertEquals("产业园区 流动资金", text(heldBond, R.id.chanpinjieshao));
        assertEquals("2026-12-05", text(heldBond, R.id.startdate));
        assertEquals(1, ((ViewGroup) heldBond.findViewById(R.id.run_status)).getChildCount());
        // The held bond's document download follows the wealth.doc property; it is pointed at the
        // failing address and restored in finally so later tests download from the test server
        // again.
        System.setProperty("wealth.doc", "http://127.0.0.1:1/");
        try {
            ((ViewGroup) heldBond.findViewById(R.id.run_status)).getChildAt(0).performClick();
            downloadFails();
        } finally {
            System.setProperty("wealth.doc", server.base());
        }
    }
}
