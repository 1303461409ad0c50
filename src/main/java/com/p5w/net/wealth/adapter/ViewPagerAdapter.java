/*
 * Supplies a ViewPager with prebuilt product pages, where page i is bound to record i of a
 * parallel list of maps. instantiateItem attaches a page and fills its name, rate, slogan, status
 * icon and sales ring. It also sets a click listener that reports the product id and position to
 * the owning activity's pagerClick, and destroyItem detaches the page again. changeData swaps
 * pages and records together.
 */
package com.p5w.net.wealth.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.module.util.RoundProgressBar;
import com.p5w.net.wealth.ui.TabEssenceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品滑动页适配器
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> list;
	private Activity activity;
	/**
	 * These view fields hold only the page bound most recently; each instantiateItem call
	 * overwrites them.
	 */
	private TextView productName;
	private TextView nianhuaLilv;
	private TextView productName_s;
	private ArrayList<Map<String, Object>> mDatas;
	private RelativeLayout LayoutContent;
	private RoundProgressBar mRoundProgressBar;
	private ImageView Ilogo;
	private TabEssenceActivity context;
	/**
	 * Display width in pixels from the constructor, used for the ring stroke.
	 */
	int screenWidth;

	public ViewPagerAdapter(List<View> list, TabEssenceActivity context,
			ArrayList<Map<String, Object>> mDatas, Activity activity) {
		this.list = list;
		this.mDatas = mDatas;
		this.activity = activity;
		this.context = context;
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	// changeData hands in new pages and data, so every page shown is rebuilt from them.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Swaps every source at once; getItemPosition makes the pager rebuild the pages it shows.
	 */
	public void changeData(List<View> list, TabEssenceActivity context,
			ArrayList<Map<String, Object>> mDatas, Activity activity) {
		this.list = list;
		this.mDatas = mDatas;
		this.activity = activity;
		this.context = context;
		this.notifyDataSetChanged();
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// Counts pages, so mDatas needs at least as many records as list has views, or binding
		// throws IndexOutOfBoundsException.
		return list.size();
	}

	/**
	 * A page view can have only one parent, so destroyItem must have removed it before this page
	 * is built again; the page itself is returned as the key object.
	 */
	@Override
	public Object instantiateItem(View view, final int position) {
		((ViewPager) view).addView(list.get(position));
		View view1 = list.get(position);
		productName = ((TextView) view1.findViewById(R.id.systv));
		nianhuaLilv = ((TextView) view1.findViewById(R.id.lilv));
		productName_s = ((TextView) view1.findViewById(R.id.systv1));
		LayoutContent = (RelativeLayout) view1
				.findViewById(R.id.layout_content);
		mRoundProgressBar = (RoundProgressBar) view1
				.findViewById(R.id.roundProgressBar);
		Ilogo = (ImageView) view1.findViewById(R.id.logo);
		productName.setText(mDatas.get(position).get("productName").toString());
		nianhuaLilv.setText(mDatas.get(position).get("annualisedRates")
				.toString()
				+ "%");
		productName_s
				.setText(mDatas.get(position).get("slogan").toString());

		// Statuses 1 and 3 get their own icons; every other status, including 2, shows hot_sale.
		if ("1".equals(mDatas.get(position).get("status").toString())) {
			Ilogo.setImageResource(R.drawable.kaishou);
		} else if ("3".equals(mDatas.get(position).get("status").toString())) {
			Ilogo.setImageResource(R.drawable.shouqing);
		} else {
			Ilogo.setImageResource(R.drawable.hot_sale);
		}
		// Amounts pass through U.delSpe and U.delCommer before parsing; sale 3000 of total 10000
		// gives 30.0, whose text must reach parseInt as a whole number.
		Float ip = (Float.parseFloat(U.delCommer(U.delSpe(mDatas.get(position).get("saleAmount").toString()))) /
				Float.parseFloat(U.delCommer(U.delSpe(mDatas.get(position).get("totalAmount").toString())))) * 100;
		int per = Integer.parseInt(U.delCommer(ip+""));
		mRoundProgressBar.setProgress(per);
		// The stroke is 2.3% of the screen width, e.g. 1080 px gives 24.84.
		mRoundProgressBar.setRoundWidth(Float.parseFloat(0.023 * screenWidth + ""));
		// The listener reads mDatas and context when clicked, not when bound, so after changeData
		// a click reports the new record at the same index.
		LayoutContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> bund = new HashMap<String, String>();
				bund.put("productId", mDatas.get(position).get("productId").toString());
				bund.put("position", String.valueOf(position));
				context.pagerClick(v, bund);
			}
		});
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores its input, so no adapter state carries across
		// recreation.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
