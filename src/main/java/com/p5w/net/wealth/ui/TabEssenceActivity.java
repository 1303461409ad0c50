/*
 * Shows products three ways: a side-scrolling strip of product images, a looping ViewPager of
 * product pages, and a ListView of all products. It also shows an auto-advancing image gallery.
 * Each resume queues two background tasks through MainService, one for products on sale and one
 * for the full list, and shows a waiting dialog while they run. Results come back in refresh,
 * which switches on the task type in param[0], reads an error code from param[2] and the data from
 * param[1]. A successful on-sale result then queues the gallery image request, and clicking any
 * product opens ProductDetailActivity with its data as intent extras.
 */
package com.p5w.net.wealth.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.adapter.GalleryAdapter;
import com.p5w.net.wealth.adapter.ListViewProductListAdapter;
import com.p5w.net.wealth.adapter.MyAdGallery;
import com.p5w.net.wealth.adapter.ViewPagerAdapter;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.widget.MyRecyclerView;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 理财精选模块activity
 */
@SuppressLint("InflateParams")
public class TabEssenceActivity extends MyActionActivity {

    AppContext ac;
    /**
     * Waiting dialog shared by all requests. It is shown before a task is queued, but only if it
     * is not already showing. It is dismissed as soon as the first result reaches refresh.
     */
    private WaitingDialog wd;
    private MyAdGallery gallery;                //网络获取图片显示控件
    private LinearLayout ovalLayout;            //图片数量圆点布局
    private ViewPager viewpager;                //产品详情viewpage
    private ImageButton setBack;                // 左边按钮
    private ImageButton back;                    //左边按钮
    private MyRecyclerView mRecyclerView;    //产品选择图片
    private GalleryAdapter mAdapter;
    private ImageButton productList;            // 产品列表button
    private RelativeLayout un;                    //界面3--点击加载
    /**
     * Backs the all-products ListView. refresh replaces this reference with the task result or a
     * new empty list rather than changing its contents.
     */
    private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
    private ListView lvNews;
    private ListViewProductListAdapter lvNewsAdapter;
    /**
     * Local drawables handed to the gallery along with the URL array. Their count (3) also sets
     * the minimum size of mrisUrl.
     */
    private int[] imageId = new int[]{R.drawable.anzhuo1, R.drawable.anzhuo2, R.drawable.anzhuo3};
    /**
     * Stays null. It is passed as the URL array when the image task returns no entries.
     */
    private String[] mris = null;
    private String[] mrisUrl = new String[3];
    /**
     * Data for the horizontal RecyclerView. The adapter is built over this list in initViews and
     * later given the on-sale result through changeData.
     */
    private ArrayList<Map<String, Object>> mDatas = new ArrayList<Map<String, Object>>();

    boolean view2Load = false;
    boolean view3Load = false;
    /**
     * Page index saved by pagerClick. Each on-sale result rebuilds the pager and moves it back to
     * this index, so the same product stays in view after returning from the details screen.
     */
    int clickPos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_essence);
        ac = (AppContext) getApplication();
        wd = new WaitingDialog(this);
        // Must run after setContentView, because it looks up views in activity_essence.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 显示list产品数据
        loadProductData(2);
        // Both requests are sent again on every resume, so the pager and the list reload after
        // returning from ProductDetailActivity.
        loadLvNewsData1(2);
    }

    private void show(int Resid) {
        findViewById(Resid).setVisibility(View.VISIBLE);
    }

    private void hide(int Resid) {
        findViewById(Resid).setVisibility(View.GONE);
    }

    // 界面1--加载成功
    private void setView1() {
        // Shows the product pager and hides the other two views, then asks for the on-sale
        // products again.
        show(R.id.first_view);
        hide(R.id.second_view);
        hide(R.id.thread_view);
        loadProductData(2);
    }

    // 界面4--点击加载
    private void setView4() {
        show(R.id.first_view);
        hide(R.id.second_view);
        hide(R.id.thread_view);
        loadProductData(2);
    }

    // 界面2--产品列表
    private void setView2() {
        // Only switches views. The full list it shows was already requested in onResume.
        show(R.id.second_view);
        hide(R.id.first_view);
        hide(R.id.thread_view);
    }

    // 界面3--无产品
    private void setView3() {
        // Only shows a toast; the visible view does not change.
        UI.showInfo(this, "暂无产品!");
    }

    private void initViews3() {//界面3--无产品
        un = (RelativeLayout) findViewById(R.id.layout_un);
        un.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every button and dispatches on the view id. Both back buttons and the
     * tap-to-load layout return to the first view, and the list button opens the second.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_back:
                    setView1();
                    break;
                case R.id.list_essence:
                    setView2();
                    break;
                case R.id.back:
                    setView1();
                    break;
                case R.id.layout_un://界面3--点击加载
                    setView4();
                    break;
                default:
                    break;
            }
        }
    };

    // 加载产品列表
    public void loadLvNewsData1(int action) {
        // Only action 2 sends a request; any other value does nothing. The task has an empty
        // parameter map, and its result comes back through refresh as TS_SEARCH_ALL_PRODUCT_LIST.
        if (action == 2) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            Task ts = new Task(TaskType.TS_SEARCH_ALL_PRODUCT_LIST, params);
            if (!wd.isShowing()) {
                wd.show();
            }
            MainService.newTask(ts);
        }
    }

    private void initViews() {
        productList = (ImageButton) findViewById(R.id.list_essence);
        productList.setOnClickListener(onClickListener);
        // Hidden until a result reaches refresh, which makes it visible whatever the task type or
        // error.
        productList.setVisibility(View.GONE);

        FinalBitmap.create(this);
        gallery = (MyAdGallery) findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
        mris = null;
        // Clicks on gallery items do nothing.
        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {

            }
        });

        mRecyclerView = (MyRecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The horizontal orientation turns the RecyclerView into a side-scrolling strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new GalleryAdapter(this, mDatas);
        mRecyclerView.setAdapter(mAdapter);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        setBack = (ImageButton) findViewById(R.id.set_back);
        back = (ImageButton) findViewById(R.id.back);

        // Listeners are only set on the back buttons that the layout actually provides.
        if (setBack != null) {
            setBack.setOnClickListener(onClickListener);
        }

        if (back != null) {
            back.setOnClickListener(onClickListener);
        }
        // Must run after viewpager is assigned above, since it attaches the listener to it.
        initListener();

        lvNewsAdapter = new ListViewProductListAdapter(this, lvNewsData, R.layout.product_item);
        lvNews = (ListView) findViewById(R.id.frame_listview_product);
        lvNews.setAdapter(lvNewsAdapter);
        //为ListView的列表项的文本框添加点击事件
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> newsTitle;
                // The row's product map is taken from a view tag: from the clicked view if it is a
                // TextView, otherwise from its product_name TextView.
                if (view instanceof TextView) {
                    newsTitle = (Map<String, Object>) view.getTag();
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.product_name);
                    newsTitle = (Map<String, Object>) tv.getTag();
                }
                // A row whose tag is null opens nothing.
                if (newsTitle != null) {
                    // 打开详情Activity
                    Intent intent = new Intent(TabEssenceActivity.this, ProductDetailActivity.class);
                    // 将产品信息传递到详情页
                    intent.putExtra("productName", newsTitle.get("productName").toString());
                    // Units are added here (元, %, 天), so the detail page receives display strings.
                    // For example, a minMoney of 1000 arrives as "1000元".
                    intent.putExtra("totalAmount", newsTitle.get("totalAmount").toString() + "元");
                    intent.putExtra("purchaseRate", newsTitle.get("purchaseRate").toString() + "%");
                    intent.putExtra("saleAmount", newsTitle.get("saleAmount").toString() + "元");
                    intent.putExtra("annualisedRates", newsTitle.get("annualisedRates").toString() + "%");
                    intent.putExtra("minMoney", newsTitle.get("minMoney").toString() + "元");
                    intent.putExtra("financialPeriod", newsTitle.get("financialPeriod").toString() + "天");
                    // The map's beginDate value is sent under the key interestBeginDate.
                    intent.putExtra("interestBeginDate", newsTitle.get("beginDate").toString());
                    intent.putExtra("endDate", newsTitle.get("endDate").toString());
                    intent.putExtra("productIntroduction", newsTitle.get("productIntroduction").toString());
                    intent.putExtra("productDetailsURL", newsTitle.get("productDetailsURL").toString());
                    intent.putExtra("productId", newsTitle.get("productId").toString());
                    intent.putExtra("increasing", newsTitle.get("increasing").toString());
                    intent.putExtra("status", newsTitle.get("status").toString());
                    intent.putExtra("paymentDate", newsTitle.get("paymentDate").toString());
                    intent.putExtra("productId", newsTitle.get("productId").toString());
                    startActivity(intent);
                }
            }
        });
    }

    private void initListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Becomes true when the pager enters settling (state 2) after the latest drag, which
            // means the swipe actually moved to a different page.
            boolean isScrolled = false;

            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // The states are 0 idle, 1 dragging and 2 settling. If the pager goes idle without
            // settling since the last drag, the user dragged against an edge, so it wraps: from
            // the last page to page 0, or from page 0 to the last. For example, with 5 pages,
            // dragging past page 4 leaves isScrolled false, so idle jumps to page 0.
            public void onPageScrollStateChanged(int status) {// viewPage的循环滑动
                switch (status) {
                    case 0:
                        if (viewpager.getCurrentItem() == viewpager
                                .getAdapter().getCount() - 1 && !isScrolled) {
                            viewpager.setCurrentItem(0);
                        } else if (viewpager.getCurrentItem() == 0 && !isScrolled) {
                            viewpager.setCurrentItem(viewpager.getAdapter()
                                    .getCount() - 1);
                        }
                        break;
                    case 1:// 手势滑动中
                        isScrolled = false;
                        break;
                    case 2:// 界面切换中
                        isScrolled = true;
                        break;
                }

            }
        });
    }

    //加载产品数据

    public void loadProductData(int action) {

        // Only action 2 sends a request. Its result comes back through refresh as
        // TS_SEARCH_SALE_PRODUCT_LIST.
        if (action == 2) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            Task ts = new Task(TaskType.TS_SEARCH_SALE_PRODUCT_LIST, params);
            if (!wd.isShowing()) {
                wd.show();
            }
            MainService.newTask(ts);
        }
    }

    @Override
    public void init() {

    }

    //滑动产品pagerClick详情
    public void pagerClick(View v, HashMap<String, String> bund) {

        // 打开详情Activity
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("productId", bund.get("productId"));
        // The "position" value must parse as an int, otherwise parseInt throws
        // NumberFormatException. It is saved so the next reload brings the pager back to this
        // page.
        clickPos = Integer.parseInt(bund.get("position"));
        startActivity(intent);

    }

    /**
     * Called when a task finishes. param[0] is the TaskType, param[1] the result list, and
     * param[2] an error code, where null or 0 means success.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... param) {
        // 被其他线程唤醒
        if (wd.isShowing()) {
            wd.dismiss();
        }
        int type = (Integer) param[0];


        productList.setVisibility(View.VISIBLE);
        switch (type) {
            case TaskType.TS_SEARCH_SALE_PRODUCT_LIST:

                // A nonzero error code only shows the no-product toast. In that case the gallery
                // image request further down is never sent.
                if (param[2] != null && (Integer) param[2] != 0) {
                    setView3();
                } else {
                    final ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
                    //加载成功
                    if (newsList != null && newsList.size() != 0) {
                        int len = newsList.size();
                        // The strip's click listener captures this newsList, so a clicked position
                        // indexes into the current result.
                        mAdapter.changeData(this, newsList);
                        mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

                            public void onItemClick(View view, int position) {
                                // 打开详情Activity
                                Intent intent = new Intent(TabEssenceActivity.this, ProductDetailActivity.class);
                                intent.putExtra("productId", newsList.get(position).get("productId").toString());
                                startActivity(intent);
                            }
                        });

                        LayoutInflater inflater = LayoutInflater.from(this);
                        List<View> lists = new ArrayList<View>();
                        for (int i = 0; i < len; i++) {
                            // Inflates one product_layout page per product. The ViewPagerAdapter
                            // receives these pages, newsList and this activity.
                            View view = inflater.inflate(R.layout.product_layout, null);
                            lists.add(view);
                        }
                        viewpager.setAdapter(new ViewPagerAdapter(lists, this, newsList, this));
                        // clickPos is 0 until a page is clicked. If a later result has fewer
                        // products, ViewPager.setCurrentItem clamps the index to the last page.
                        viewpager.setCurrentItem(clickPos);
                    } else {//无产品
                        setView3();
                    }

                    // 请求滑动图片
                    HashMap<String, Object> params1 = new HashMap<String, Object>();
                    // Sent after both success branches, even for an empty list, so the gallery
                    // reloads whenever the on-sale request succeeds.
                    params1.put("type", "2");
                    Task action1 = new Task(TaskType.TS_EXAM_GETINITIALIZEDATA, params1);
                    MainService.newTask(action1);
                }
                break;

            case TaskType.TS_SEARCH_ALL_PRODUCT_LIST://list产品列表

                // On an error or an empty result the list becomes a new empty list. On success a
                // new adapter is built over the result instead of calling changeData.
                if (param[2] != null && (Integer) param[2] != 0) {
                    UIHelper.ToastMessage(this, R.string.http_exception_error);
                    lvNewsData = new ArrayList<Map<String, Object>>();
                    lvNewsAdapter.changeData(lvNewsData);
                } else {
                    ArrayList<Map<String, Object>> newsList = (ArrayList<Map<String, Object>>) param[1];
                    if (newsList != null && newsList.size() != 0) {
                        lvNewsData = newsList;
                        lvNewsAdapter = new ListViewProductListAdapter(this,
                                lvNewsData, R.layout.product_item);
                        lvNews.setAdapter(lvNewsAdapter);
                        lvNewsAdapter.notifyDataSetChanged();
                    } else {
                        lvNewsData = new ArrayList<Map<String, Object>>();
                        lvNewsAdapter.changeData(lvNewsData);
                    }
                }

                break;

            case TaskType.TS_EXAM_GETINITIALIZEDATA://加载图片
                // A nonzero error code leaves the gallery as it is.
                if (param[2] != null && (Integer) param[2] != 0) {

                } else {
                    final ArrayList<Map<String, Object>> newsList1 = (ArrayList<Map<String, Object>>) param[1];
                    // 滑动图片数据
                    if (newsList1 != null) {


                        // mrisUrl has a slot per image, at least one for each fallback drawable
                        // in imageId; entry i fills slot i.
                        mrisUrl = new String[Math.max(imageId.length, newsList1.size())];
                        // For example, 5 entries give 5 URL slots, while 2 entries give 3 slots
                        // with the last one left null.
                        for (int i = 0; i < newsList1.size(); i++) {
                            mrisUrl[i] = newsList1.get(i).get("imageUrl")
                                    .toString();
                        }

                    }

                    if (newsList1 != null && newsList1.size() != 0) {

                        // URLs are passed when the result has entries, otherwise the null mris.
                        // Both calls pass the same drawables, dot resources and ovalLayout.
                        gallery.start(this, mrisUrl, imageId, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);
                    } else {
                        gallery.start(this, mris, imageId, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);
                    }
                }


                break;
        }
    }
}
