/*
 * Shows a static layout whose over button just closes the screen; init and refresh are empty, so
 * nothing is loaded or updated.
 */
package com.p5w.net.wealth.ui;

import android.os.Bundle;
import android.view.View;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.logic.WealthActivity;

public class BuyFlowActivityNext extends WealthActivity {

	@Override
	public void init() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beyflow);

	}

	public void over(View v) {
		finish();
	}

	@Override
	public void refresh(Object... param) {
		
	}

}
