/*
 * Drives the bond product screen: a looping ViewPager of featured bonds, a list of all bonds
 * filtered by a type code, and an advert gallery. onCreate queues the advert request, and every
 * onResume queues both product requests through MainService. Each reply reaches refresh and is
 * routed by the task type in param[0]. lvNewsData is reassigned by both product replies, so it
 * holds whichever list arrived last. Tapping a featured page records its position so the pager
 * rebuilt by the next featured reply returns to it.
 */
package com.p5w.net.wealth.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.adapter.ListViewProductListAdapter2;
import com.p5w.net.wealth.adapter.MyAdGallery;
import com.p5w.net.wealth.adapter.ViewPagerAdapter2;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.bean.MyInfo;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class TabBondActivity  extends  MyActionActivity {
	private ViewPager viewpager;
	private ImageButton productList;
	AppContext ac;
	private WaitingDialog wd;
	private ArrayList<Map<String,Object>> lvNewsData;
	private ListViewProductListAdapter2 lvNewsAdapter;
	boolean view2Load=false;
	boolean view3Load=false;
	// Type code sent with TS_BOUDLISTALL and passed to the list adapter; listType maps type0 to
	// "2", type1 to "1" and type2 to "3".
	private String allListType="2";
	// Set by pagerClick from the tapped page's "position" and applied after the featured pager is
	// rebuilt; 0 until a page is tapped.
	int clickPos=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_bond);
		ac=(AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
		// Replaces the shared static MyInfo with a fresh one each time this activity is created.
		AppContext.myInfo=new MyInfo();
		//广告滚动
		HashMap<String,String> params=new HashMap<String,String>();
		// The advert request is queued only here, once per creation, unlike the product lists,
		// which reload on every resume.
		params.put("type","1");
		Task ts=new Task(TaskType.TS_GUANGGAOBOND,params);
		MainService.newTask(ts);
		
	}
	
		
	//公用方法
	private void show(int id){
		findViewById(id).setVisibility(View.VISIBLE);
	}
	//公用方法
	private void hide(int id){
		findViewById(id).setVisibility(View.GONE);
	}
	 //默认显示
	private void setView1() {
		show(R.id.first_view);
		hide(R.id.second_view);
		hide(R.id.thread_view);
		loadProductData(2);
	}
	
	//显示债券主页
	private void setView4() {
		show(R.id.first_view);
		hide(R.id.second_view);
		hide(R.id.thread_view);
		loadProductData(2);
	}
	
	//显示所有产品
	private void setView2() {
		show(R.id.second_view);
		hide(R.id.first_view);
		hide(R.id.thread_view);
	}
	
	//无内容
	private void setView3() {
		UI.showInfo(this, "暂无产品!");
	}
       //请求所有债券产品
	public void loadLvNewsData1(int action) {
		// Only action 2 queues a request; any other value does nothing. The current allListType is
		// sent, so the reply matches the selected type button.
		if (action == 2) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", allListType);
			Task ts = new Task(TaskType.TS_BOUDLISTALL, params);
			if (!wd.isShowing())
				wd.show();
			MainService.newTask(ts);
		}
	}	
	private final View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.set_back:
				setView1();
				break;
			case R.id.list_essence:  //显示精选
				setView2();
				break;
			case R.id.back:
				setView1();
				break;
			case R.id.layout_un:  //显示非标
				setView4();
				break;
			}
		}
	};

	private void initViews(){
		productList=(ImageButton) findViewById(R.id.list_essence);
		productList.setOnClickListener(onClickListener);
		// Kept hidden until the first reply of any type reaches refresh, which makes it visible
		// even when that reply is a failure.
		productList.setVisibility(View.GONE);
		FinalBitmap.create(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);  
		ImageButton setBack=(ImageButton) findViewById(R.id.set_back);
		ImageButton back=(ImageButton) findViewById(R.id.back);
		// Either button may be absent from the tab_bond layout, so each one is wired only when
		// found.
		if(setBack!=null)
			setBack.setOnClickListener(onClickListener);
		if(back!=null)
			back.setOnClickListener(onClickListener);
		initListener();
		//取列表
		lvNewsData=new ArrayList<Map<String,Object>>();
		// The adapter keeps the list object it is created with; later lists reach it only through
		// changeData in refresh.
		lvNewsAdapter = new ListViewProductListAdapter2(this, lvNewsData,R.layout.bondall_listitem,allListType);
		ListView lvNews = (ListView)findViewById(R.id.frame_listview_product);
		lvNews.setAdapter(lvNewsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Map newsTitle=null;
				// The product map sits in a tag, either on the row itself or on its product_name
				// view. It must hold productId and recommend, or toString throws; a missing hotSale goes
				// on as "null".
				if(view instanceof TextView){
					newsTitle = (Map)view.getTag();
				}else{
					TextView tv=(TextView) view.findViewById(R.id.product_name);
					newsTitle = (Map)tv.getTag();
				}
				if(newsTitle!=null){
					Intent intent=new Intent(TabBondActivity.this, ProductDetailActivity2.class);
					intent.putExtra("productId", newsTitle.get("productId").toString());
					intent.putExtra("hotSale",String.valueOf(newsTitle.get("hotSale")));
					intent.putExtra("recommend", newsTitle.get("recommend").toString());
					startActivity(intent);
				}
			}       
		});
		
		//非标产品
		RelativeLayout un=(RelativeLayout) findViewById(R.id.layout_un);
		un.setOnClickListener(onClickListener);
	   
	}
	
	//滚图监听, 用于图片滑动到到达两端时，改变当前位置，达到循环效果
		private void initListener() {
			// Status 0 is idle, 1 dragging and 2 settling. A drag that ends without settling
			// leaves isScrolled false, so on idle the pager wraps around: with 5 pages, releasing
			// on page 4 jumps to 0, and releasing on page 0 jumps to 4. A drag that settles sets
			// isScrolled true and prevents the jump.
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				boolean isScrolled = false;
				@Override
				public void onPageScrollStateChanged(int status) {
					switch (status) {
					case 0:
						if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !isScrolled) {
							viewpager.setCurrentItem(0);
						} else if (viewpager.getCurrentItem() == 0 && !isScrolled) {
							viewpager.setCurrentItem(viewpager.getAdapter().getCount() - 1);
						}
						break;
					case 1:
						isScrolled = false;
						break;
					case 2:
						isScrolled = true;
						break;
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
				@Override
				public void onPageSelected(int position) {
				}
			});
		}

		@Override
		public void onResume() {
			super.onResume();
			// Runs after onCreate and on every return to the screen, so both lists are
			// re-requested each time.
			loadProductData(2);
			loadLvNewsData1(2);
		}
		
		
		//首页精选产品
		public void loadProductData(int action) {
			// The featured request carries no parameters; as with loadLvNewsData1, only action 2
			// sends it.
			if (action == 2) {
				HashMap<String, String> params = new HashMap<String, String>();
				Task ts = new Task(TaskType.TS_BOUDLIST, params);
				if (!wd.isShowing())
					wd.show();
				MainService.newTask(ts);
			}
		}
		
		  
		// 改变债券产品选钮
				private void changeType(int type){
					
					// All three buttons are first reset to the unselected background and red text,
					// then only the chosen one is highlighted; any type other than 0 or 1
					// highlights the third button.
					TextView t0 = (TextView)findViewById(R.id.type0);
					TextView t1 = (TextView)findViewById(R.id.type1);
					TextView t2 = (TextView)findViewById(R.id.type2);
					t0.setBackgroundResource(R.drawable.one_1);
					t1.setBackgroundResource(R.drawable.two_1);
					t2.setBackgroundResource(R.drawable.th_1);
					t0.setTextColor(getResources().getColor(R.color.red));
					t1.setTextColor(getResources().getColor(R.color.red));
					t2.setTextColor(getResources().getColor(R.color.red));
					if(type==0){
						t0.setBackgroundResource(R.drawable.one);
						t0.setTextColor(getResources().getColor(R.color.white));
					}else if(type==1){
						t1.setBackgroundResource(R.drawable.two);
						t1.setTextColor(getResources().getColor(R.color.white));
					}else{
						t2.setBackgroundResource(R.drawable.th);
						t2.setTextColor(getResources().getColor(R.color.white));
					}
				}
				
				
				//债券产品选钮点击事件
				public void listType(View v){
					// Tapping the type that is already selected returns early with no reload. An
					// id outside the three type buttons skips the switch and reloads with the type
					// unchanged.
					switch(v.getId()){
					case R.id.type0:
						if(allListType.equals("2"))
							return;
						allListType="2";
						changeType(0);
						break;
					case R.id.type1:
						if(allListType.equals("1"))
							return;
						allListType="1";
						changeType(1);
						break;
					case R.id.type2:
						if(allListType.equals("3"))
							return;
						allListType="3";
						changeType(2);
						break;
					}
					loadLvNewsData1(2);
				}
				

	@Override
	public void init() {
		
	}
	
	//首页产品点击事件
	public void pagerClick(View v,HashMap<String,String> bund){ 
	     Intent intent=new Intent(TabBondActivity.this, ProductDetailActivity2.class);
		intent.putExtra("productId", bund.get("productId"));
		intent.putExtra("hotSale",bund.get("hotSale"));
		intent.putExtra("recommend", bund.get("recommend"));
		// A missing or non-numeric "position" makes parseInt throw before the detail screen
		// starts.
		clickPos=Integer.parseInt(bund.get("position"));
		startActivity(intent);
	}
	 
		
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void refresh(Object... param) {
		if (wd.isShowing())
			wd.dismiss();
		int type = (Integer) param[0];
		// Runs before the type switch, so any reply, including a failure, reveals the list_essence
		// button.
		productList.setVisibility(View.VISIBLE);
		switch (type) {
		case TaskType.TS_BOUDLISTALL:	//债券分类列表
			if( param[2]!=null && (Integer) param[2]!=0){		
				UIHelper.ToastMessage(TabBondActivity.this, R.string.http_exception_error);
				// On failure the list is emptied, so rows of the previously selected type do not
				// stay on screen.
				lvNewsData=new ArrayList<Map<String,Object>>();
				lvNewsAdapter.changeData(lvNewsData,allListType);
				return;	
			}
			ArrayList<?> newsList = (ArrayList<?>)param[1];
			TextView no_datatext=(TextView) findViewById(R.id.no_datatext);
			// no_datatext appears when the list is null or empty and is hidden again once rows
			// arrive.
			if(newsList==null || newsList.size()==0){
				no_datatext.setVisibility(View.VISIBLE);
				lvNewsData=new ArrayList<Map<String,Object>>();
				lvNewsAdapter.changeData(lvNewsData,allListType);
			}else{
				no_datatext.setVisibility(View.GONE);
				lvNewsData=(ArrayList<Map<String,Object>>)newsList;
				lvNewsAdapter.changeData(lvNewsData,allListType);
			}
			break;
		case TaskType.TS_BOUDLIST:  //债券精选产品列表
			// A failed or empty reply leaves the pager exactly as it was and only shows a message.
			if(param[2]!=null && (Integer) param[2]!=0){
				setView3();
				return;
			}
			newsList = (ArrayList<?>)param[1];
			if(newsList==null || newsList.size()==0){
				setView3();
				return;
			}
			lvNewsData=(ArrayList<Map<String,Object>>)newsList;
			int len=newsList.size();
			LayoutInflater inflater = LayoutInflater.from(this);  
			List<View> lists = new ArrayList<View>();  
			// One inflated page view per product; ViewPagerAdapter2 receives the views together
			// with the matching data list.
			for (int i = 0; i < len; i++) {  
			  View view = inflater.inflate(R.layout.product_pageritem,null);  
			  lists.add(view);  
			}  
			viewpager.setAdapter(new ViewPagerAdapter2(lists,this,lvNewsData,TabBondActivity.this)); 
			// Returns to the page recorded by the last pagerClick, or page 0 if none has been
			// tapped.
			viewpager.setCurrentItem(clickPos);
			
			
			break;
			
		case TaskType.TS_GUANGGAOBOND:
			if( param[2]!=null && (Integer) param[2]!=0){		 
				return;
			}
			newsList = (ArrayList<?>)param[1];
			// A null list leaves the gallery untouched.
			if(newsList!=null){
				String[] mrisUrl;
				// One URL slot per listed image, at least three, filled in the order the server
				// listed them; a slot left empty shows one of the three local drawables.
				mrisUrl=new String[Math.max(3, newsList.size())];//公告图片的URL
				// Every listed item must carry an "imageUrl", or toString throws; with 5 items the
				// array holds 5 URLs.
				for(int i=0;i<newsList.size();i++){
					mrisUrl[i]=((Map<String, Object>)newsList.get(i)).get("imageUrl").toString();
				}
				int[] imageId = new int[] {
						//公告图片
						R.drawable.anzhuo1,R.drawable.anzhuo2,R.drawable.anzhuo3
						};
						
						String[] mris = null;//公告内容
				    LinearLayout ovalLayout =(LinearLayout)findViewById(R.id.ovalLayout);
				    MyAdGallery gallery=(MyAdGallery)findViewById(R.id.adgallery);
				    gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener(){
						@Override
						public void onItemClick(int curIndex) {
						} 
				    });
				    
				    // With an empty list the gallery is started with mris, which is null, instead
				    // of the URL array.
				    if(newsList.size()!=0){ //数据
				    	gallery.start(this,mrisUrl,imageId, 3000, ovalLayout, 
				    				      R.drawable.dot_focused,
				    				      R.drawable.dot_normal);
				    }else{
				    	gallery.start(this,mris,imageId, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);
				    }
			}
			break;
		}
	}

 

}
