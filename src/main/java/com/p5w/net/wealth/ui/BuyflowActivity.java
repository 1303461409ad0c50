/*
 * Shows the progress of one order and lets the user cancel a reservation. onCreate fills in the
 * product, end date and formatted amount from Intent extras, then colors the step lines, balls and
 * icons by the status extra. Cancelling goes through a confirmation dialog, after which
 * processDialogOK posts a TS_ORDER_OVERORDER task to MainService. refresh receives the reply as an
 * array of task type, result map and error code. On success it sets result 700 with a refresh flag
 * before closing.
 */
package com.p5w.net.wealth.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordeza.p2p.utils.IPSp2pPluginAssist;
import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class BuyflowActivity extends WealthActivity {
	private int status;
	private WaitingDialog wd;

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beyflow);
		TextView productName = (TextView) findViewById(R.id.order_product_n);
		TextView endTime = (TextView) findViewById(R.id.end_date_n);
		TextView orderMoney = (TextView) findViewById(R.id.order_money_n);
		productName.setText(getIntent().getStringExtra("productName"));
		endTime.setText(getIntent().getStringExtra("payend"));
		
		// The amount is rounded half up to two places, then the pattern prints it with grouping
		// and no decimals, so 1234.567 becomes 1234.57 and shows as 1,235元.
		double f = Double.parseDouble(getIntent().getStringExtra("payMoney"));
		BigDecimal b = BigDecimal.valueOf(f);
		DecimalFormat df = new DecimalFormat("####,##0");
		double f2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		orderMoney.setText(String.valueOf(df.format(f2)) + "元");
		wd = new WaitingDialog(this);
		// A missing status counts as 5, the first step.
		status = getIntent().getIntExtra("status", 5);

		View line1 = findViewById(R.id.line1);
		View line2 = findViewById(R.id.line2);
		View line3 = findViewById(R.id.line3);

		ImageView ball1 = (ImageView) findViewById(R.id.ball1);
		ImageView ball2 = (ImageView) findViewById(R.id.ball2);
		ImageView ball3 = (ImageView) findViewById(R.id.ball3);

		ImageView iv1 = (ImageView) findViewById(R.id.iv1);
		ImageView iv2 = (ImageView) findViewById(R.id.iv2);
		ImageView iv3 = (ImageView) findViewById(R.id.iv3);
		
		TextView cancleButton = (TextView) findViewById(R.id.cancle);
		

		// The checks stack: status 6 marks step one done and greys the cancel text, and anything
		// above 6 also marks steps two and three.
		if (status == 5) {
			Button b1 = (Button) findViewById(R.id.regist_btn);
			b1.setText(R.string.over_order);

		}
		if (status >= 6) {
			line1.setBackgroundResource(R.color.lightgreen);
			ball1.setImageResource(R.drawable.greenball);
			iv1.setImageResource(R.drawable.sureyixianghi3x);
			cancleButton.setTextColor(getResources().getColor(R.color.grey));
		}
		if (status > 6) {
			line2.setBackgroundResource(R.color.lightgreen);
			ball2.setImageResource(R.drawable.greenball);
			iv2.setImageResource(R.drawable.finishmoneyhi2x);
			
			line3.setBackgroundResource(R.color.lightgreen);
			ball3.setImageResource(R.drawable.greenball);
			iv3.setImageResource(R.drawable.finishbuyhi2x);
		}
	}

	public void over(View v) {
		// Only status 5 can cancel, by asking for confirmation with dialog type 101 and the
		// reserveId as tag (0 if missing); status 6 only shows a contact hint, and other statuses
		// do nothing.
		if (status == 5) {
			UI.showOKCancel(this, 101, R.string.ifover_order,
					R.string.ifover_order,
					getIntent().getIntExtra("reserveId", 0));
		} else if (status == 6) {
			UI.showInfo(this, R.string.connect_servicer);
		}
	}

	/**
	 * Set while a cancel request is pending so repeated confirmations post no second task; refresh
	 * clears it when the answer arrives.
	 */
	boolean uploading = false;

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 101) {
			if (!uploading) {
				uploading = true;
				HashMap params = new HashMap();
				params.put("reserveId", tag);
				params.put("delStatus", -1);
				params.put("type", getIntent().getStringExtra("type"));
				Task ts = new Task(TaskType.TS_ORDER_OVERORDER, params);
				if (!wd.isShowing())
					wd.show();
				MainService.newTask(ts);
			}
		} else if (type == 102) {
			// Dialog type 102 sends the same result 700 with refresh true that a successful cancel
			// sends.
			Intent i = new Intent();
			i.putExtra("refresh", true);
			setResult(700, i);
			finish();
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		// The waiting dialog is closed before the result is read, whatever the task type.
		if (wd.isShowing())
			wd.dismiss();
		int type = ((Integer) param[0]).intValue();
		switch (type) {
		case TaskType.TS_ORDER_OVERORDER:
			// Cleared first so the user can retry whatever the outcome.
			uploading = false;
			if (param[2] != null
					&& ((Integer) param[2]).intValue() != 0) {
				// 1001: login session expired
				if (((Integer) param[2]).intValue() == 1001) {
					// Error code 1001 clears the stored login and opens LoginDialog; any other
					// nonzero code ends the case without a message.
					AppContext ac = (AppContext) getApplication();
					ac.setLogin(false);
					ac.cleanLoginInfo();
					UI.showToast(BuyflowActivity.this, "登录过期，请重新登录.");
					Intent i = new Intent(BuyflowActivity.this,
							LoginDialog.class);
					startActivity(i);
				}
				break;
			} else if (param[1] == null) {
				UI.showError(BuyflowActivity.this, R.string.http_exception_error);
			} else if (((Map) param[1]).get("code").equals("200")) {
				Intent i = new Intent();
				i.putExtra("refresh", true);
				setResult(700, i);
				finish();
			} else
				UI.showError(this, "取消预约失败");
			break;
		default:
			break;
		}
	}

	public void pay(View v) {		
		Bundle bundle = new Bundle();
		// Starts the plugin with request code 100 and an empty bundle; whatever comes back through
		// onNewIntent is only logged.
		IPSp2pPluginAssist.start2IPSp2pPlugin(100,
				this, bundle);
	}
	
	protected void printExtras(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.i("PayPlug", key + ":" + "\t" + extras.get(key));
            }
        } else {
            Log.w("PayPlug", "Extras is null");
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		printExtras(intent.getExtras());
	}
}
