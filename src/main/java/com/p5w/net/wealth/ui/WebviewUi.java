/*
 * Shows a web page under a title bar, taking the title from the "name" extra and the address from
 * the "pay_url" extra after NetUtils.resolve. The plain WebViewClient keeps followed links inside
 * this view; goback only closes the screen.
 */
package com.p5w.net.wealth.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.common.util.NetUtils;

/**
 * 网页界面: 标题为extra "name", 内容为extra "pay_url"所指的网页
 */
public class WebviewUi extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_webview);
		((TextView) findViewById(R.id.systv)).setText(getIntent().getStringExtra("name"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(NetUtils.resolve(getIntent().getStringExtra("pay_url")));
	}

	public void goback(android.view.View v) {
		finish();
	}
}
