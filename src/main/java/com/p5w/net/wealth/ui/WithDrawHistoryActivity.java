/*
 * Shows the user's withdrawal history in a list. onCreate binds a TradeAdapter, built on an empty
 * list with mode 1, to the list view and then calls initData. initData queues a TS_GETWITHDRAWACCT
 * task for the logged-in user's id with type "1", showing the waiting dialog while it runs.
 * refresh closes that dialog and either gives the returned rows to the adapter or swaps the list
 * for the nodata view when no rows come back.
 */
package com.p5w.net.wealth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.adapter.TradeAdapter;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WithDrawHistoryActivity extends WealthActivity {

    AppContext ac;
    WaitingDialog wd;
    private TradeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_list);
        final TextView head = (TextView) findViewById(R.id.systv);
        final ArrayList<Map<String, Object>> data = new ArrayList<>();
        head.setText(R.string.withdraw_history);
        // The adapter starts with an empty list, so the list stays blank until refresh passes it
        // rows.
        adapter = new TradeAdapter(this, data, 1);
        final ListView  list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        // ac must be assigned before initData, because initData reads the user id from the login
        // info.
        ac = (AppContext) getApplication();
        wd = new WaitingDialog(this);
        initData();
    }

    private void initData() {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ac.getLoginInfo().getUserId());
        map.put("type", "1");
        final Task ts = new Task(TaskType.TS_GETWITHDRAWACCT, map);
        // The isShowing guard avoids showing the dialog a second time while it is still open.
        if (!wd.isShowing()) {
            wd.show();
        }
        MainService.newTask(ts);
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(final Object... param) {
        // The dialog is dismissed before the type is checked, so it closes on success, on an empty
        // result and on a network failure alike.
        if (wd.isShowing()) {
            wd.dismiss();
        }
        final int type = (Integer) param[0];
        switch (type) {
            case TaskType.TS_GETWITHDRAWACCT:
                if (param[2] == null || (Integer) param[2] == 0) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
                    // A null or empty result shows the nodata view and hides the list; for
                    // example, zero rows gives the nodata view, while three rows go to changeData.
                    if (newsList != null && newsList.size() != 0) {
                        adapter.changeData(newsList);
                    } else {
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        findViewById(R.id.list).setVisibility(View.GONE);
                    }
                } else {
                    // A network failure only shows a toast, so the list stays blank and the nodata
                    // view stays hidden.
                    UIHelper.ToastMessage(this, R.string.http_exception_error);
                }
                break;
            default:
                break;
        }
    }
}
