/*
 * Shows the signed-in user's account screen: summary text fields filled from AppContext.myInfo and
 * from a TS_SEARCH_USER_SHOUYI task, and a ListView that switches between a product list (ListType
 * 0) and an order list (ListType 2). Requests go out as Task objects through MainService.newTask.
 * Results come back through refresh(Object...), which switches on the task type in args[0], reads
 * the payload from args[1], and treats a status in args[2] of null or 0 as success and 1001 as an
 * expired login. ListType, show, uploading and orderData are shared between the click handlers,
 * the loaders and refresh. onResume reloads both requests when logged in; otherwise it resets the
 * views to logged-out placeholders and an empty list.
 */
package com.p5w.net.wealth.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.adapter.ListSettingViewProductListAdapter;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.widget.NewDataToast;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabSettingActivity extends MyActionActivity
{
	/**
	 * Filled from the "date" value of a successful TS_SEARCH_USER_SHOUYI result.
	 */
	private TextView zuoriDate;

	private TextView shouyi;

	private TextView zongzichan;

	private TextView leijishouyi;

	private TextView yigoumai;

	private TextView zhuanshou;

	private ImageButton setPersonButton;

	private ImageButton setSettingBurron;

	private ListSettingViewProductListAdapter lvNewsAdapter;

	private ListView lvNews;

	/**
	 * Backs the adapter built at startup and on a logged-out resume; refresh installs adapters
	 * over other lists instead of filling this one.
	 */
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();

	/**
	 * Rows of the last order-list result, replaced whole by TS_ORDER_ORDERLIST. onItemClick and
	 * becacle index it by ListView position and cast "status" and "reserveId" to Integer, so it
	 * must match the list on screen.
	 */
	private ArrayList<Map<String, Object>> orderData = new ArrayList<Map<String, Object>>();

	/**
	 * Last product-list result; refresh reads its "purchased" and "sell" lists.
	 */
	private Map<String, ArrayList<Map<String, Object>>> lvNewsDataMap = new HashMap<String, ArrayList<Map<String, Object>>>();

	private WaitingDialog wd;

	/**
	 * onItemClick treats 0 and 1 as product lists and anything else as the order list; the
	 * handlers here only set 0 or 2.
	 */
	private int ListType = 0; // 已购买 sell 预约

	/**
	 * One-shot flag: loadLvNewsData opens the waiting dialog only while it is true, then clears
	 * it.
	 */
	private boolean show = false;

	AppContext ac;

	private int posi;
	/**
	 * Set when a delete is confirmed and cleared when the TS_ORDER_DELETEORDER result arrives, so
	 * only one delete request is pending at a time.
	 */
	boolean uploading = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The cast requires the application class to be AppContext.
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		// Both calls look views up in the layout set just above and would find nothing before
		// setContentView.
		initViews();
		initNewsListView();

	}

	private void initViews()
	{
		zuoriDate = (TextView) this.findViewById(R.id.zuorishouyi);
		shouyi = (TextView) this.findViewById(R.id.shouyi);
		zongzichan = (TextView) this.findViewById(R.id.zongzichan);
		leijishouyi = (TextView) this.findViewById(R.id.leijishouyi);
		yigoumai = (TextView) this.findViewById(R.id.yigoumai);
		zhuanshou = (TextView) this.findViewById(R.id.zhuanshou);
		setPersonButton = (ImageButton) this.findViewById(R.id.set_person);
		// Logged out, the two tab labels become login and register entries; their click cases then
		// open LoginDialog and RegistActivity instead of switching lists.
		if (!ac.isLogin())
		{
			shouyi.setText("收益");
			zongzichan.setText("0.00");
			leijishouyi.setText("0.00");
			yigoumai.setText("登录");
			zhuanshou.setText("注册");
		}
		else
		{
			// Shows cached totals at once; they are written back to myInfo by refresh after each
			// successful TS_SEARCH_USER_SHOUYI result.
			if (AppContext.myInfo != null && AppContext.myInfo.getZongzichan() != null)
			{
				zongzichan.setText(AppContext.myInfo.getZongzichan());
				leijishouyi.setText(AppContext.myInfo.getLeijishouyi());
				shouyi.setText(AppContext.myInfo.getShouyi());
			}
		}
		setSettingBurron = (ImageButton) this.findViewById(R.id.set_setting);

		// One listener serves all four views and dispatches on the view id.
		setSettingBurron.setOnClickListener(onClickListener);
		setPersonButton.setOnClickListener(onClickListener);
		yigoumai.setOnClickListener(onClickListener);
		zhuanshou.setOnClickListener(onClickListener);

	}

	private void initNewsListView()
	{
		// Mode 0 is passed for product rows; refresh passes 1 when showing order rows.
		lvNewsAdapter = new ListSettingViewProductListAdapter(this, lvNewsData, R.layout.my_product_item, 0);
		lvNews = (ListView) findViewById(R.id.frame_listview_product);
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView tv;
				Map<String, Object> newsTitle;
				// The row map is read from the clicked view's tag if it is a TextView, otherwise
				// from the tag of its product_name child; rows without a tag are ignored.
				if (view instanceof TextView)
				{
					newsTitle = (Map<String, Object>) view.getTag();
				}
				else
				{
					tv = (TextView) view.findViewById(R.id.product_name);
					newsTitle = (Map<String, Object>) tv.getTag();
				}
				if (newsTitle != null)
				{
					if (ListType == 0 || ListType == 1)
					{
						// Product type "1" opens MyBondDetailActivity, any other opens
						// MyProductDetailActivity with the same extras. Every key read must be
						// present, since toString is called on each value.
						if (newsTitle.get("type").toString().equals("1"))
						{
							Intent intent = new Intent(TabSettingActivity.this, MyBondDetailActivity.class); // 创建Intent的时候，第一参数是总是Context，第二个参数一般时指明的这个Intent要跳转的目标，也就是执行意图的列表
							intent.putExtra("productName", newsTitle.get("productName").toString());
							// Unit suffixes are appended before passing, e.g. purchaseRate 5.5 is
							// sent as "5.5%".
							intent.putExtra("totalAmount", newsTitle.get("totalAmount").toString() + "元");
							intent.putExtra("purchaseRate", newsTitle.get("purchaseRate").toString() + "%");
							intent.putExtra("saleAmount", newsTitle.get("saleAmount").toString() + "元");
							intent.putExtra("annualisedRates", newsTitle.get("annualisedRates").toString() + "%");
							intent.putExtra("minMoney", newsTitle.get("minMoney").toString() + "元");
							intent.putExtra("financialPeriod", newsTitle.get("financialPeriod").toString() + "天");
							// The map's "beginDate" is passed under the key interestBeginDate.
							intent.putExtra("interestBeginDate", newsTitle.get("beginDate").toString());
							intent.putExtra("endDate", newsTitle.get("endDate").toString());
							intent.putExtra("productIntroduction", newsTitle.get("productIntroduction").toString());
							intent.putExtra("productDetailsURL", newsTitle.get("productDetailsURL").toString());
							intent.putExtra("productId", newsTitle.get("productId").toString());
							intent.putExtra("increasing", newsTitle.get("increasing").toString());
							intent.putExtra("status", newsTitle.get("status").toString());
							intent.putExtra("fundsTrendDetail", newsTitle.get("fundsTrendDetail").toString());
							intent.putExtra("legalOpinionDetail", newsTitle.get("legalOpinionDetail").toString());

							intent.putExtra("dayEarning", newsTitle.get("dayEarning").toString());
							intent.putExtra("date", newsTitle.get("date").toString());
							intent.putExtra("totalAssets", newsTitle.get("totalAssets").toString());
							intent.putExtra("totalEarning", newsTitle.get("totalEarning").toString());
							intent.putExtra("chargeRate", newsTitle.get("chargeRate").toString());
							intent.putExtra("type", newsTitle.get("type").toString());

							startActivity(intent); // 请求打开指定对象
						}
						else
						{
							Intent intent = new Intent(TabSettingActivity.this, MyProductDetailActivity.class); // 创建Intent的时候，第一参数是总是Context，第二个参数一般时指明的这个Intent要跳转的目标，也就是执行意图的列表
							intent.putExtra("productName", newsTitle.get("productName").toString());
							intent.putExtra("totalAmount", newsTitle.get("totalAmount").toString() + "元");
							intent.putExtra("purchaseRate", newsTitle.get("purchaseRate").toString() + "%");
							intent.putExtra("saleAmount", newsTitle.get("saleAmount").toString() + "元");
							intent.putExtra("annualisedRates", newsTitle.get("annualisedRates").toString() + "%");
							intent.putExtra("minMoney", newsTitle.get("minMoney").toString() + "元");
							intent.putExtra("financialPeriod", newsTitle.get("financialPeriod").toString() + "天");
							intent.putExtra("interestBeginDate", newsTitle.get("beginDate").toString());
							intent.putExtra("endDate", newsTitle.get("endDate").toString());
							intent.putExtra("productIntroduction", newsTitle.get("productIntroduction").toString());
							intent.putExtra("productDetailsURL", newsTitle.get("productDetailsURL").toString());
							intent.putExtra("productId", newsTitle.get("productId").toString());
							intent.putExtra("increasing", newsTitle.get("increasing").toString());
							intent.putExtra("status", newsTitle.get("status").toString());
							intent.putExtra("fundsTrendDetail", newsTitle.get("fundsTrendDetail").toString());
							intent.putExtra("legalOpinionDetail", newsTitle.get("legalOpinionDetail").toString());

							intent.putExtra("dayEarning", newsTitle.get("dayEarning").toString());
							intent.putExtra("date", newsTitle.get("date").toString());
							intent.putExtra("totalAssets", newsTitle.get("totalAssets").toString());
							intent.putExtra("totalEarning", newsTitle.get("totalEarning").toString());
							intent.putExtra("chargeRate", newsTitle.get("chargeRate").toString());
							intent.putExtra("type", newsTitle.get("type").toString());
							startActivity(intent);
						}
					}
					else
					{

						// Order rows take status and reserveId from orderData by position. A row
						// with status 4 does nothing on click; deletion goes through becacle.
						// Other rows open BuyflowActivity with request code 400.
						int status = (Integer) orderData.get(position).get("status");
						int reserveId = (Integer) orderData.get(position).get("reserveId");
						if (status != 4)
						{
							Intent i = new Intent(TabSettingActivity.this, BuyflowActivity.class);
							i.putExtra("status", status);
							i.putExtra("reserveId", reserveId);
							i.putExtra("productName", newsTitle.get("productName").toString());
							i.putExtra("payMoney", newsTitle.get("reserveAmount").toString());
							i.putExtra("payend", newsTitle.get("paymentDate").toString());
							i.putExtra("type", newsTitle.get("type").toString());
							startActivityForResult(i, 400);
						}
					}
				}
			}
		});
	}

	/**
	 * For a status-4 order, asks for confirmation with dialog type 200, whose OK is handled by
	 * processDialogOK; any other status opens BuyflowActivity without the product name and payment
	 * extras that a row click sends.
	 */
	public void becacle(int position)
	{
		posi = position;
		int status = (Integer) orderData.get(position).get("status");
		int reserveId = (Integer) orderData.get(position).get("reserveId");
		String type = (String) orderData.get(position).get("type");
		if (status == 4)
		{
			// This map travels as the dialog tag and becomes the delete request's parameters in
			// processDialogOK.
			HashMap map = new HashMap();
			map.put("reserveId", reserveId);
			map.put("type", type);
			UI.showOKCancel(this, 200, R.string.ifdelete_order, R.string.ifdelete_order, map);

		}
		else
		{
			Intent i = new Intent(TabSettingActivity.this, BuyflowActivity.class);
			i.putExtra("status", status);
			i.putExtra("reserveId", reserveId);
			i.putExtra("type", type);
			startActivityForResult(i, 400);
		}
	}

	@Override
	public void processDialogOK(int type, Object tag2)
	{
		super.processDialogOK(type, tag2);

		// Type 200 is the delete confirmation raised by becacle; type 300 reloads the current list
		// with show cleared, so no waiting dialog opens.
		if (type == 200)
		{
			// Further OK taps while a delete is pending are ignored; refresh clears the flag when
			// the delete result comes back.
			if (!uploading)
			{
				uploading = true;
				HashMap params = (HashMap) tag2;
				params.put("delStatus", -2);
				Task ts = new Task(TaskType.TS_ORDER_DELETEORDER, params);
				if (!wd.isShowing())
				{
					wd.show();
				}
				MainService.newTask(ts);
			}
		}
		else if (type == 300)
		{
			show = false;
			loadLvNewsData(2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 400 is the BuyflowActivity request code; 505 is the UserSettingActivity request code,
		// and when the user returns logged out the layout is set again and the views are rebound
		// to logged-out placeholders.
		if (requestCode == 400 && resultCode == 700)
		{
			data.getBooleanExtra("refresh", false);
		}
		else if (requestCode == 505 && !ac.isLogin())
		{
			initViews();
			setContentView(R.layout.activity_setting);
			initViews();

		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// show is set so the list reload opens the waiting dialog; the totals request opens none.
		if (ac.isLogin())
		{
			show = true;
			loadLvNewsData(2);
			loadShouyiData(2);
		}
		else
		{
			initViews();
			initNewsListView();
			lvNewsData.clear();
			// A fresh adapter over the cleared list replaces whichever adapter refresh last
			// installed.
			lvNewsAdapter = new ListSettingViewProductListAdapter(this, lvNewsData, R.layout.my_product_item, 0);
			lvNews.setAdapter(lvNewsAdapter);
			lvNewsAdapter.notifyDataSetChanged();
		}
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// Request code 506 is used for LoginDialog; onActivityResult has no branch for it, and
			// the reload happens in onResume when the screen returns.
			case R.id.set_person:
				if (ac.isLogin())
				{
					Intent personIntent = new Intent(TabSettingActivity.this, PersonInfoActivity.class);
					startActivity(personIntent);
				}
				else
				{
					Intent intent = new Intent(TabSettingActivity.this, LoginDialog.class);
					startActivityForResult(intent, 506);
				}
				break;
			case R.id.set_setting:// 设置
				if (ac.isLogin())
				{
					Intent homeIntent = new Intent(TabSettingActivity.this, UserSettingActivity.class);
					startActivityForResult(homeIntent, 505);
				}
				else
				{
					Intent intent = new Intent(TabSettingActivity.this, LoginDialog.class);
					startActivityForResult(intent, 506);
				}
				break;

			case R.id.yigoumai:
				if (ac.isLogin())
				{
					// ListType is set before loadLvNewsData, which uses it to pick the
					// product-list request; the two tab backgrounds and colours are swapped to
					// mark the selection.
					ListType = 0;
					yigoumai.setText("已购买");
					zhuanshou.setText("预约");
					yigoumai.setBackgroundDrawable(getResources().getDrawable(R.drawable.one));
					yigoumai.setTextColor(getResources().getColor(R.color.white));
					zhuanshou.setBackgroundDrawable(getResources().getDrawable(R.drawable.th_1));
					zhuanshou.setTextColor(getResources().getColor(R.color.red));
					show = true;
					loadLvNewsData(2);
				}
				else
				{
					Intent intent = new Intent(TabSettingActivity.this, LoginDialog.class);
					startActivityForResult(intent, 506);
				}
				break;

			case R.id.zhuanshou:
				if (ac.isLogin())
				{
					// The order list is requested here directly, not through loadLvNewsData, and
					// the waiting dialog opens whatever show holds.
					ListType = 2;
					yigoumai.setText("已购买");
					zhuanshou.setText("预约");
					yigoumai.setBackgroundDrawable(getResources().getDrawable(R.drawable.one_1));
					yigoumai.setTextColor(getResources().getColor(R.color.red));
					zhuanshou.setBackgroundDrawable(getResources().getDrawable(R.drawable.th));
					zhuanshou.setTextColor(getResources().getColor(R.color.white));

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", ac.getLoginInfo().getUserId());
					Task ts = new Task(TaskType.TS_ORDER_ORDERLIST, params);
					if (!wd.isShowing())
					{
						wd.show();
					}
					MainService.newTask(ts);
				}
				else
				{
					Intent intent = new Intent(TabSettingActivity.this, RegistActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

	public void loadLvNewsData(int action)
	{
		// Only action 2 sends anything; any other value is a no-op.
		if (action == 2)
		{

			// ListType 2 asks for the order list; any other value asks for the product list, whose
			// result refresh splits into "purchased" and "sell".
			if (ListType == 2)
			{

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("userId", ac.getLoginInfo().getUserId());
				Task ts = new Task(TaskType.TS_ORDER_ORDERLIST, params);
				if (show)
				{
					show = false;
					wd.show();
				}
				MainService.newTask(ts);
			}
			else
			{

				HashMap params = new HashMap();
				params.put("userId", ac.getLoginInfo().getUserId());
				Task ts = new Task(TaskType.TS_SEARCH_MY_PRODUCT_LIST, params);
				if (show)
				{
					show = false;
					wd.show();
				}
				MainService.newTask(ts);
			}
		}
	}

	public void loadShouyiData(int action)
	{
		// Resets the tab labels on each call, including the reload that refresh chains after a
		// product-list result.
		yigoumai.setText("已购买");
		zhuanshou.setText("预约");
		if (action == 2)
		{
			HashMap params = new HashMap();
			params.put("userId", ac.getLoginInfo().getUserId());
			Task ts = new Task(TaskType.TS_SEARCH_USER_SHOUYI, params);
			MainService.newTask(ts);
		}
	}

	@Override
	public void init()
	{
	}

	@Override
	public void refresh(Object... args)
	{
		// Any result closes the waiting dialog, including results of requests that did not open
		// it.
		if (wd.isShowing())
		{
			wd.dismiss();
		}
		int type = (Integer) args[0];
		switch (type)
		{
		case TaskType.TS_SEARCH_USER_SHOUYI:
			// A status of null or 0 counts as success; results with any other status leave the
			// totals unchanged.
			if (args[2] == null || (Integer) args[2] == 0)
			{
				Map<String, Object> newsList = (HashMap<String, Object>) args[1];
				if (newsList != null && newsList.size() != 0)
				{

					if (newsList.get("zongzichan") != null)
					{
						// Each amount is rounded half-up to two places and then grouped, e.g.
						// 12345.678 becomes 12345.68 and is shown as "12,345.68". When zongzichan
						// is present, leijishouyi, date and shouyi must be too, since toString is
						// called on each.
						double f = Double.parseDouble(newsList.get("zongzichan").toString());

						BigDecimal b = BigDecimal.valueOf(f);
						DecimalFormat df = new DecimalFormat("####,##0.00");
						f = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						zongzichan.setText(String.valueOf(df.format(f)));
						f = Double.parseDouble(newsList.get("leijishouyi").toString());
						BigDecimal b1 = BigDecimal.valueOf(f);
						// An exact "0.0" string is shown as "0.00" without parsing; the same check
						// is applied to shouyi below.
						if (newsList.get("leijishouyi").toString().equals("0.0"))
						{
							leijishouyi.setText("0.00");
						}
						else
						{
							f = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

							leijishouyi.setText(String.valueOf(df.format(f)));
						}
						zuoriDate.setText(newsList.get("date").toString());
						if (newsList.get("shouyi").toString().equals("0.0"))
						{
							shouyi.setText("0.00");
						}
						else
						{
							f = Double.parseDouble(newsList.get("shouyi").toString());
							BigDecimal b2 = BigDecimal.valueOf(f);
							if (newsList.get("shouyi").toString().equals("0.0"))
							{
								shouyi.setText("0.00");
							}
							else
							{
								f = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

								shouyi.setText(String.valueOf(df.format(f)));
							}
						}

						// Stores the displayed text back into myInfo so initViews can show it
						// before the next result; myInfo must be non-null here.
						AppContext.myInfo.setLeijishouyi(leijishouyi.getText().toString());
						AppContext.myInfo.setShouyi(shouyi.getText().toString());
						AppContext.myInfo.setZongzichan(zongzichan.getText().toString());
					}

				}
			}
			break;
		case TaskType.TS_SEARCH_MY_PRODUCT_LIST:
			if (args[2] == null || (Integer) args[2] == 0)
			{
				Map<String, ArrayList<Map<String, Object>>> newsListMap = (HashMap<String, ArrayList<Map<String, Object>>>) args[1];
				// A null payload shows the no-data tip and a toast and tags the list with 4.
				if (newsListMap == null)
				{
					findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
					lvNews.setTag(4);
					NewDataToast.makeText(this, getString(R.string.new_data_toast_none)).show();
				}
				else
				{
					lvNewsDataMap = newsListMap;
					// With ListType 0 the "purchased" list is shown if present; otherwise, or for
					// any other ListType, the "sell" list is shown if present, and the old adapter
					// stays when it is absent.
					if (ListType == 0 && lvNewsDataMap.get("purchased") != null)
					{
						lvNewsAdapter = new ListSettingViewProductListAdapter(TabSettingActivity.this, lvNewsDataMap.get("purchased"), R.layout.my_product_item, 0);
						lvNews.setAdapter(lvNewsAdapter);
						lvNewsAdapter.notifyDataSetChanged();
					}
					else
					{
						if (lvNewsDataMap.get("sell") != null)
						{
							lvNewsAdapter = new ListSettingViewProductListAdapter(TabSettingActivity.this, lvNewsDataMap.get("sell"), R.layout.my_product_item, 0);
							lvNews.setAdapter(lvNewsAdapter);
							lvNewsAdapter.notifyDataSetChanged();
						}
					}
					// The tip depends on the number of keys in the result map, not the number of
					// rows in the list shown.
					if (newsListMap.size() == 0)
					{
						findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
					}
					else
					{
						findViewById(R.id.nodata_tip).setVisibility(View.GONE);
					}
				}
			}
			else
			{
				// Status 1001 clears the login, opens LoginDialog and breaks out before the totals
				// reload below; any other error tags the list with 1 and still reaches the reload.
				if ((Integer) args[2] == 1001)
				{
					ac.setLogin(false);
					ac.cleanLoginInfo();
					UI.showToast(this, "登录过期，请重新登录.");
					Intent i = new Intent(this, LoginDialog.class);
					startActivityForResult(i, 506);
					break;
				}
				else
				{

					lvNews.setTag(1);

				}
			}

			// A totals request is chained after each product-list result that is not 1001, so
			// onResume and the tab click both end up refreshing the totals as well.
			loadShouyiData(2);

			break;
		case TaskType.TS_ORDER_ORDERLIST:
			if (args[2] == null || (Integer) args[2] == 0)
			{
				if (args[1] == null)
				{
					lvNews.setTag(1);
					findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
				}
				else
				{
					// Replacing orderData keeps the positions used by onItemClick and becacle
					// aligned with the adapter installed below.
					orderData = (ArrayList<Map<String, Object>>) args[1];

					if (orderData == null)
					{

						lvNews.setTag(4);
						NewDataToast.makeText(this, getString(R.string.new_data_toast_none)).show();
					}
					else
					{
						lvNewsAdapter = new ListSettingViewProductListAdapter(TabSettingActivity.this, orderData, R.layout.my_product_item, 1);
						lvNews.setAdapter(lvNewsAdapter);
						lvNewsAdapter.notifyDataSetChanged();
					}
					// The no-data tip is shown for an empty order list and hidden otherwise.
					if (orderData.size() == 0)
					{
						findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
					}
					else
					{
						findViewById(R.id.nodata_tip).setVisibility(View.GONE);
					}
				}
			}
			else
			{
				if ((Integer) args[2] == 1001)
				{
					ac.setLogin(false);
					ac.cleanLoginInfo();
					UI.showToast(this, "登录过期，请重新登录.");
					Intent i = new Intent(this, LoginDialog.class);
					startActivityForResult(i, 506);
				}
			}
			break;
		case TaskType.TS_ORDER_DELETEORDER:
			// Cleared before checking the outcome, so another delete can be confirmed whether this
			// one succeeded or not.
			uploading = false;
			if (args[1] == null)
			{
				lvNews.setTag(1);
			}
			else
			{
				// Success needs the "code" value to equal the String "200"; then the list reloads
				// with show cleared, so no waiting dialog opens.
				if (((Map) args[1]).get("code").equals("200"))
				{
					show = false;
					loadLvNewsData(2);
				}
				else
				{
					UI.showError(this, "删除预约失败");
				}
			}
			break;
		}
	}
}
