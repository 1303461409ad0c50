/*
 * Binds a list of product records, each a map of string keys to values, onto recycled list rows.
 * getView inflates the row layout once for each new row, keeps its child views in a ListItemView
 * holder stored as the row's tag, and on every call rewrites texts, colours, icons and the sales
 * progress ring from the map at that position. The adapter-wide type string picks one of three row
 * styles. changeData replaces the backing list and addNewData extends it, and both ask the list to
 * redraw. Most map keys are read with toString and no null check, so a record missing one of them
 * fails during binding.
 */
package com.p5w.net.wealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.common.util.Utils;
import com.p5w.net.wealth.module.util.RoundProgressBar;
import com.p5w.net.wealth.ui.ActionActivity;
import com.p5w.net.wealth.ui.MyBaseAdapter;
import com.p5w.net.wealth.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 债券基金固收产品列表适配器
 */
@SuppressLint("ResourceAsColor") public class ListViewProductListAdapter2 extends MyBaseAdapter {
	private LayoutInflater listContainer;
	private int itemViewResource;
	private ArrayList<Map<String, Object>> listItems;
	/**
	 * Row style selector compared in getView: "3" and "1" choose grey styles and any other value
	 * the default text colour; a null type makes getView throw.
	 */
	private String type;
	private Context context;
	/**
	 * Display width in pixels, read once in the constructor; getView scales the progress ring's
	 * stroke from it.
	 */
	int screenWidth;

	public void addNewData(ArrayList<Map<String, Object>> mDatas) {
		// addAll works on the same list object handed to the constructor or changeData, so the
		// caller's own list grows as well; notifyDataSetChanged then makes the list call getView
		// again.
		this.listItems.addAll(mDatas);
		notifyDataSetChanged();
	}

	public void changeData(ArrayList<Map<String, Object>> mDatas, String type) {
		// Replaces the list reference and the row style together, so rows bound after the notify
		// use both new values.
		this.listItems = mDatas;
		this.type = type;
		notifyDataSetChanged();
	}

	public ListViewProductListAdapter2(ActionActivity context,
			ArrayList<Map<String, Object>> data, int resource, String type) {
		super(context, data, resource, type);
		this.context = context;
		this.listContainer = LayoutInflater.from(this.context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.type = type;
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * Holds one row's child views, found once when the row is inflated, so rebinding a recycled
	 * row skips the findViewById lookups.
	 */
	static class ListItemView { // 自定义控件集合

		public TextView name;
		public TextView licaiDate;
		public TextView qitoujine;
		public TextView nianhua_data;
		public ImageView licaizhong;
		public LinearLayout type01;
		public TextView t0;
		public TextView t1;
		public TextView t2;
		public TextView t4;
		public RoundProgressBar roundProgressBar;
		public TextView daishoumark;
		public TextView systv;
		public RoundImageView pro_logo;
		public ImageView pro_zan;
		public ImageView pro_fire;

	}

	@Override
	public int getCount() {
		// Follows listItems, so the count changes with changeData and addNewData.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// No record is returned here; a row's map is reached through the tag set on its name view
		// in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			// Inflated without a parent view; the holder is built only for fresh rows and read
			// back from the tag afterwards.
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象管理类
			listItemView.nianhua_data = (TextView) convertView.findViewById(R.id.nianhualilv);
			listItemView.name = (TextView) convertView.findViewById(R.id.product_name);
			listItemView.licaiDate = (TextView) convertView.findViewById(R.id.licai_date);
			listItemView.qitoujine = (TextView) convertView.findViewById(R.id.qitoujine);
			listItemView.licaizhong = (ImageView) convertView.findViewById(R.id.licaizhong);
			listItemView.type01 = (LinearLayout) convertView.findViewById(R.id.type01);
			listItemView.t0 = (TextView) convertView.findViewById(R.id.t0);
			listItemView.t1 = (TextView) convertView.findViewById(R.id.t1);
			// The holder field names differ from the ids: t2 holds view t15 and t4 holds view t3.
			listItemView.t2 = (TextView) convertView.findViewById(R.id.t15);
			listItemView.t4 = (TextView) convertView.findViewById(R.id.t3);
			listItemView.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
			listItemView.daishoumark = (TextView) convertView.findViewById(R.id.daishoumark);
			listItemView.systv = (TextView) convertView.findViewById(R.id.systv);

			listItemView.pro_logo = (RoundImageView) convertView.findViewById(R.id.pro_logo);
			listItemView.pro_zan = (ImageView) convertView.findViewById(R.id.pro_zan);
			listItemView.pro_fire = (ImageView) convertView.findViewById(R.id.pro_fire);
			convertView.setTag(listItemView);// 设置控件集到convertView
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Map<String, Object> map = listItems.get(position);
		listItemView.name.setTag(map);
		// Status is parsed as an integer, so a non-numeric status throws NumberFormatException.
		// Statuses 1 and 2 colour the rate and minimum amount red and status 3 grey; any other
		// status leaves the colour a recycled row already had. The type branches below set the
		// minimum amount's colour again.
		if (Integer.parseInt(map.get("status").toString()) == 3) {
			listItemView.nianhua_data.setTextColor(this.context.getResources().getColor(R.color.grey));
			listItemView.qitoujine.setTextColor(this.context.getResources().getColor(R.color.grey));
		} else if (Integer.parseInt(map.get("status").toString()) == 2) {
			listItemView.nianhua_data.setTextColor(this.context.getResources().getColor(R.color.red));
			listItemView.qitoujine.setTextColor(this.context.getResources().getColor(R.color.red));
		} else if (Integer.parseInt(map.get("status").toString()) == 1) {
			listItemView.nianhua_data.setTextColor(this.context.getResources().getColor(R.color.red));
			listItemView.qitoujine.setTextColor(this.context.getResources().getColor(R.color.red));
		}
		// Passes companyLogo, together with the row and the pro_logo id, to the inherited
		// setImage.
		setImage(convertView, R.id.pro_logo, map.get("companyLogo").toString());
		// Each icon is reset before its visibility check; recommend and hotSale show their icons
		// only when present and equal to "1".
		listItemView.pro_zan.setImageResource(R.drawable.zan1);
		if (map.get("recommend") != null && map.get("recommend").toString().equals("1")) {
			listItemView.pro_zan.setVisibility(View.VISIBLE);
		} else {
			listItemView.pro_zan.setVisibility(View.GONE);
		}
		listItemView.pro_fire.setImageResource(R.drawable.fire1);
		if (map.get("hotSale") != null && map.get("hotSale").toString().equals("1")) {
			listItemView.pro_fire.setVisibility(View.VISIBLE);
		} else {
			listItemView.pro_fire.setVisibility(View.GONE);
		}
		listItemView.systv.setText(map.get("productName").toString());
		listItemView.name.setText(map.get("projectText").toString().replace(" ", ""));
		// The total is shown in units of ten thousand as a float: "500000" gives 50.0万.
		String tot = U.delCommer(map.get("totalAmount").toString());
		listItemView.t1.setText((Float.parseFloat(tot) / 10000) + "万");
		listItemView.qitoujine.setText(Utils.moneyNoEnd(map.get("minMoney").toString()) + "元");
		listItemView.nianhua_data.setText(map.get("annualisedRates").toString() + "%");

		// Sold share as a percentage, e.g. sale 2500 of total 10000 gives 25.0; a zero total makes
		// the float division yield Infinity or NaN rather than throwing.
		Float per = (Float.parseFloat(U.delCommer(map.get("saleAmount").toString())) / Float.parseFloat(U
				.delCommer(map.get("totalAmount").toString()))) * 100;
		// The float's text goes through U.delCommer and must come out as a whole-number string for
		// Integer.parseInt, else NumberFormatException is thrown.
		int shouchuper = Integer.parseInt(U.delCommer(per + ""));
		// The ring stroke is 2% of the screen width, e.g. 1080 px gives 21.6.
		listItemView.roundProgressBar.setRoundWidth(Float.parseFloat(0.02 * screenWidth + ""));
		// Each of the three branches sets visibility, every text colour and the progress again,
		// which recycled rows depend on. Type "3" shows the status badge instead of type01 and
		// fills the ring to 100 whatever the sales.
		if (type.equals("3")) {
			listItemView.licaizhong.setVisibility(View.VISIBLE);
			listItemView.type01.setVisibility(View.GONE);
			listItemView.qitoujine.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.licaiDate.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.name.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));

			listItemView.t0.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.t1.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.t2.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.t4.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.roundProgressBar.setProgress(100);
			// Here status is compared as text, so "03" counts as 3 in the integer checks above but
			// falls to the last case here. Status 4 shows surplusDay as given, without the 天
			// suffix the other cases add.
			if (map.get("status").toString().equals("3")) {
				listItemView.licaizhong.setImageResource(R.drawable.bond_shouqing);
				listItemView.t4.setText("投资期限");
				listItemView.licaiDate.setText(map.get("financialPeriod").toString() + "天");
			} else if (map.get("status").toString().equals("4")) {
				listItemView.licaizhong.setImageResource(R.drawable.bond_licaizhong);
				listItemView.t4.setText("剩余期限");
				listItemView.licaiDate.setText(map.get("surplusDay").toString());
			} else {
				listItemView.licaizhong.setImageResource(R.drawable.bond_yiwancheng);
				listItemView.t4.setText("投资期限");
				listItemView.licaiDate.setText(map.get("financialPeriod").toString() + "天");
			}

		} else if (type.equals("1")) {
			listItemView.licaizhong.setVisibility(View.GONE);
			listItemView.type01.setVisibility(View.VISIBLE);
			listItemView.qitoujine.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.licaiDate.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.name.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));

			listItemView.t0.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.t1.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.t2.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));
			listItemView.t4.setTextColor(this.context.getResources().getColor(R.color.listitem_gray));

			listItemView.t4.setText("投资期限");
			listItemView.roundProgressBar.setProgress(shouchuper);
			listItemView.licaiDate.setText(map.get("financialPeriod").toString() + "天");

		} else {
			listItemView.licaizhong.setVisibility(View.GONE);
			listItemView.type01.setVisibility(View.VISIBLE);

			listItemView.qitoujine.setTextColor(this.context.getResources().getColor(R.color.textcolor));
			listItemView.licaiDate.setTextColor(this.context.getResources().getColor(R.color.textcolor));
			listItemView.name.setTextColor(this.context.getResources().getColor(R.color.textcolor));

			listItemView.t0.setTextColor(this.context.getResources().getColor(R.color.textcolor));
			listItemView.t1.setTextColor(this.context.getResources().getColor(R.color.textcolor));
			listItemView.t2.setTextColor(this.context.getResources().getColor(R.color.textcolor));
			listItemView.t4.setTextColor(this.context.getResources().getColor(R.color.textcolor));

			listItemView.t4.setText("投资期限");
			listItemView.roundProgressBar.setProgress(shouchuper);
			listItemView.licaiDate.setText(map.get("financialPeriod").toString() + "天");
		}
		return convertView;
	}

}
