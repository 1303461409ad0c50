/*
 * Runs the start path once and prints what the screens show, asserting nothing. The order is
 * needed: the running task with AppStart on top is set before AppStart is built, MainService is
 * started from the intent AppStart issues, and only then is the main looper advanced so the splash
 * moves on to TabBondActivity. The bond tab is then given real time to load before its header, tab
 * names, featured count and bond rows are printed.
 */
package com.p5w.net.wealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.ui.AppStart;
import com.p5w.net.wealth.ui.TabBondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * The README's start: opens the app at AppStart under Robolectric and prints what the screens
 * show. It does only the host's part: the running task, MainService once AppStart starts it, and
 * the main looper. The server is the one -Dwealth.api points at.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppStart is made the top activity of the single running task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AppStart.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // The service AppStart asked for is built from its intent and given one start command with
        // start id 1.
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // The first child of the splash's root layout is read as a TextView.
        ViewGroup splash = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("AppStart shows: " + ((TextView) splash.getChildAt(0)).getText());

        // 3100 ms of looper time lets AppStart's delayed step start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(start).getNextStartedActivity();
        TabBondActivity bond = Robolectric.buildActivity(TabBondActivity.class, next).setup().get();
        // 40 real sleeps of 100 ms, about four seconds, with the looper advanced as much, let the
        // bond data arrive and be shown.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Opened: " + bond.getClass().getSimpleName() + ", header "
                + ((TextView) bond.findViewById(R.id.header_title)).getText());
        ViewGroup bar = (ViewGroup) bond.findViewById(R.id.actionbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            System.out.println("  tab: " + ((TextView) bar.getChildAt(i).findViewById(R.id.name)).getText());
        }
        ViewPager pager = (ViewPager) bond.findViewById(R.id.viewpager);
        // A pager without an adapter counts as 0 featured bonds.
        System.out.println("  featured bonds: " + (pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()));
        ListView list = (ListView) bond.findViewById(R.id.frame_listview_product);
        // Each row is built fresh with a null convertView before its systv and nianhualilv texts
        // are printed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  bond: " + ((TextView) row.findViewById(R.id.systv)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.nianhualilv)).getText());
        }
    }
}
