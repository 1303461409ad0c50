/*
 * Drives the launch screen, the bond tab and the screens the bond tab links to under Robolectric,
 * asserting on view state, toasts, dialogs and the intents each screen starts. Delayed main-looper
 * work runs only when a test advances the looper clock, idles it or calls settle(), so each
 * assertion that follows such a call depends on that order. The first test reuses the intent the
 * launch screen started to open the bond tab. Whatever that intent carries is therefore part of
 * what the bond tab is checked with.
 */
package com.p5w.net.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.adapter.MyAdGallery;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.ui.AppStart;
import com.p5w.net.wealth.ui.ProductDetailActivity2;
import com.p5w.net.wealth.ui.TabBondActivity;
import com.p5w.net.wealth.ui.TabEssenceActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void startOpensTheBondTabFilledFromTheServer() {
        // setup() runs create, start, postCreate, resume and visible in that order, so the splash
        // is fully shown before the back key is sent and the clock is advanced.
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        startRequestedService();
        assertTrue(MainService.isrun);
        // Back is swallowed on the start screen.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Advances the main looper's clock by 3100 ms and runs every task that falls due in that
        // span; the hand-off to the bond tab must be among them. getNextStartedActivity then
        // removes that intent from the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TabBondActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // a failed system-data load closes the splash, and the fade then opens nothing
        ActivityController<AppStart> failing = Robolectric.buildActivity(AppStart.class).create();
        AppStart failed = failing.get();
        // The system-data task gets a null result and code 3 while the activity is only created,
        // so the failure is handled before start, resume and the fade run.
        failed.refresh(TaskType.TS_EXAM_GETINITIALIZEDATA, null, 3);
        failing.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Null means nothing was started, even after the same 3100 ms that let the first splash
        // move on.
        assertNull(shadowOf(failed).getNextStartedActivity());

        // The bond tab opens with the exact intent the splash started, so any extras on it feed
        // into the counts checked below.
        TabBondActivity bond = open(TabBondActivity.class, next);
        ViewGroup bar = (ViewGroup) bond.findViewById(R.id.actionbar);
        // Three children are expected in the action bar; the second test clicks child 1 of this
        // bar to reach the trust tab.
        assertEquals(3, bar.getChildCount());
        assertEquals("债券", ((TextView) bond.findViewById(R.id.header_title)).getText().toString());
        // a banner slot for each of the four server pictures
        assertEquals(4, ((MyAdGallery) bond.findViewById(R.id.adgallery)).getCount());
        ViewPager pager = (ViewPager) bond.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        ListView list = (ListView) bond.findViewById(R.id.frame_listview_product);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void typeButtonReloadsTheListAndTabTapStartsThatTab() {
        TabBondActivity bond = open(TabBondActivity.class, new Intent());
        ListView list = (ListView) bond.findViewById(R.id.frame_listview_product);
        bond.findViewById(R.id.list_essence).performClick();
        assertEquals(android.view.View.VISIBLE, bond.findViewById(R.id.second_view).getVisibility());
        assertEquals(android.view.View.GONE, bond.findViewById(R.id.first_view).getVisibility());

        // getView builds a fresh row for position 1 to pass as the clicked view. An item click at
        // position 1 with id 1 must lead to product 102.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(bond).getNextStartedActivity();
        assertEquals(ProductDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("productId"));
        // 102 comes with no hotSale: its detail opens without the hot mark
        assertEquals(View.GONE, open(ProductDetailActivity2.class, detail).findViewById(R.id.pro_fire).getVisibility());
        ViewPager pager = (ViewPager) bond.findViewById(R.id.viewpager);
        // ViewPager creates its page views while it is measured, so it is given an exact 480 by
        // 400 size and laid out before its children are clicked; without this, getChildAt would
        // have no page views to return.
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 400);
        // Children 0 and 1 are expected to open products 101 and 102. Each click queues its own
        // intent, and each getNextStartedActivity call takes them in that order.
        pager.getChildAt(0).performClick();
        assertEquals("101", shadowOf(bond).getNextStartedActivity().getStringExtra("productId"));
        pager.getChildAt(1).performClick();
        assertEquals("102", shadowOf(bond).getNextStartedActivity().getStringExtra("productId"));

        // listType is called directly with each type button. settle() lets the reload finish
        // before the list count is read, and each of the two types is expected to give one row.
        bond.listType(bond.findViewById(R.id.type1));
        settle();
        assertEquals(1, list.getAdapter().getCount());
        bond.listType(bond.findViewById(R.id.type2));
        settle();
        assertEquals(1, list.getAdapter().getCount());

        ViewGroup bar = (ViewGroup) bond.findViewById(R.id.actionbar);
        // Child 1 of the action bar must start the trust tab with active = 1. The default of -1
        // makes a missing extra fail the check.
        bar.getChildAt(1).performClick();
        Intent tab = shadowOf(bond).getNextStartedActivity();
        assertEquals(TabEssenceActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("active", -1));
    }

    @Test
    public void tabBarBackTwiceExitsPhoneDialsAfterOkAndNoNetworkIsToasted() {
        // The active network is cleared before the tab opens, so the tab sees no network when it
        // starts and shows the toast. The toast is checked at once because each later toast
        // replaces the latest one.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TabBondActivity bond = open(TabBondActivity.class, new Intent());
        assertEquals(app.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());

        // getPhone is handed a null view, so it must not rely on the clicked view; it shows an
        // AlertDialog whose positive button is pressed next.
        bond.getPhone(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers a button click through a handler message, so the main looper is
        // idled before the dial intent is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(bond).getNextStartedActivity().getAction());

        // other keys reach the views: Enter on the focused list button opens the list
        bond.findViewById(R.id.list_essence).requestFocus();
        // Both key-down and key-up are sent because a clickable View performs its click when Enter
        // comes back up; the activity must pass keys other than back on to the focused view.
        bond.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bond.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, bond.findViewById(R.id.second_view).getVisibility());

        // The same back event is sent twice with no clock advance between the presses. The first
        // press only toasts and keeps the activity; the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        bond.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!bond.isFinishing());
        bond.dispatchKeyEvent(back);
        assertTrue(bond.isFinishing());
    }
}
