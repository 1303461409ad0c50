/*
 * Lists banks and returns the one the user picks to the calling activity. onCreate sends a
 * TS_SERCH_BANK_INFO task to MainService through loadLvNewsData, and the result arrives in
 * refresh, which replaces the list data and the adapter. Tapping a row sends its bankName back
 * with result code 1001 and closes the screen. The back button closes it without setting a result.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.adapter.ListViewBankAdapter;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankInfoListActivity extends WealthActivity {
	AppContext appContext;
	private ListView lvNews;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	private ListViewBankAdapter lvNewsAdapter;
	private int currentpage = 1;
	private TextView headTv;
	private String pagesize = "10";
	private ImageButton setBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_info_list);

		appContext = (AppContext) getApplication();

		initViews();

		initNewsListView();

		// 2 is the only action loadLvNewsData handles; other values send no request.
		loadLvNewsData(2);

	}

	private void initViews() {
		headTv = (TextView) this.findViewById(R.id.systv);
		setBack = (ImageButton) this.findViewById(R.id.set_back);
		setBack.setOnClickListener(onClickListener);
	}

	private void initNewsListView() {
		lvNewsAdapter = new ListViewBankAdapter(this, this, lvNewsData,
				R.layout.bank_listitem);
		lvNews = (ListView) findViewById(R.id.frame_listview_product);
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map newsTitle;
				// The row's data map is the tag of the clicked view itself when it is a TextView,
				// and otherwise the tag of its bank_name TextView, so the adapter must set that
				// tag.
				if (view instanceof TextView) {
						newsTitle = (Map) view.getTag();
				}else{
					TextView tv = (TextView) view.findViewById(R.id.bank_name);
					newsTitle = (Map) tv.getTag();
				}
				// Rows without a tagged map are ignored, and the screen stays open.
				if (newsTitle != null) {
					String result = newsTitle.get("bankName").toString();
					Intent intent = new Intent();
					intent.putExtra("bankName", result);
					setResult(1001, intent);
					finish();
				}
			}
		});
	}

	public void loadLvNewsData(final int action) {

		if (action == 2) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// 添加Task请求
			Task task = new Task(TaskType.TS_SERCH_BANK_INFO, params);
			MainService.newTask(task);

		}

	}

	@Override
	public void init() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];
			switch (type) {
			case TaskType.TS_SERCH_BANK_INFO:
				// A null or 0 status counts as success; any other value shows the HTTP error
				// message and leaves the current list in place.
				if (param[2] == null || (Integer) param[2] == 0) {
					ArrayList<Map<String, Object>> newsList = null;

					if (param[1] != null) {
						newsList = (ArrayList<Map<String, Object>>) param[1];
					}
					// A missing or empty list keeps the previous data; a non-empty one gets a new
					// adapter bound to it.
					if (newsList != null && newsList.size() != 0) {
						lvNewsData = newsList;
						lvNewsAdapter = new ListViewBankAdapter(this,
								BankInfoListActivity.this, lvNewsData,
								R.layout.bank_listitem);
						lvNews.setAdapter(lvNewsAdapter);

						lvNewsAdapter.notifyDataSetChanged();
					}
				} else {
					lvNews.setTag(1);
					UI.showInfo(this, R.string.http_exception_error);
				}
			}
	}

	private final OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// currentpage is reset on every click before the id check; only set_back has an
			// action, which closes the screen.
			currentpage = 1;
			switch (v.getId()) {
			case R.id.set_back:
				finish();
				break;
			}

		}
	};
}
