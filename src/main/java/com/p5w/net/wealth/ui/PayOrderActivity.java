/*
 * Shows an order form for one product and submits the order. initViews reads the launching intent
 * into display fields and into comma-stripped strings and ints, and these become the bounds and
 * step size for the amount. The click listener either moves the amount and step fields within
 * those bounds or checks amount, name and phone before queuing an order task. While that task
 * runs, the updown flag and the waiting dialog block further submits. refresh receives the task
 * result, opens a success or failure screen, returns the remaining purchasable amount as the
 * activity result and finishes.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.common.util.Utils;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PayOrderActivity extends WealthActivity {
	AppContext ac;
	private ImageButton setBack;
	private TextView productName;
	private TextView qitou_s;
	private EditText payMoney;
	private ImageButton jianPay;
	private ImageButton jianDizeng;
	private ImageButton jiaPay;
	private ImageButton jiaDizeng;
	private Button payBtn;
	private String productId;
	private TextView keshou_s;
	private String zongjine;
	private String qitou_s_s;
	private String dizengjine_s;
	private String Keshou_s_s;
	private String dizengjine;
	private TextView dizeng_s;
	/**
	 * dizeng_money, dizeng_money_start and dizeng_money_end all get the same parsed increment. The
	 * listener uses dizeng_money_start as the step added or removed and dizeng_money_end as the
	 * lowest allowed step.
	 */
	private int dizeng_money = 0;
	private int dizeng_money_start = 0;
	private int dizeng_money_end = 0;
	/**
	 * Set to true when an order task is queued and back to false in refresh, so repeated taps on
	 * the pay button queue only one order at a time.
	 */
	boolean updown = false;
	WaitingDialog wd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acount_pay);
		// The cast needs the application class to be AppContext, or onCreate throws
		// ClassCastException.
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
		initNewsListView();
	}

	private void initViews() {
		setBack = (ImageButton) findViewById(R.id.set_back);
		productName = (TextView) findViewById(R.id.product_name);
		qitou_s = (TextView) findViewById(R.id.qitou_money);
		dizeng_s = (TextView) findViewById(R.id.dizeng_money);
		payMoney = (EditText) findViewById(R.id.pay_money);
		jianPay = (ImageButton) findViewById(R.id.jian_icon);
		jiaPay = (ImageButton) findViewById(R.id.jia_icon);
		jianDizeng = (ImageButton) findViewById(R.id.jian_dizeng);
		jiaDizeng = (ImageButton) findViewById(R.id.jia_dizeng);
		payBtn = (Button) findViewById(R.id.pay_btn);
		keshou_s = (TextView) findViewById(R.id.kegou_money);

		setBack.setOnClickListener(onClickListener);
		jianPay.setOnClickListener(onClickListener);
		jiaPay.setOnClickListener(onClickListener);
		payBtn.setOnClickListener(onClickListener);
		jianDizeng.setOnClickListener(onClickListener);
		jiaDizeng.setOnClickListener(onClickListener);
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		// Commas are removed and the value is reformatted with "元" appended. refresh later strips
		// "元" and parses this text back to get the remaining amount.
		keshou_s.setText(Utils.moneyNoEnd(U.delSpe(U.delCommer(intent.getStringExtra("keshoujine"))))+"元");
		productName.setText(intent.getStringExtra("productName"));
		zongjine = intent.getStringExtra("zongjine").substring(0,
				intent.getStringExtra("zongjine").length() - 1);
		zongjine = zongjine.replaceAll(",", "");
		qitou_s.setText(intent.getStringExtra("qitou_s"));
		// The minimum amount drops the last character of the extra and removes commas, e.g.
		// "1,000元" becomes "1000", the lower bound checked by the buttons.
		qitou_s_s = intent.getStringExtra("qitou_s").substring(0,
				intent.getStringExtra("qitou_s").length() - 1);
		qitou_s_s = qitou_s_s.replaceAll(",", "");
		dizengjine = intent.getStringExtra("dizengjine");
		dizengjine_s = intent.getStringExtra("dizengjine").replaceAll(",", "");
		Keshou_s_s = intent.getStringExtra("keshoujine").replaceAll(",", "");
		// The amount field starts at the same minimum, so an untouched form already passes the
		// lower-bound check.
		payMoney.setText(intent.getStringExtra("qitou_s").substring(0,
				intent.getStringExtra("qitou_s").length() - 1)
				.replaceAll(",", ""));
		// After commas are removed the increment must be a whole number, or parseInt throws and
		// the screen fails to open.
		dizeng_money = Integer.parseInt(U.delCommer(dizengjine_s));
		dizeng_money_start = Integer.parseInt(U.delCommer(dizengjine_s));
		dizeng_money_end = Integer.parseInt(U.delCommer(dizengjine_s));
		dizeng_s.setText(String.valueOf(dizeng_money));
		
		EditText phone = (EditText) findViewById(R.id.mark_phone);
		// Prefills the phone from the stored login, so login info must be present before this
		// screen opens.
		phone.setText(ac.getLoginInfo().getCellPhone());
	}

	private void initNewsListView() {
	}

	public void loadLvNewsData(final int action) {
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An emptied amount counts as 0, so the range checks below answer it.
			if (payMoney.getText().toString().equals("")) payMoney.setText("0");
			switch (v.getId()) {
			case R.id.set_back:
				PayOrderActivity.this.finish();
				break;
			case R.id.jian_dizeng:
				// Lowers the step by one base increment but never below it. With base 1000, 3000
				// becomes 2000, and 1000 would become 0, so it stays 1000.
				int d_s1 = Integer.parseInt(dizeng_s.getText().toString());
				int sum1 = d_s1 - dizeng_money_start;
				if(sum1 < dizeng_money_end)
				{
					dizeng_s.setText(String.valueOf(dizeng_money_end));
				}else
				{
					dizeng_s.setText(String.valueOf(sum1));
				}
				break;
			case R.id.jia_dizeng:
				int d_s = Integer.parseInt(dizeng_s.getText().toString());
				// Raises the step by one base increment, with no upper limit.
				int sum = d_s + dizeng_money_start;
				dizeng_s.setText(String.valueOf(sum));
				break;
			case R.id.jian_icon:
				// The amount is truncated to an int before the step is subtracted, then clamped
				// into [minimum, purchasable]. With minimum 1000, amount 1500 and step 1000, the
				// result 500 is reset to 1000 and pay_bigger is shown.
				int pay_d = (int) Double.parseDouble(payMoney.getText()
						.toString());
				int diz_d = Integer.parseInt(dizeng_s.getText().toString());
				int qitou_d = (int) Double.parseDouble(qitou_s_s);
				int keshou = (int) Double.parseDouble(Keshou_s_s);
				//初始化金额不能小于起投金额
					pay_d = pay_d - diz_d;
					payMoney.setText(String.valueOf(pay_d));
					if (pay_d < qitou_d) {
						payMoney.setText(String.valueOf(qitou_d));
						UI.showError(PayOrderActivity.this, R.string.pay_bigger);
					}else if (pay_d > keshou) {
						payMoney.setText(String.valueOf(keshou));
						UI.showError(PayOrderActivity.this, R.string.pay_less);
						}
				break;
			case R.id.jia_icon:
				// Adds the step and caps the result at the purchasable amount. With a cap of
				// 50000, amount 49500 and step 1000, 50500 is set back to 50000 and pay_less is
				// shown.
				int pay_d1 = (int) Double.parseDouble(payMoney.getText()
						.toString());
				int diz_d1 = Integer.parseInt(dizeng_s.getText().toString());
				int keshou_1 = (int) Double.parseDouble(Keshou_s_s);
					pay_d1 = pay_d1 + diz_d1;
					payMoney.setText(String.valueOf(pay_d1));
					if (pay_d1 > keshou_1) {
						payMoney.setText(String.valueOf(keshou_1));
						UI.showError(PayOrderActivity.this, R.string.pay_less);
					}
				break;
			case R.id.pay_btn:
				// Checks run in order: amount range, then name, then phone, and only the first
				// failure is shown. The range check uses the truncated int, but the raw field text
				// is what gets sent as money.
				int pay_d2 = (int) Double.parseDouble(payMoney.getText()
						.toString());
				int qitou_d2 = (int) Double.parseDouble(qitou_s_s);
				int keshou2 = (int) Double.parseDouble(Keshou_s_s);
				if (pay_d2 < qitou_d2) {
					UI.showInfo(PayOrderActivity.this, R.string.pay_bigger);
				} else if (pay_d2 > keshou2) {
					UI.showInfo(PayOrderActivity.this, R.string.pay_less);
				} else {
					EditText realName = (EditText) PayOrderActivity.this
							.findViewById(R.id.real_name);
					if (realName.getText().toString().equals("")) {
						UI.showInfo(PayOrderActivity.this, R.string.input_realname);
					} else if (realName.getText().toString().length() < 2) {
						UI.showInfo(PayOrderActivity.this, R.string.input_twomore);
					} else if (realName.getText().toString().getBytes().length < 4) {
						UI.showInfo(PayOrderActivity.this, R.string.input_twomore);
					} else {
							EditText phone = (EditText) PayOrderActivity.this
							.findViewById(R.id.mark_phone);
					if (phone.getText().toString().equals("")) {
						UI.showInfo(PayOrderActivity.this,R.string.input_orderphone);
					} else {
						if (!StringUtils.isMobileNO(phone.getText().toString())){
							UI.showInfo(PayOrderActivity.this,R.string.input_rightphone);
						} else {	
							AppContext application = (AppContext) getApplicationContext();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userId", application.getLoginInfo()
								.getUserId());
						params.put("productId", productId);
						params.put("phoneNumber", phone.getText().toString());
						params.put("money", payMoney.getText().toString());
						params.put("reallyName", realName.getText().toString());
						
						// The order type is forwarded unchanged from the launching intent.
						params.put("type", getIntent().getStringExtra("type"));
						if(!updown)
						{
							updown = true;
							// The task type must match its case in refresh().
							Task ts = new Task(TaskType.TS_ORDER_ORDERPRODUCT, params);
							// The dialog stays up until refresh dismisses it.
							if(!wd.isShowing())wd.show();
							MainService.newTask(ts);
				}
				}
				}
				}
				}
				break;
			}
		}
	};

	/**
	 * Opens BuyFlowActivityNext. Its View parameter matches the signature Android needs for
	 * onClick handlers named in a layout.
	 */
	public void lookFlow(View v) {
		Intent i = new Intent(PayOrderActivity.this,
				BuyFlowActivityNext.class);
		startActivity(i);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		if(wd.isShowing())wd.dismiss();
		// param[0] holds the task type, param[1] the status map and param[2] an error code.
		final int type = (Integer) param[0];
		// Cleared for every response, so the user can submit again after any result.
		updown = false;
		switch (type) {
		case TaskType.TS_ORDER_ORDERPRODUCT:
			// A nonzero error code returns early without a result and without finishing. Code 1001
			// also clears the login and opens LoginDialog.
			if ((param[2] != null) && (((Integer) param[2]) != 0)) {
				if(((Integer) param[2]).intValue() == 1001)
				{
					ac.setLogin(false);
					ac.cleanLoginInfo();
					UI.showToast(this, "登录过期，请重新登录.");
					Intent i = new Intent(this,LoginDialog.class);
					startActivity(i);
				}
				return;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> status = (Map<String, Object>) param[1];
			// The status code is compared as the string "200", so an Integer 200 would take the
			// failure branch.
			if (status.get("code").equals("200")) {
				double f = Double.parseDouble(payMoney.getText().toString());
				BigDecimal b = BigDecimal.valueOf(f);
				// The pattern groups thousands and keeps two decimals, so 12345.5 is shown as
				// "12,345.50元" after half-up rounding.
				DecimalFormat df = new DecimalFormat("####,##0.00");
				Intent i = new Intent(this ,OrderSuccessActivity.class);
				i.putExtra("productName", getIntent().getStringExtra("productName"));
				// The payend extra is passed through unchanged to the success screen.
				i.putExtra("payend", getIntent().getStringExtra("payend"));
				i.putExtra("money", String.valueOf(df.format(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()))+"元");
				startActivity(i);
				Intent i2 = new Intent();
				// The remaining purchasable amount is the displayed amount minus the paid amount,
				// e.g. 50000 - 10000 = 40000. It goes back as "kegoujine" with RESULT_OK; a failed
				// order returns RESULT_CANCELED, so the caller keeps its amount.
				BigDecimal b4 = new BigDecimal(U.delSpe(keshou_s.getText().toString().replace("元", "")));
				BigDecimal b2 = new BigDecimal(payMoney.getText().toString());
				BigDecimal b5 = b4.subtract(b2);
				i2.putExtra("kegoujine", Utils.moneyNoEnd(b5+""));
				setResult(RESULT_OK, i2);
				finish();
			} else {
				double f = Double.parseDouble(payMoney.getText().toString());
				BigDecimal b = BigDecimal.valueOf(f);
				DecimalFormat df = new DecimalFormat("####,##0.00");
				Intent i = new Intent(this ,OrderFailActivity.class);
				i.putExtra("productName", getIntent().getStringExtra("productName"));
				i.putExtra("money", String.valueOf(df.format(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()))+"元");
				// The server's message is passed on for the failure screen to show.
				i.putExtra("message", (String)status.get("message"));
				startActivity(i);
				Intent i2 = new Intent();
				// The same subtraction as the success branch, sent back with RESULT_CANCELED
				// instead of RESULT_OK.
				BigDecimal b4 = new BigDecimal(U.delSpe(keshou_s.getText().toString().replace("元", "")));
				BigDecimal b2 = new BigDecimal(payMoney.getText().toString());
				BigDecimal b5 = b4.subtract(b2);
				i2.putExtra("kegoujine", Utils.moneyNoEnd(b5+""));
				setResult(RESULT_CANCELED, i2);
				finish();
			}
			break;
		}
	}

}
