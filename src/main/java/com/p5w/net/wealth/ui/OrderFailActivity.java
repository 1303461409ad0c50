/*
 * Shows a failed order's product name, amount and failure message, all taken from Intent extras,
 * with the amount passed through U.delCommer before "元" is appended. failSure closes the screen
 * and lookFlow opens BuyFlowActivityNext; both take a View, the form that a layout's onClick
 * attribute calls.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.logic.WealthActivity;

public class OrderFailActivity extends WealthActivity {
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_fail);
		TextView order_product_m = (TextView) findViewById(R.id.order_product_m);
		TextView order_money_m = (TextView) findViewById(R.id.order_money_m);
		TextView fail_message = (TextView) findViewById(R.id.fail_message);
		
		order_product_m.setText(getIntent().getStringExtra("productName"));
		order_money_m.setText(U.delCommer(getIntent().getStringExtra("money"))+"元");
		fail_message.setText(getIntent().getStringExtra("message"));
		
	}



	@Override
	public void refresh(Object... param) {
		

	}

	@Override
	public void init() {
		
	}

	public void failSure(View v){
		finish();
	}
	
	public void lookFlow(View v){
		Intent i = new Intent(this, BuyFlowActivityNext.class);
		startActivity(i);
	}
}
