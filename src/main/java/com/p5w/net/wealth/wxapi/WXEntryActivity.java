/*
 * Extends Frontia's Weixin share activity only to log a debug line before passing intent handling
 * to the superclass.
 */
package com.p5w.net.wealth.wxapi;

import android.annotation.SuppressLint;
import android.util.Log;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

@SuppressLint("Registered")
public class WXEntryActivity extends FrontiaWeixinShareActivity {
	@Override
	protected boolean handleIntent() {
		Log.d("ss","dadad");
		return super.handleIntent();
	}
}
