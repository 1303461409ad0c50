/*
 * Lets a user choose between two purchase routes for a product. onCreate keeps the launching
 * Intent and the keshoujine amount. rightBuy and margen both copy the same product extras into a
 * new screen and start it for a result. onActivityResult replaces keshoujine with the kegoujine
 * value each screen returns on success, so the next launch passes the updated amount.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.WealthActivity;

public class BuyTypeActivity extends WealthActivity{
	/**
	 * Kept so that both buttons can copy extras from the original launch.
	 */
	Intent i;
	String keshoujine;
	@Override
	public void init() {		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buytype);	
		i=getIntent();
		keshoujine=i.getStringExtra("keshoujine");		
	}
	public void rightBuy(View v){
		// An empty IPS number in the login info blocks this route with a tip instead of opening
		// PaymentActivity.
		if(ac.getLoginInfo().getIpsNo().equals("")){
			UI.showInfo(BuyTypeActivity.this,R.string.buy_tips1);
		}else{
		        Intent intent=new Intent(this,PaymentActivity.class);	
		        intent.putExtra("productName", i.getStringExtra("productName"));
		        intent.putExtra("qitou_s", i.getStringExtra("qitou_s"));
		        intent.putExtra("dizengjine", i.getStringExtra("dizengjine"));
		        intent.putExtra("zongjine", i.getStringExtra("zongjine"));
		        intent.putExtra("keshoujine", keshoujine);
		        intent.putExtra("productId", i.getStringExtra("productId"));
		        intent.putExtra("payend", i.getStringExtra("payend"));
		        intent.putExtra("type", i.getStringExtra("type"));
		        startActivityForResult(intent, 101);
			
	 }}
	
	/**
	 * 回到BuyTypeActivity方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results from request 101 or 102 change the amount; a cancelled screen
		// leaves the previous value.
		if(requestCode==101&&resultCode==RESULT_OK){
			keshoujine=data.getExtras().getString("kegoujine");
		}else if(requestCode==102&&resultCode==RESULT_OK){
			keshoujine=data.getExtras().getString("kegoujine");
		}
	}
	
	/**
	 * Opens PayOrderActivity with request code 102 and, unlike rightBuy, skips the IPS number
	 * check.
	 */
	public void margen(View v){
		 	Intent intent=new Intent(this,PayOrderActivity.class);	
	        intent.putExtra("productName", i.getStringExtra("productName"));
	        intent.putExtra("qitou_s", i.getStringExtra("qitou_s"));
	        intent.putExtra("dizengjine", i.getStringExtra("dizengjine"));
	        intent.putExtra("zongjine", i.getStringExtra("zongjine"));
	        intent.putExtra("keshoujine", keshoujine);
	        intent.putExtra("productId", i.getStringExtra("productId"));
	        intent.putExtra("payend", i.getStringExtra("payend"));
	        intent.putExtra("type", i.getStringExtra("type"));
	        startActivityForResult(intent, 102);			
	}
	@Override
	public void refresh(Object... param) {
	}

}
