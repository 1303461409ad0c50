package com.p5w.net.wealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.common.util.MD5Util;
import com.p5w.net.wealth.common.util.NetUtils;
import com.p5w.net.wealth.logic.MainService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;

import standin.StandinServer;

/**
 * Runs the app as the device would: the stand-in server on this machine (the fixed hosts point at
 * it through the wealth.api / wealth.doc settings), the running task that ActionActivity reads,
 * and MainService created when a screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandinServer server;
    protected Application app;
    private ServiceController<MainService> service;

    @Before
    public void startHost() throws Exception {
        server = new StandinServer(0);
        System.setProperty("wealth.api", server.base());
        System.setProperty("wealth.doc", server.base());
        app = RuntimeEnvironment.getApplication();
        setRunningTask(com.p5w.net.wealth.ui.AppStart.class);
    }

    @After
    public void stopHost() throws Exception {
        AppManager.getAppManager().AppExit(app);
        if (service != null) {
            service.destroy();
        }
        Thread.sleep(1100); // lets MainService's thread see isrun == false
        server.stop();
    }

    protected void setRunningTask(Class<? extends Activity> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Creates the service a screen asked for with startService, as the device would. */
    protected void startRequestedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    /** Posts to the stand-in server as the app does and returns its reply. */
    protected static JSONObject api(String path, JSONObject body) throws Exception {
        return new JSONObject(NetUtils.postRequest("http://203.0.113.1/sdk/" + path, body));
    }

    /** A user created on the stand-in server as the registration screen would, returns its userId. */
    protected String registerUser(String loginName, String password, String phone) throws Exception {
        JSONObject code = api("user/captcha", new JSONObject().put("phoneNumber", phone).put("status", "1"));
        return api("user/regist", new JSONObject().put("loginName", loginName).put("userPass", MD5Util.MD5(password))
                .put("cellPhone", phone).put("captcha", code.getString("captcha"))
                .put("timestamp", code.getString("timestamp"))).getJSONObject("result").getString("userId");
    }

    /** Logs in through LoginDialog, as a person would. */
    protected void login(String loginName, String password) {
        com.p5w.net.wealth.ui.LoginDialog dialog = open(com.p5w.net.wealth.ui.LoginDialog.class, new Intent());
        ((android.widget.EditText) dialog.findViewById(R.id.login_account)).setText(loginName);
        ((android.widget.EditText) dialog.findViewById(R.id.login_password)).setText(password);
        dialog.findViewById(R.id.login_btn_login).performClick();
        settle();
    }

    /** The message of the newest alert dialog. */
    protected static String dialogMessage() {
        return String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Opens a screen with MainService running. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        }
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(c.get(), c);
        settle();
        return c.get();
    }

    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers =
            new java.util.HashMap<Activity, org.robolectric.android.controller.ActivityController<?>>();

    /** Hands the screen the intent it started for itself (the payment plugin's answer), as the device would. */
    protected void returnToScreen(Activity screen) {
        Intent answer = shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getClass().getName(), answer.getComponent().getClassName());
        controllers.get(screen).newIntent(answer);
        settle();
    }

    private static int pendingTasks() {
        try {
            java.lang.reflect.Field f = MainService.class.getDeclaredField("allTask");
            f.setAccessible(true);
            return ((java.util.List<?>) f.get(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until MainService has answered every task sent so far. */
    protected void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (pendingTasks() == 0 && i > 2) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
