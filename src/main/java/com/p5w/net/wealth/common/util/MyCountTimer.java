/*
 * Runs a countdown on a text button, keeping it unclickable in runColor until the timer ends and
 * endColor returns.
 */
package com.p5w.net.wealth.common.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时: 60秒内按钮不可点并显示剩余秒数, 结束后可重新获取
 */
public class MyCountTimer extends CountDownTimer {

	private final TextView btn;
	private final int endColor;
	private final int runColor;

	public MyCountTimer(TextView btn, int endColor, int runColor) {
		super(60000, 1000);
		this.btn = btn;
		this.endColor = endColor;
		this.runColor = runColor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		btn.setTextColor(runColor);
		// Integer division truncates, so 59,400 ms left shows 59.
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setClickable(true);
		btn.setTextColor(endColor);
		btn.setText("重新获取验证码");
	}
}
