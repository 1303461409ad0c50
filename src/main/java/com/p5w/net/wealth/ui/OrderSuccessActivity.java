/*
 * Shows a completed order's product name, end date from the "payend" extra and amount, with the
 * amount passed through U.delCommer before "元" is appended. sure closes the screen and lookFlow
 * opens BuyFlowActivityNext; both take a View, the form that a layout's onClick attribute calls.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.logic.WealthActivity;

public class OrderSuccessActivity extends WealthActivity {
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		TextView order_product_n = (TextView) findViewById(R.id.order_product_n);
		TextView end_date_n = (TextView) findViewById(R.id.end_date_n);
		TextView order_money_n = (TextView) findViewById(R.id.order_money_n);
		
		order_product_n.setText(getIntent().getStringExtra("productName"));
		end_date_n.setText(getIntent().getStringExtra("payend"));
		order_money_n.setText(U.delCommer(getIntent().getStringExtra("money"))+"元");
		
	}



	@Override
	public void refresh(Object... param) {
		

	}

	@Override
	public void init() {
		
	}

	public void sure(View v){
		finish();
	}
	
	public void lookFlow(View v){
		Intent i = new Intent(this, BuyFlowActivityNext.class);
		startActivity(i);
	}
	
	
}
