/*
 * A RecyclerView that only adds the constructor used when inflating it from layout XML.
 */
package com.p5w.net.wealth.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向热卖产品列表
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
