/*
 * Supplies a ViewPager with prebuilt bond product pages, page i bound to record i of a parallel
 * list of maps. instantiateItem attaches a page and fills name, rate, logo, badges, total,
 * minimum, term, remaining amount, a sales ring and a buy button whose text and background follow
 * the status. Its click listener hands the product id, flags and position to the owning activity's
 * pagerClick. destroyItem detaches pages, and changeData swaps pages and records together.
 */
package com.p5w.net.wealth.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.common.util.Utils;
import com.p5w.net.wealth.module.util.RoundProgressBar;
import com.p5w.net.wealth.ui.TabBondActivity;
import com.p5w.net.wealth.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor") public class ViewPagerAdapter2 extends PagerAdapter {
	private List<View> list;
	private Activity activity;
	private ArrayList<Map<String, Object>> mDatas;
	private TabBondActivity context;
	/**
	 * The view fields hold only the page bound most recently; each instantiateItem call replaces
	 * them.
	 */
	private RoundProgressBar mRoundProgressBar;
	private TextView productName, nianhuaLilv;
	private TextView buy_button;
	private ImageView pro_zan;
	private ImageView pro_fire;
	private TextView zongjine;
	private TextView qitoujine;
	private TextView qixian;
	private TextView surplus_money;
	/**
	 * Screen width in pixels, read once in the constructor for the ring stroke.
	 */
	int screenWidth;

	public ViewPagerAdapter2(List<View> list, TabBondActivity context,
			ArrayList<Map<String, Object>> mDatas, Activity activity) {
		this.list = list;
		this.mDatas = mDatas;
		this.activity = activity;
		this.context = context;
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
	}

	public void changeData(List<View> list, TabBondActivity context,
			ArrayList<Map<String, Object>> mDatas, Activity activity) {
		this.list = list;
		this.mDatas = mDatas;
		this.activity = activity;
		this.context = context;
		// Pages and records are swapped together so their indexes stay aligned for
		// instantiateItem.
		this.notifyDataSetChanged();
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

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// Counts pages; mDatas must hold at least as many records, or binding throws
		// IndexOutOfBoundsException.
		return list.size();
	}

	@Override
	public Object instantiateItem(View view, final int position) {
		((ViewPager) view).addView(list.get(position));
		// The page was just added to the pager, so it must not already have had a parent;
		// destroyItem removes it before it is built again.
		View view1 = list.get(position);
		productName = ((TextView) view1.findViewById(R.id.systv));
		nianhuaLilv = ((TextView) view1.findViewById(R.id.lilv));
		mRoundProgressBar = (RoundProgressBar) view1
				.findViewById(R.id.roundProgressBar);
		productName.setText(mDatas.get(position).get("productName").toString());
		nianhuaLilv.setText(mDatas.get(position).get("annualisedRates")
				.toString()
				+ "%");
		buy_button = (TextView) view1.findViewById(R.id.buy_button);
		// Unlike the other pager adapter, amounts go only through U.delCommer; sale 2500 of total
		// 10000 gives 25.0, whose text must reach parseInt as a whole number.
		Float per = (Float.parseFloat(U.delCommer(mDatas.get(position).get("saleAmount")
				.toString())) / Float.parseFloat(U.delCommer(mDatas.get(position)
				.get("totalAmount").toString())))
				* 100;
		int ip = Integer.parseInt(U.delCommer( per + ""));
		mRoundProgressBar.setProgress(ip);
		// The stroke is 2.3% of the screen width, e.g. 720 px gives 16.56.
		mRoundProgressBar.setRoundWidth(Float.parseFloat(0.023 * screenWidth
				+ ""));
		String status = mDatas.get(position).get("status").toString();
		// Status 3 uses saleover on depgrey, status 2 uses nowbuy on bg_line, and any other status
		// uses willsale on depgrey.
		if (status.equals("3")) {
			buy_button.setText(context.getResources().getString(
					R.string.saleover));
			buy_button.setBackgroundResource(R.color.depgrey);
		} else if (status.equals("2")) {
			buy_button.setText(context.getResources().getString(
					R.string.nowbuy));
			buy_button.setBackgroundResource(R.color.bg_line);
		} else {
			buy_button.setText(context.getResources().getString(
					R.string.willsale));
			buy_button.setBackgroundResource(R.color.depgrey);
		}

		RoundImageView Ilogo = (RoundImageView) view1.findViewById(R.id.pro_logo);
		U.setImage(Ilogo, mDatas.get(position).get("companyLogo").toString());

		pro_zan = (ImageView) view1.findViewById(R.id.pro_zan);
		pro_fire = (ImageView) view1.findViewById(R.id.pro_fire);
		pro_zan.setImageResource(R.drawable.zan1);
		// recommend is read without a null check, so a record lacking it throws here at bind time,
		// while a missing hotSale just hides the fire icon.
		if(mDatas.get(position).get("recommend").toString().equals("1")){
			pro_zan.setVisibility(View.VISIBLE);
		}else{
			pro_zan.setVisibility(View.GONE);
		}
		pro_fire.setImageResource(R.drawable.fire1);
		if(mDatas.get(position).get("hotSale")!=null&&mDatas.get(position).get("hotSale").toString().equals("1")){
			pro_fire.setVisibility(View.VISIBLE);
		}else{
			pro_fire.setVisibility(View.GONE);
		}
		zongjine = (TextView) view1.findViewById(R.id.zongjine);
		String tot = mDatas.get(position).get("totalAmount").toString();
		// The total is shown in units of ten thousand: "500000" gives 50.0万.
		zongjine.setText((Float.parseFloat(U.delCommer(tot)) / 10000)+ "万");
		qitoujine = (TextView) view1.findViewById(R.id.qitoujine);
		qitoujine.setText(Utils.moneyNoEnd(mDatas.get(position).get("minMoney").toString()) + "元");
		qixian = (TextView) view1.findViewById(R.id.qixian);
		qixian.setText(mDatas.get(position).get("financialPeriod").toString() + "天");
		surplus_money = (TextView) view1.findViewById(R.id.surplus_money);
		// The remaining amount is total minus sale, both parsed with Integer.parseInt, so unlike
		// the ring these amounts must be whole numbers; total 100000 and sale 25000 give 75000,
		// which Utils.moneyNoEnd then formats.
		surplus_money.setText(Utils.moneyNoEnd((Integer.parseInt(U.delCommer(mDatas.get(position).get("totalAmount").toString()))
				- Integer.parseInt(U.delCommer(mDatas.get(position).get("saleAmount").toString()))) + ""));
		// The listener covers the whole page view. The click reads recommend without a null check,
		// so it must be present for the click to succeed; a missing hotSale goes on as "null".
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> bund = new HashMap<String, String>();
				bund.put("productId", mDatas.get(position).get("productId").toString());
				bund.put("hotSale", String.valueOf(mDatas.get(position).get("hotSale")));
				bund.put("recommend", mDatas.get(position).get("recommend").toString());
				bund.put("position", String.valueOf(position));
				context.pagerClick(v, bund);
			}
		});
		// Returns the page itself, which isViewFromObject matches by identity.
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
