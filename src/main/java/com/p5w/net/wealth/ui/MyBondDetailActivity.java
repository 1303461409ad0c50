/*
 * Shows one bond holding from strings passed in the starting intent, then asks for product details
 * with a TS_BOUDOVERDETAIL task. refresh receives the reply and builds the project, risk-control
 * and related-data sections. It hides any section whose text and lists are empty. Document rows
 * are tagged with their document id. Clicking one builds a PDF address and starts downloadTask,
 * which polls its FileDownloadThread workers and posts progress to handler; at 100% handler opens
 * a PDF viewer. Thumbnail images are tagged with their index, and lineImgClick opens
 * ImageLargeActivity at that position.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.common.util.ImageLoader;
import com.p5w.net.wealth.common.util.NetUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.module.util.NewsUtil;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MyBondDetailActivity extends WealthActivity {
	
	// Shown in initView before the task is queued and dismissed at the start of refresh.
	private WaitingDialog wd;
	// Filled in refresh and read by lineImgClick; index i of the thumbnail list is the tag of the
	// i-th thumbnail.
	ArrayList<Map<String, Object>> dataPics;
	ArrayList<Map<String, Object>> dataHDPics;
	ImageLoader imageLoader;
	// Created in runStatusClick and dismissed by handler on failure or on reaching 100%.
	private ProgressDialog mProDialog;
	Intent intent;
	// Last path part of the download URL, leading slash included. handler uses it to rebuild the
	// saved file's path.
	private String fileName;
	
	// fileSize and downloadedSize are written by the download thread and read by handler on the
	// main thread.
	private int fileSize = 0;
	private int downloadedSize = 0;
	// Set in refresh from projectUrl and opened by the link click listener.
	String productUrl;
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chanpin_url:
				// 在网页中打开产品链接
				Intent intent = new Intent(MyBondDetailActivity.this, WebviewUi.class); 
				// Reads the activity's intent field, the one that started this screen, not the
				// local intent being built.
				intent.putExtra("name", MyBondDetailActivity.this.intent.getStringExtra("productName"));
				intent.putExtra("pay_url", productUrl);  
				startActivity(intent);
				break;
			}
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bond_detail);
		wd = new WaitingDialog(this);
		imageLoader = new ImageLoader(this);
		initView();
	}
	
	private void initView(){
		intent = getIntent();
		TextView yestodayDate = (TextView) findViewById(R.id.zuorishouyi);
		yestodayDate.setText(intent.getStringExtra("date"));
		
		TextView zuotianshouyi = (TextView) findViewById(R.id.shouyi);
		// parseDouble throws if the extra is missing or not numeric, so the caller must always
		// supply dayEarning and totalEarning as number strings.
		double fff = Double.parseDouble(intent.getStringExtra("dayEarning"));
		BigDecimal bbb = BigDecimal.valueOf(fff);
		// setScale rounds half up to two places before grouping. For example, 1234567.891 shows as
		// "1,234,567.89".
		DecimalFormat dfff = new DecimalFormat("####,##0.00");
		if (String.valueOf(dfff.format(bbb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())).equals("0")){
			zuotianshouyi.setText("0.00");
		}else{
			zuotianshouyi.setText(String.valueOf(dfff.format(bbb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
		}
		
		
		TextView zongzichan = (TextView) findViewById(R.id.zongzichan);
		// The text is shown unchanged if it contains a dot; otherwise ".00" is appended, so "12"
		// becomes "12.00" and "12.5" stays "12.5".
		if (intent.getStringExtra("totalAssets").contains(".")){
			zongzichan.setText(intent.getStringExtra("totalAssets"));
		}else{
			zongzichan.setText(intent.getStringExtra("totalAssets")+".00");
		}
		
		TextView leijishouyi = (TextView) findViewById(R.id.leijishouyi);
		double ff = Double.parseDouble(intent.getStringExtra("totalEarning"));
		BigDecimal bb = BigDecimal.valueOf(ff);
		DecimalFormat dff = new DecimalFormat("####,##0.00");
		if (String.valueOf(dff.format(bb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())).equals("0")){
			leijishouyi.setText("0.00");
		}else{
			leijishouyi.setText(String.valueOf(dff.format(bb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
		}
		
		TextView keshou = (TextView) findViewById(R.id.keshou);
		keshou.setText(intent.getStringExtra("annualisedRates"));
		
		TextView shengyuday = (TextView) findViewById(R.id.shengyu);
		shengyuday.setText(intent.getStringExtra("financialPeriod"));
		
		TextView startDate = (TextView) findViewById(R.id.startdate);
		startDate.setText(intent.getStringExtra("interestBeginDate"));
		
		TextView endDate = (TextView) findViewById(R.id.enddate);
		endDate.setText(intent.getStringExtra("endDate"));
		
		TextView productName = (TextView) findViewById(R.id.systv);
		productName.setText(intent.getStringExtra("productName"));
		// The product id is the task's only parameter; the reply arrives through refresh.
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("productId", intent.getStringExtra("productId"));
		Task ts = new Task(TaskType.TS_BOUDOVERDETAIL, parmas);
		if (!wd.isShowing()) {
			wd.show();
		}
		MainService.newTask(ts);
	}
	
	@Override
	public void init() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// Dismissed before the type is checked, so an error reply also hides the dialog.
		if (wd.isShowing()) {
			wd.dismiss();
		}
		// param[0] is the task type, param[1] the result map, and param[2] an error code, where
		// null or 0 means success.
		int type = (Integer) param[0];

		switch (type) {
		case TaskType.TS_BOUDOVERDETAIL:
			if (param[2] != null && (Integer) param[2] != 0) {
				UI.showToast(this, R.string.http_exception_error);
				return;
			}
			Map<String, Object> newsList = (Map<String, Object>) param[1];
			
			JSONArray detailPdf = (JSONArray)newsList.get("projectPdf");
			ArrayList<Map<String, Object>> detailS = NewsUtil.jsonToData(detailPdf);
			String project = newsList.get("projectText").toString();
			String projectUrl = newsList.get("projectUrl").toString();
			
			LinearLayout project_describe_lay = (LinearLayout) findViewById(R.id.project_describe_lay);
			// The whole project block is hidden only when text, URL and document list are all
			// empty. Otherwise each of its parts is shown or hidden on its own.
			if (project.equals("") && projectUrl.equals("") && detailS.size() == 0){
				project_describe_lay.setVisibility(View.GONE);
			}else{
				project_describe_lay.setVisibility(View.VISIBLE);
				TextView chanpinjieshao_s = (TextView) findViewById(R.id.chanpinjieshao);
				chanpinjieshao_s.setText(project);
				
				if (projectUrl.equals("")){
					findViewById(R.id.projecturl_lay).setVisibility(View.GONE);
				}else{
					findViewById(R.id.projecturl_lay).setVisibility(View.VISIBLE);
					TextView chanpinUrl = (TextView) findViewById(R.id.chanpin_url);
					chanpinUrl.setText(newsList.get("projectUrl").toString());
					chanpinUrl.setOnClickListener(onClickListener);
				}
				
				
				if (detailS.size() == 0){
					findViewById(R.id.runstatus_lay).setVisibility(View.GONE);
				}else{
					findViewById(R.id.runstatus_lay).setVisibility(View.VISIBLE);
					LinearLayout run_status = (LinearLayout) findViewById(R.id.run_status);
					// Clearing first keeps a repeated refresh from adding duplicate rows; the same
					// is done for every list below.
					run_status.removeAllViews();
					for (int i = 0; i < detailS.size(); i++){
						TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.mytest, null);
						// The tag carries the document id that runStatusClick reads back.
						tv.setTag(detailS.get(i).get("documentId").toString());
						tv.setText(detailS.get(i).get("documentName").toString());
						run_status.addView(tv);
					}
				}
			}
			// Stored even when empty; the click listener is attached only when the URL is not
			// empty.
			productUrl = newsList.get("projectUrl").toString();
			TextView fengxiankongzhi = (TextView) findViewById(R.id.fengxiankongzhi);
			String fxdetail = newsList.get("riskControlText").toString();
			JSONArray fxPdf = (JSONArray)newsList.get("riskControlPdf");
			ArrayList<Map<String, Object>> fxS = NewsUtil.jsonToData(fxPdf);
			if (fxdetail.equals("") && fxS.size() == 0){
				findViewById(R.id.fengxian_lay).setVisibility(View.GONE);
			}else{
				findViewById(R.id.fengxian_lay).setVisibility(View.VISIBLE);
				fengxiankongzhi.setText(fxdetail);
				
				LinearLayout fengxian_pdf = (LinearLayout) findViewById(R.id.fengxian_pdf);
				if (fxS.size() == 0){
					fengxian_pdf.setVisibility(View.GONE);
				}else{
					fengxian_pdf.setVisibility(View.VISIBLE);
					fengxian_pdf.removeAllViews();
					for (int i = 0; i < fxS.size(); i++){
						TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.mytest, null);
						tv.setTag(fxS.get(i).get("documentId").toString());
						tv.setText(fxS.get(i).get("documentName").toString());
						fengxian_pdf.addView(tv);
					}
				}
			}
			JSONArray datas = (JSONArray)newsList.get("relatedDataImg");
			// Both image lists are kept in fields because lineImgClick needs them after refresh
			// returns.
			dataPics = NewsUtil.jsonToData(datas);
			JSONArray dataHDs = (JSONArray)newsList.get("relatedDataHDImg");
			dataHDPics = NewsUtil.jsonToData(dataHDs);
			
			JSONArray datapdf = (JSONArray)newsList.get("relatedDataPdf");
			ArrayList<Map<String, Object>> dataPhf = NewsUtil.jsonToData(datapdf);
			
			if (dataPics.size() == 0 && dataPhf.size() == 0){
				findViewById(R.id.relateddata_lay).setVisibility(View.GONE);
			}else{
				findViewById(R.id.relateddata_lay).setVisibility(View.VISIBLE);
				
				if (dataPics.size() == 0){
					findViewById(R.id.pich_lay).setVisibility(View.GONE);
				}else{
					findViewById(R.id.pich_lay).setVisibility(View.VISIBLE);
					
					LinearLayout imgline = (LinearLayout) findViewById(R.id.imgline);
					imgline.removeAllViews();
					for (int i = 0; i < dataPics.size(); i++){
						ImageView iv = (ImageView) LayoutInflater.from(this).inflate(R.layout.product_picline_img, null);
						// The tag is the index into both image lists, passed on as "pos" by
						// lineImgClick.
						iv.setTag(i);
						// Each thumbnail is 150 by 200 pixels with a 10 right margin; only the
						// first gets a 20 left margin.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150,200);
						if (i == 0){
							lp.setMargins(20, 0, 10, 0);
						}else{
							lp.setMargins(0, 0, 10, 0);
						}
						iv.setLayoutParams(lp);
						setImage(iv, dataPics.get(i).get("url").toString());
						imgline.addView(iv);
					}
				}
				
				if (dataPhf.size() == 0){
					findViewById(R.id.ziliao_lay).setVisibility(View.GONE);
				}else{
					findViewById(R.id.ziliao_lay).setVisibility(View.VISIBLE);
					LinearLayout companydata_pdf = (LinearLayout) findViewById(R.id.companydata_pdf);
					companydata_pdf.removeAllViews();
					for (int i = 0; i < dataPhf.size(); i++){
						TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.mytest, null);
						tv.setTag(dataPhf.get(i).get("documentId").toString());
						tv.setText(dataPhf.get(i).get("documentName").toString());
						companydata_pdf.addView(tv);
					}
				}
				
			}
			
			break;
		}
	}
	
	// Builds a VIEW intent for a local file with the PDF MIME type. NEW_TASK lets the viewer start
	// in its own task.
	public Intent getPdfFileIntent(String param) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}
	
	// Splits the file into threadNum byte ranges, one per FileDownloadThread. Example with length
	// 1000 and 3 threads: blockSize 333, remainder 1, ranges 0–332, 333–665 and 666–998, and the
	// count starts at 1.
	public class downloadTask extends Thread {
		private int threadNum = 5;
		String urlStr;
		String threadNo;
		private int blockSize;
		private int downloadSizeMore;
		String fileName;

		public downloadTask(String ur, int thread, String fn) {
			urlStr = ur;
			threadNum = thread;
			fileName = fn;
		}

		@Override
		public void run() {
			FileDownloadThread fds[] = new FileDownloadThread[threadNum];

			try {

				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				fileSize = conn.getContentLength();

				blockSize = fileSize / threadNum; // 每个线程下载的数据大小
				downloadSizeMore = (fileSize % threadNum);// 除不尽的部分，计入已下载大小
				File file = new File(fileName);
				for (int i = 0; i < threadNum; i++) {
					FileDownloadThread fdt = new FileDownloadThread(url, file,
							(blockSize * i), (blockSize * (i + 1) - 1)); // 分别建立下载文件的每个线程
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				// Polls once a second and recounts the total from each worker. Message 0 is sent
				// on every pass, and handler acts on it only at 100%.
				while (!finished) {// 循环判断所有线程是否完成下载
					downloadedSize = downloadSizeMore;
					finished = true;
					for (int i = 0; i < fds.length; i++) {
						downloadedSize += fds[i].getDownloadSize();// 下载成功的数量
						if (!fds[i].isFinished()) {
							finished = false;// 如果下载没完成，则循环线程没完成
						}
					}
					handler.sendEmptyMessage(0);// 发消息通知主线程，更行状态
					sleep(1000);// 睡眠1000毫秒
				}
				// With no length sent, the size is known once the whole file is in.
				if (fileSize < 0 && downloadedSize > 0) {
					fileSize = downloadedSize;
					handler.sendEmptyMessage(0);
				} else if (downloadedSize != fileSize) {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1: the download failed or broke off.
			if (msg.what == 1) {
				mProDialog.dismiss();
				UI.showToast(MyBondDetailActivity.this, R.string.http_exception_error);
				return;
			}
			// The percentage is truncated to an integer, so 999 of 1000 gives 99 and only an exact
			// match opens the file. While fileSize is negative the value is negative, so nothing
			// opens until the size is set.
			if (Double.valueOf(downloadedSize * 1.0 / fileSize * 100).intValue() == 100) {
				mProDialog.dismiss();
				Intent intent = getPdfFileIntent(Environment.getExternalStorageDirectory() + "/ideasdownload/" + fileName);
				startActivity(intent);
			}
		};
	};
	
	private void download(String url) {
		String dowloadDir = Environment.getExternalStorageDirectory()+ "/ideasdownload/";
		File file = new File(dowloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// A single worker, so blockSize equals the whole length.
		int downloadTN = 1;
		int fileNameStart = url.lastIndexOf("/");
		// For a URL ending in "a/b/123.PDF" this gives "/123.PDF".
		fileName = url.substring(fileNameStart);
		downloadTask task = new downloadTask(url, downloadTN, dowloadDir
				+ fileName);
		task.start();
	}
	
	public void runStatusClick(View v){
		// The tag is the document id set in refresh; an empty id shows an error instead of
		// downloading.
		String pdfUrl = (String) v.getTag();
		if (!pdfUrl.isEmpty())
		{
			// The id is appended to a fixed base path and passed through NetUtils.resolve; ".PDF"
			// is added in the download call below.
			pdfUrl= NetUtils.resolve("http://203.0.113.10/doc/view/"+ pdfUrl);
			// An indeterminate, cancelable dialog that handler closes.
			mProDialog = ProgressDialog.show(this, null, "正在努力下载数据，请稍后...", true, true);
			//保存文件
			download(pdfUrl+".PDF");
		}
		else
		{
			UI.showError(this, R.string.file_invisi);
		}
	}
	
	public void lineImgClick(View v){
		// Needs refresh to have filled dataPics and dataHDPics; otherwise those fields are still
		// null.
		int pos = (Integer) v.getTag();
		Intent i = new Intent(this, ImageLargeActivity.class);
		ArrayList<String> HDpicList = new ArrayList<String>();
		for (int j = 0; j < dataHDPics.size(); j++){
			HDpicList.add(dataHDPics.get(j).get("url").toString());
		}
		ArrayList<String> picList = new ArrayList<String>();
		for (int j = 0; j < dataPics.size(); j++){
			picList.add(dataPics.get(j).get("url").toString());
		}
		// Both lists are passed in the same order as the tags, so "pos" picks the same image in
		// each.
		i.putStringArrayListExtra("uriList", HDpicList);
		i.putStringArrayListExtra("uriSmallList", picList);
		i.putExtra("pos", pos);
		startActivity(i);
	}
}
