/*
 * Shows the before_creatacct layout only. init and refresh are empty, so any task results sent to
 * this screen are ignored.
 */
package com.p5w.net.wealth.ui;

import android.os.Bundle;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.logic.WealthActivity;

public class FreeCreatePayNoActivity extends WealthActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.before_creatacct);

	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
	}
}
