/*
 * Lists all products: onCreate finds the views, binds an adapter to an initially empty list and
 * queues one TS_SEARCH_ALL_PRODUCT_LIST task through MainService. refresh receives the result,
 * dismisses the waiting dialog, and either binds a fresh adapter to the returned rows or shows an
 * empty-data toast or an error. The ListView tag is set to 4 when no rows come back and to 1 on
 * failure.
 */
package com.p5w.net.wealth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.adapter.ListViewProductListAdapter;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.NewDataToast;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductListActivity  extends WealthActivity{
	AppContext ac;
	private TextView headTv;
	private ImageButton setBack;
	private ListView lvNews;
	
	private ListViewProductListAdapter lvNewsAdapter;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
	
	private WaitingDialog wd;
	private int currentpage = 1;// 默认当前页
	private String pagesize = "10"; // 默认每页的数量
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews1();
		initNewsListView1();
		loadLvNewsData1(2);
	}
	//Views
		private void initViews1() {
			headTv =(TextView) findViewById(R.id.systv);
			setBack =(ImageButton) findViewById(R.id.set_back);
		
			setBack.setOnClickListener(onClickListener);
		}
	    //List
		private void initNewsListView1() {
			lvNewsAdapter = new ListViewProductListAdapter(this, lvNewsData,
					R.layout.my_product_item);
			lvNews = (ListView) findViewById(R.id.frame_listview_product);	
			lvNews.setAdapter(lvNewsAdapter);
			lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, Object> newsTitle = null;
					if (view instanceof TextView) {
						newsTitle = (Map<String, Object>) view.getTag();
					}		
					}
			});
		}
		
		
		 /*
		 * 按钮操作
		 */
		private final View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// 初始化当前页码
				currentpage = 1;
				switch (v.getId()) {
				case R.id.set_back:
					 finish();
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * 加载ListView中数据的方法
		 * 
		 * @param action
		 */
		public void loadLvNewsData1(int action) {
			// Only action 2 sends a request, and it carries no parameters.
			if (action == 2) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				Task ts = new Task(TaskType.TS_SEARCH_ALL_PRODUCT_LIST, params);
				if (!wd.isShowing()) {
					wd.show();
				}
				MainService.newTask(ts);
			}
		}
		
		@Override
		public void init() {
			
		}
		
		@Override
		public void refresh(Object... param) {
			if (wd.isShowing()) {
				wd.dismiss();
			}
			int type = (Integer) param[0];
			switch (type) {
			case TaskType.TS_SEARCH_ALL_PRODUCT_LIST:
				// param[2] null or 0 means success; param[1] then holds the list of product rows.
				if (param[2] == null || (Integer) param[2] == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
					if (null == newsList || newsList.size() == 0) {
						// Tag 4 marks an empty result; tag 1 below marks a failed one.
						lvNews.setTag(4);
						NewDataToast
								.makeText(this, getString(R.string.new_data_toast_none))
								.show();
					} else { // 绑定数据
						// A new adapter is built over the returned list so the rows show the new
						// data instead of the empty list bound in onCreate.
						lvNewsData = newsList;
						lvNewsAdapter = new ListViewProductListAdapter(this, lvNewsData,
								R.layout.my_product_item);
						lvNews.setAdapter(lvNewsAdapter);
						lvNewsAdapter.notifyDataSetChanged();
					}
					// app发生异常时调用
				} else {
					lvNews.setTag(1);
					UI.showError(this,R.string.http_exception_error);
				}
				break;
			default:
				break;
			}
		}
}
