/*
 * Shows one product's details fetched through MainService and lets the user buy it, read its
 * introduction or purchase agreement in WebviewUi, or download and open a funds-trend PDF.
 * initViews routes the clickable views to one shared listener, greys out and disables buying, and
 * queues a product-info task; onResume queues it again. The answer arrives in refresh, which fills
 * the text views, enables buying only for status "2", keeps the amounts later passed to
 * BuyTypeActivity, and animates the progress bar from a background thread. The PDF download runs
 * in downloadTask, which shares fileSize and downloadedSize with the handler that tracks progress
 * and opens the finished file.
 */
package com.p5w.net.wealth.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 产品详情Activity
 */
@SuppressLint("ResourceAsColor")
public class ProductDetailActivity extends WealthActivity {
	private ProgressBar progressBar;
	private Button gouMai;
	/**
	 * Set in refresh from productDetailsURL and sent to WebviewUi as pay_url when the introduction
	 * link is tapped.
	 */
	private String productUrl;// 产品介绍源地址
	private String status;
	private ArrayList<Map<String, Object>> lvNewsData = new ArrayList<Map<String, Object>>();
    private ImageButton callPhone ;//电话
	private TextView headTv;
	/**
	 * This field and the next two are filled in refresh from increasing, totalAmount and
	 * saleAmount, and are forwarded as extras to BuyTypeActivity; they stay null until a
	 * successful response arrives.
	 */
	private String dizengjine;
	private String zongjine_s;
	private String keshou_s;
    private CheckBox tongyiFalg;
	private TextView tiaokuan;
	private TextView licaiDate;
	private TextView nianhuaLilv;
	private TextView xiangMuZonghe;
	private TextView keShou;
	private TextView startDate;
	private TextView endDate;
	private TextView chanpinjieshao_s;
	private TextView chanpinUrl;
	private TextView qitou_s;
	private TextView yiShou;
	private TextView pay_end;
	private String pay_end_s;
	private TextView kaishouDate;
	private LinearLayout zijindongxiang_s;
    private TextView shouyifeipeiText;
    private TextView liudongxingText;
    private TextView feiyongText;


	AppContext ac;
	//资金动向URL
	private String zhilindongxiangUrl;
	//法律意见书URL
	private String falvyijianshuUrl;

	
	/** 
	 * 更新进度条 
	 */  
	private int fileSize = 0;  
	/**
	 * Written by the downloadTask thread once per second and read by the handler to decide when
	 * the file is complete.
	 */
	private int downloadedSize = 0; 
	/**
	 * purchaseRate as a number; its whole part becomes b_s_s, the target of the progress
	 * animation.
	 */
	private double baifenbi;
	private int b_s = 0;//可浮动参数
	private int b_s_s = 0;// 总参数
	/**
	 * Set in download to the URL tail from the last slash, slash included, and reused by the
	 * handler to rebuild the saved file path.
	 */
	private String fileName;// 要下载的文件名
	private String productId;// 产品Id
	
	private WaitingDialog wd;
	private ProgressDialog mProDialog;

	
	//返回按钮
	private ImageButton setBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		ac = (AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initViews() {
		callPhone = (ImageButton) findViewById(R.id.set_phone);
		headTv =(TextView) findViewById(R.id.systv);
		xiangMuZonghe =(TextView) findViewById(R.id.xiangmuzonge);
		yiShou =(TextView) findViewById(R.id.yishouchu);
		keShou =(TextView) findViewById(R.id.keshoujine);
		nianhuaLilv =(TextView) findViewById(R.id.nianhua);
		qitou_s =(TextView) findViewById(R.id.qitou);
		licaiDate =(TextView) findViewById(R.id.licaiqixian);
		startDate =(TextView) findViewById(R.id.startdate);
		endDate =(TextView) findViewById(R.id.enddate);
		chanpinjieshao_s =(TextView) findViewById(R.id.chanpinjieshao);
		chanpinUrl =(TextView) findViewById(R.id.chanpin_url);
		pay_end =(TextView) findViewById(R.id.pay_end);
		tiaokuan =(TextView) findViewById(R.id.tiaokuan_url);
		progressBar =(ProgressBar) findViewById(R.id.progressBar);
		kaishouDate =(TextView) findViewById(R.id.qitou_text);
		zijindongxiang_s =(LinearLayout) findViewById(R.id.zijindongxiang);
        shouyifeipeiText = (TextView) findViewById(R.id.shouyifenpei);
        liudongxingText = (TextView) findViewById(R.id.liudongxing);
        feiyongText = (TextView) findViewById(R.id.feiyong);
		tongyiFalg =(CheckBox) findViewById(R.id.tongyi_checkbox);
		gouMai =(Button) findViewById(R.id.goumai);
		setBack = (ImageButton) findViewById(R.id.set_back);
		//下载文件
		zijindongxiang_s.setOnClickListener(onClickListener);
		//添加点击事件购买,返回,产品介绍URL链接
		gouMai.setOnClickListener(onClickListener);
		chanpinUrl.setOnClickListener(onClickListener);
		setBack.setOnClickListener(onClickListener);
		callPhone.setOnClickListener(onClickListener);
		tiaokuan.setOnClickListener(onClickListener);
		//产品Id
		productId =getIntent().getStringExtra("productId");
		//初始化显示数据为灰色
		gouMai.setBackgroundColor(getResources().getColor(R.color.deepGray));
		//产品不可点击
		gouMai.setClickable(false);
		// Buy button and checkbox stay disabled until refresh sees status "2", so a product not on
		// sale cannot be bought.
		tongyiFalg.setClickable(false);
		//加载产品数据
		loadProductData(2);
	}	
	
	/**
	 * 加载产品详情方法
	 * @param action
	 */
	public void loadProductData(int action) {
			// The action argument is not read; every call sends the same request keyed by
			// productId.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("productId", productId);
			Task ts = new Task(TaskType.TS_SEARCH_P_PRODUCT_INFO, params);
			// onCreate and onResume both call this, so the guard avoids a second show on a dialog
			// that is already visible; the first refresh dismisses it.
			if (!wd.isShowing()) {
				wd.show();
			}
			// The answer comes back through refresh with TS_SEARCH_P_PRODUCT_INFO as its first
			// parameter.
			MainService.newTask(ts);
	}	

	/*
	 * 按钮操作
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i;
			switch (v.getId()) {
			case R.id.set_back:
				finish();
				 break;
			case R.id.set_phone:
				 // 拨打电话
				 getPhone(v);
				 break;
			case R.id.chanpin_url:
				 //查看产品介绍详情按钮
				 i = new Intent(ProductDetailActivity.this,WebviewUi.class);
				 // The header text, set from productName in refresh, becomes the web page title.
				 i.putExtra("name",headTv.getText()); //产品名称设置
				 i.putExtra("pay_url", productUrl);// 连接URL
				 startActivity(i);
				 break;
			case R.id.zijindongxiang:
				 //下载并打开资金动向文件
				 if(!zhilindongxiangUrl.isEmpty()){
					 //弹出正在下载提示
					 mProDialog = ProgressDialog.show(ProductDetailActivity.this, null,
										"正在努力下载数据，请稍后...", true, true);
					//文件下载
				 	download(zhilindongxiangUrl+".PDF");
				 }else{
					 UI.showError(ProductDetailActivity.this,R.string.file_invisi);
				 }
				break;
			case R.id.tiaokuan_url:
				 //打开网站服务使用协议
				 i = new Intent(ProductDetailActivity.this,WebviewUi.class);
				 i.putExtra("name","协议");
				 i.putExtra("pay_url", "http://203.0.113.10/purchasing-contract.html");
				 startActivity(i);
				break;
			case R.id.goumai:
				 //购买按钮
				if (!tongyiFalg.isChecked()) {
					UI.showInfo(ProductDetailActivity.this,R.string.read_agreement);
					return;
				}
				// 获取登录状态
				boolean isLogin = ac.isLogin();
				// A user who is not logged in is sent to LoginDialog and must tap buy again
				// afterwards; onResume reloads the details meanwhile.
				if (!isLogin) {
					// 如果为false，未登录状态时
					i = new Intent(ProductDetailActivity.this,
							LoginDialog.class);
					startActivity(i);
				} else {
					// 如果为true，登录状态时
					//已经勾选同意选项
			        i = new Intent(ProductDetailActivity.this, BuyTypeActivity.class);
			        i.putExtra("productName", headTv.getText().toString()); 
			        // Carries the displayed minimum amount, which includes the currency suffix
			        // appended in refresh, not the raw number.
			        i.putExtra("qitou_s", keShou.getText().toString());
			        i.putExtra("dizengjine", dizengjine);
			        i.putExtra("zongjine", zongjine_s);
			        i.putExtra("keshoujine", keshou_s);
			        i.putExtra("productId", productId);
			        i.putExtra("payend", pay_end.getText().toString());
			        // Tells BuyTypeActivity the purchase started from this detail screen.
			        i.putExtra("type", "2");// 声明来自产品详情界面
			        startActivity(i);
				}
				break;
            default:
                  break;
			}
		}
	};
	
	
	//弹出来的Progress实时更新
 Handler handler = new Handler() {
 // 重写消息处理函数
	 public void handleMessage(Message msg) {
	  // 1: the download failed or broke off.
	  if (msg.what == 1) {
	  	// Message 1 is sent by downloadTask when an exception occurs or the received byte count
	  	// differs from the expected size.
	  	mProDialog.dismiss();
	  	UI.showToast(ProductDetailActivity.this, R.string.http_exception_error);
	  	return;
	  }
	  // 判断是否下载完毕
	  if (Double.valueOf(downloadedSize * 1.0 / fileSize * 100).intValue() == 100) {
		  // 下载完毕取消掉进度条,弹出
		  mProDialog.dismiss();
		  // 点击打开该文件
		  Intent intent = getPdfFileIntent(Environment
		   .getExternalStorageDirectory()
		   + "/ideasdownload"
		   + "/" + fileName);// 默认 sdcard
		  // Reached only when the truncated percentage is exactly 100: 1990 of 2000 bytes gives
		  // 99.5, which intValue truncates to 99, so the viewer opens only once all 2000 are
		  // counted. The path is built the same way download built it.
		  startActivity(intent);
	 }
	}
 };
 
 // 打开PDF
 public Intent getPdfFileIntent(String param) {
	 // An ACTION_VIEW intent with a file Uri and type application/pdf lets any installed PDF
	 // viewer handle the file; NEW_TASK starts it in a separate task.
	 Intent i = new Intent("android.intent.action.VIEW");
	 i.addCategory("android.intent.category.DEFAULT");
	 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	 Uri uri = Uri.fromFile(new File(param));
	 i.setDataAndType(uri, "application/pdf");
	 return i;
 }
 
	/**
	 * 文件下载方法
	 * @param url
	 */
	 private  void download(final String url){
	  // 下载线程数
	  int downloadTN = 1;
	  // Files are saved under the ideasdownload folder at the external storage root.
	  String dowloadDir = Environment.getExternalStorageDirectory()+"/ideasdownload/";// 默认 sdcard
	 //判断是否存在文件夹,如果不存在就创建
	 File file = new File(dowloadDir);
	 if(!file.exists()){
	  file.mkdirs();
	 }

	 // 文件名
	 int pos = url.lastIndexOf("/");
	 // substring keeps the slash: a URL ending in "/b.PDF" gives fileName "/b.PDF", and the target
	 // path is the folder plus that name.
	 fileName = url.substring(pos);
	 // new出线程对象
	 new downloadTask(url, downloadTN, dowloadDir + fileName).start();
	}  
	 /* 
	 * 
	 * 多线程下载任务 
	 */  
	 public class downloadTask extends Thread {  
		 String urlStr;
		 String threadNo; // 编号  
		 /**
		  * The default of 5 is always replaced by the constructor argument.
		  */
		 private int threadNum = 5; // 线程数  
		 private int blockSize; // 每块大小  
		 String fileName;  
		 private int downloadSizeMore; // len  
	  
		 public downloadTask(String urlStr, int threadNum, String fileName) {  
			 this.urlStr = urlStr;  
			 this.threadNum = threadNum;  
			 this.fileName = fileName;  
		 }  
	  
		 public void run() {  
			 FileDownloadThread[] fds = new FileDownloadThread[threadNum]; // 创建线程数组  
			 try {  
				 URL url = new URL(urlStr); // 连接  
				 URLConnection conn = url.openConnection(); // 打开连接  
				 // getContentLength returns -1 when the server sends no length, which the code
				 // after the loop handles.
				 fileSize = conn.getContentLength(); // 获得文件大小  
		  
		  // 每块大小  
		  blockSize = fileSize / threadNum;  
		  // 剩余部分  
		  downloadSizeMore = (fileSize % threadNum);  
		  File file = new File(fileName); // 建立文件对象  
		  // 启动线程  
		  for (int i = 0; i < threadNum; i++) {  
			  // Worker i covers bytes blockSize*i to (i+1)*blockSize-1, so one worker over 1000
			  // bytes gets 0 to 999.
			  FileDownloadThread fdt = new FileDownloadThread(url, file, blockSize * i,  
			  (i + 1) * blockSize - 1);  
			  fdt.setName("Thread" + i);  
			  fdt.start();  
			  fds[i] = fdt;  
		 }  
		  boolean finished = false; // 是否下载完成  
		  // 正在下载,更新进度条  
		  while (!finished) {  
			  // Each pass starts from the leftover byte count and adds every worker's current
			  // count, and stops only when all workers report finished.
			  downloadedSize = downloadSizeMore;  
			  finished = true;  
			  for (int i = 0; i < fds.length; i++) {  
				  downloadedSize = downloadedSize + fds[i].getDownloadSize(); // 累计下载  
				  if (!fds[i].isFinished()) { // 发现有没下载完成线程  
					  finished = false;  
				 }  
			 }  
			  // Message 0 makes the handler recheck the percentage, so the file can open as soon
			  // as the total reaches fileSize.
			  handler.sendEmptyMessage(0);// 发送消息  
			  // Progress is polled once a second; an interrupt here ends up in the catch below and
			  // reports a failure.
			  Thread.sleep(1000); // 休息1秒后再读取下载进度  
			 }  
			 // With no length sent, the size is known once the whole file is in.
			 if (fileSize < 0 && downloadedSize > 0) {
			 	// Adopting the received count as the size makes the handler's percentage 100 on
			 	// the message sent next.
			 	fileSize = downloadedSize;
			 	handler.sendEmptyMessage(0);
			 } else if (downloadedSize != fileSize) {
			 	// A byte count that differs from the announced size is reported as a failed
			 	// download.
			 	handler.sendEmptyMessage(1);
			 }
			 } catch (Exception e) {
			 handler.sendEmptyMessage(1);
		 }  
		 }  
	 }
	 
	 @Override
	 public void onResume() {
		 super.onResume();
		 // Runs after onCreate too, so the first display queues two requests; later resumes, such
		 // as returning from login or purchase, reload current figures.
		 loadProductData(2);
	 }
	 
	 
	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
		if (wd.isShowing()) {
			wd.dismiss();
		}
		// param[0] is the task type, param[1] the payload and param[2] an error flag where null or
		// 0 means success.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_SEARCH_P_PRODUCT_INFO:
			if (param[2] == null || (Integer) param[2] == 0) {
				@SuppressWarnings("unchecked")
				Map<String, Object> newsList = (Map<String, Object>) param[1];
				// 应答码为200
				if (Integer.parseInt(newsList.get("code").toString()) == 200) {
					//绑定数据，应答码为200(单个对象)
					//status 1:未开售，2：开售，3：已售罄，4：已续投，5：已到期
					status = newsList.get("status").toString();
					if ("2".equals(status)) {
						// Status "2" is the only case that turns the button red and makes it and
						// the checkbox clickable.
						gouMai.setBackgroundColor(ac.getApplicationContext().getResources().getColor(R.color.red));
						gouMai.setClickable(true);
						tongyiFalg.setClickable(true);
					}
					//产品名称
					headTv.setText(newsList.get("productName").toString());
					//项目总额
					xiangMuZonghe.setText(newsList.get("saleAmount").toString()+"元");
					//已售金额
					yiShou.setText(newsList.get("totalAmount").toString()+"元");
					//认购起点金额
					keShou.setText(newsList.get("minMoney").toString()+"元");
					//预期年化收益率
					nianhuaLilv.setText(newsList.get("annualisedRates").toString()+"%");
					//期投百分比(如果没有开售,起投=开售日期,如果开售了,起投=百分比)
					if(newsList.get("status").toString().equals("1")){
						kaishouDate.setText("开售日期:");
						// For a product not yet on sale this field shows the sale start date
						// instead of the purchase percentage.
						qitou_s.setText(newsList.get("beginPaymentDate").toString());
					}else{
						qitou_s.setText(newsList.get("purchaseRate").toString()+"%");
					}
					
					//理财期限
					licaiDate.setText(newsList.get("financialPeriod").toString()+"天");
					//起息日
					startDate.setText(newsList.get("beginDate").toString());
					//到期日
					endDate.setText(newsList.get("endDate").toString());
					//产品介绍
					chanpinjieshao_s.setText(newsList.get("productIntroduction").toString());
					// 缴款截止日
					pay_end.setText(newsList.get("paymentDate").toString());
					//增加金额(递增金额)
					dizengjine =newsList.get("increasing").toString();
					//总金额
					zongjine_s =newsList.get("totalAmount").toString();
					//产品介绍地址
					productUrl = newsList.get("productDetailsURL").toString();
					// An empty URL hides the introduction link, so it cannot open a blank page.
					if(newsList.get("productDetailsURL").toString().equals("")){
						findViewById(R.id.chanpin_url).setVisibility(View.GONE);
					}else{
						findViewById(R.id.chanpin_url).setVisibility(View.VISIBLE);
					}
					//资金动向下载链接
					if (newsList.get("fundsTrendDetail") != null
							&& !StringUtils.isEmpty(newsList.get(
							"fundsTrendDetail").toString())) {
						// The PDF entry is shown only when fundsTrendDetail is present and
						// non-empty; its value is then stored for the download.
						zijindongxiang_s.setVisibility(View.VISIBLE);
						zhilindongxiangUrl = newsList.get("fundsTrendDetail").toString();
					}else{
						zijindongxiang_s.setVisibility(View.GONE);
					}
			         //收益分配时段
		            shouyifeipeiText.setText("产品期限届满后5个工作日内将本金及收益一并付给投资人。");
		            liudongxingText.setText("投资人购买的芝麻相关产品，均可在本平台，我的芝麻中选择转售操作，转让变现。");
		            //费用
		            if(newsList.get("chargeRate").toString().equals("0.0")){
		                feiyongText.setText("0 (芝麻相关产品正处于推广期，相关服务费全免)。");
		            }else{
		            	feiyongText.setText(newsList.get("chargeRate").toString()+"%");
		            }
					// 计算进度条
					keshou_s =newsList.get("saleAmount").toString();
					//得到百分比
					String b_n =newsList.get("purchaseRate").toString().substring(0,newsList.get("purchaseRate").toString().length()-1);
					baifenbi =Double.parseDouble(b_n);
					//b_s_s赋值
					b_s_s =(int)baifenbi;
					 // 开启线程
			        new Thread(new Runnable() {
			            public void run() {
			                // b_s为每次浮动的参数
			                while (b_s <= b_s_s) {
			                 // 控制超出
			                if (b_s_s == 0) {
			                	// A zero target sets the bar to 0 and stops at once.
			                	progressBar.setProgress(b_s_s);
			                    break;
			                }
			                 // 控制进度条
			                if (b_s <= 100) {
			                	progressBar.setProgress(b_s);
			                    b_s += 5;
			                     // 休息100毫秒
			                    try {
			                        Thread.sleep(100);
			                    } catch (InterruptedException e) {
			                      e.printStackTrace();
			                    }
			                 } else {
			                 // 超出清零
			                	  b_s = 100;
			                	  progressBar.setProgress(100);
			                    break;
			                    }
			                }

			            }
			        }).start();
					} else {
						// 数据加载失败
						UI.showInfo(ProductDetailActivity.this, newsList.get("message")
								.toString());
					}
			// app发生异常时调用
				} else {
					// Any nonzero error flag shows a generic network error toast.
					UI.showToast(ProductDetailActivity.this,
							R.string.http_exception_error);
				}
			break;
		default:
			break;
		}
	}
}
