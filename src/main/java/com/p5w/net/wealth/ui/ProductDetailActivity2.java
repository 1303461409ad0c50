/*
 * Shows the detail page of one investment product. On every onResume the product id from the
 * starting intent is sent as a TS_BOUDDETAIL task to MainService. refresh then takes the result
 * map and fills the header, sale status, amounts, progress bar and the description, risk-control
 * and related-data sections. The document rows built there carry a document id that runStatusClick
 * turns into a PDF download. downloadTask runs that download on a background thread and reports
 * through handler, which shares fileSize and downloadedSize with it and opens the file in a PDF
 * viewer once the download is complete. Picture rows open ImageLargeActivity, and the buy button
 * leads to BuyTypeActivity or LoginDialog.
 */
package com.p5w.net.wealth.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.common.util.ImageLoader;
import com.p5w.net.wealth.common.util.NetUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.common.util.Utils;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.module.util.NewsUtil;
import com.p5w.net.wealth.widget.MyScrollView;
import com.p5w.net.wealth.widget.ScrollViewListener;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 产品详情
 */
@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class ProductDetailActivity2 extends WealthActivity {
    private ImageButton setBack;
    private Button gouMai;
    private ImageButton callPhone;
    // Read from the "productId" intent extra in initViews. It is sent with every detail request
    // and passed on to the purchase screen.
    private String productId;
    private TextView xiangMuZonghe;
    private TextView yiShou;
    private TextView keShou;
    private TextView nianhuaLilv;
    private TextView qitou_s;
    private TextView pay_end;
    private TextView chanpinjieshao_s, chanpinUrl;
    private TextView tiaokuan;
    private ProgressBar progressBar;
    // Sale progress in percent, computed in refresh as saleAmount divided by totalAmount times
    // 100.
    private Float baifenbi;
    // Raw totalAmount string. The buy click subtracts keshou_s from it to get the amount still
    // available.
    private String zongjine_s; 
    // Raw saleAmount string, kept for the buy click.
    private String keshou_s;
    // paymentDate from the detail map, forwarded to BuyTypeActivity as "payend".
    String payend;
    // The "increasing" value from the detail map, forwarded unchanged to the purchase screen.
    private String dizengjine;
    private CheckBox tongyiFalg;
    private TextView product_name;
    private TextView licaiDate;
    private WaitingDialog wd;
    AppContext ac;
    // projectUrl from the detail map. Tapping chanpin_url opens it in WebviewUi.
    private String productUrl;
    private WindowManager mWindowManager;
    // Display height in pixels, read at the end of initViews. The scroll listener swaps the two
    // status labels at 23% of it.
    private int screenHight;
    TextView detail_status1;
    TextView detail_status2;
    // Thumbnail and high-definition picture lists from refresh. lineImgClick reads both, so it can
    // only work after a successful refresh.
    ArrayList<Map<String, Object>> dataPics;
    ArrayList<Map<String, Object>> dataHDPics;

    // 线程变量
    private int fileSize = 0;// 原始文件大小
    // Written by the downloadTask thread and read by handler to work out the percentage done.
    private int downloadedSize;// 已下载大小
    // Download progress dialog opened by runStatusClick and dismissed by handler on completion or
    // failure.
    private ProgressDialog mProDialog;
    // Name part of the download URL, starting at its last '/'. handler rebuilds the saved file's
    // path from this field.
    private String fileName;
    // Progress value the bar animation has reached. It is not reset between refreshes, so a later
    // animation continues from where the last one stopped.
    private int b_s = 0;
    // Target value the bar animation climbs towards, set from baifenbi in refresh.
    private int b_s_s = 0;
    // Last status code received ("1" pending, "2" on sale, other values closed). It is assigned
    // but not read in this class.
    String payStatus = "2";
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail2);
        // Kept for its login check, which gates both the related-data section and the buy flow.
        ac = (AppContext) getApplication();

        wd = new WaitingDialog(this);
        imageLoader=new ImageLoader(this);
        // Views and extras are bound once here. The product data itself is loaded in onResume,
        // which runs after onCreate.
        initViews();

    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        this.callPhone = (ImageButton) findViewById(R.id.set_phone);
        this.xiangMuZonghe = (TextView) findViewById(R.id.xiangmuzonge);
        this.yiShou = (TextView) findViewById(R.id.yishouchu);
        this.keShou = (TextView) findViewById(R.id.keshoujine);
        this.nianhuaLilv = (TextView) findViewById(R.id.nianhua);
        this.qitou_s = (TextView) findViewById(R.id.qitou);
        this.chanpinjieshao_s = (TextView) findViewById(R.id.chanpinjieshao);
        this.chanpinUrl = (TextView) findViewById(R.id.chanpin_url);
        this.pay_end = (TextView) findViewById(R.id.pay_end);
        this.tiaokuan = (TextView) findViewById(R.id.tiaokuan_url);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.tongyiFalg = (CheckBox) findViewById(R.id.tongyi_checkbox);
        this.product_name = (TextView) findViewById(R.id.product_name);
        this.licaiDate = (TextView) findViewById(R.id.licaiqixian);
        this.gouMai = (Button) findViewById(R.id.goumai);
        this.setBack = (ImageButton) findViewById(R.id.set_back);
        // One shared listener handles back, phone, project link, agreement link and buy, telling
        // them apart by view id.
        this.gouMai.setOnClickListener(onClickListener);
        this.chanpinUrl.setOnClickListener(onClickListener);
        this.setBack.setOnClickListener(onClickListener);
        this.callPhone.setOnClickListener(onClickListener);
        this.tiaokuan.setOnClickListener(onClickListener);
        ImageView pro_fire = (ImageView) findViewById(R.id.pro_fire);
        ImageView pro_zan = (ImageView) findViewById(R.id.pro_zan);

        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        String hotSale = intent.getStringExtra("hotSale");
        pro_fire.setImageResource(R.drawable.fire1);
        // Both the "hotSale" and "recommend" extras are expected. Only the exact value "1" shows
        // the corresponding badge.
        if (hotSale.equals("1")) {
            pro_fire.setVisibility(View.VISIBLE);
        } else {
            pro_fire.setVisibility(View.GONE);
        }
        if (intent.getStringExtra("recommend").equals("1")) {
            pro_zan.setVisibility(View.VISIBLE);
        } else {
            pro_zan.setVisibility(View.GONE);
        }
        // The agreement checkbox stays locked until refresh reports status "2"; the buy click
        // refuses to continue while it is unchecked.
        tongyiFalg.setClickable(false);
        // 滚动界面同步顶部状态位
        MyScrollView detail_scroll = (MyScrollView) findViewById(R.id.detail_scroll);
        detail_status2 = (TextView) findViewById(R.id.detail_status2);
        detail_status1 = (TextView) findViewById(R.id.detail_status);
        detail_scroll
                .setScrollViewListener(new ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyScrollView scrollView, int x,
                            int y, int oldx, int oldy) {
                        // Once the scroll offset passes 23% of the screen height, the second
                        // status label replaces the first. For example, on a 1920-pixel display
                        // the switch happens at y > 441.6.
                        if (y > (screenHight * 0.23)) {
                            detail_status2.setVisibility(View.VISIBLE);
                            detail_status1.setVisibility(View.GONE);
                        } else {
                            detail_status2.setVisibility(View.GONE);
                            detail_status1.setVisibility(View.VISIBLE);
                        }
                    }
                });

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHight = mWindowManager.getDefaultDisplay().getHeight();

    }

    // The action argument is not used. The waiting dialog shown here is dismissed at the start of
    // refresh whatever the result is.
    public void loadProductData(int action) {
        HashMap params = new HashMap();
        params.put("productId", this.productId);
        Task ts = new Task(TaskType.TS_BOUDDETAIL, params);
        if (!wd.isShowing()) {
            wd.show();
        }
        // The reply comes back through refresh with params[0] set to the task type.
        MainService.newTask(ts);
    }

    public void loadLvNewsData(int action) {
    }

    // Builds a VIEW intent with a file Uri and the application/pdf type, so any installed PDF
    // viewer can handle it. NEW_TASK is added to the flags.
    public Intent getPdfFileIntent(String localFile) {
        Intent i = new Intent("android.intent.action.VIEW");
        i.addCategory("android.intent.category.DEFAULT");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(localFile));
        i.setDataAndType(uri, "application/pdf");
        return i;
    }

    /**
     * 启动下载线程
     * 
     * @param url
     */
    private void download(String url) {
        // Files are saved under the "ideasdownload" folder on external storage. The folder is
        // created on first use.
        String dowloadDir = Environment.getExternalStorageDirectory()
                + "/ideasdownload/";
        File file = new File(dowloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A single download thread is used, so downloadTask fetches the whole file as one block.
        int downloadTN = 1;
        // 得到文件名
        int fileNameStart = url.lastIndexOf("/");
        // The substring keeps the leading '/', so the final path is the folder path plus this
        // value. handler joins the same two parts, so both point to the same file.
        fileName = url.substring(fileNameStart);
        // 下载文件
        new downloadTask(url, downloadTN, dowloadDir + fileName).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新该产品数据
        loadProductData(2);
    }

    @Override
    public void init() {
    }

    // 下载并打开点击的PDF文档
    public void runStatusClick(View v) {
        String pdfUrl = (String) v.getTag();
        if (!pdfUrl.isEmpty()) {
            // The document id is appended to a fixed document path. The ".PDF" suffix is added
            // when the download starts.
            pdfUrl = NetUtils.resolve("http://203.0.113.10/doc/view/" + pdfUrl);
            // The dialog is indeterminate and can be cancelled. handler dismisses it when the file
            // is complete or when the download fails.
            mProDialog = ProgressDialog.show(
                    this,
                    null,
                    "正在努力下载数据，请稍后...", true,
                    true);
            download(pdfUrl + ".PDF");
        } else {
            UI.showError(this, R.string.file_invisi);
        }
    }

    public void lineImgClick(View v) {
        // The tag is the Integer index refresh gave each thumbnail. It is passed as "pos" so the
        // viewer opens on the same picture.
        int pos = (Integer) v.getTag();
        Intent i = new Intent(this, ImageLargeActivity.class);
        ArrayList<String> HDpicList = new ArrayList<String>();
        // Both URL lists are rebuilt in the same order as the JSON arrays, so an index picks the
        // matching entry in each list.
        for (int j = 0; j < dataHDPics.size(); j++) {
            HDpicList.add(dataHDPics.get(j).get("url").toString());
        }
        ArrayList<String> picList = new ArrayList<String>();
        for (int j = 0; j < dataPics.size(); j++) {
            picList.add(dataPics.get(j).get("url").toString());
        }
        i.putStringArrayListExtra("uriList", HDpicList);
        i.putStringArrayListExtra("uriSmallList", picList);
        i.putExtra("pos", pos);
        startActivity(i);
    }

    // Called with params[0] as the task type, params[1] as the detail map and params[2] as a
    // result code. A null code counts as 0, which means success.
    @Override
    @SuppressWarnings("unchecked")
    public void refresh(Object... params) {
        if (wd.isShowing()) {
            wd.dismiss();
        }
        int type = (Integer) params[0];
        switch (type) {
        case TaskType.TS_BOUDDETAIL:
            int code = params[2] != null ? ((Integer) params[2]).intValue() : 0;
            if (code == 0) {
                Map<String, Object> newsList = (Map<String, Object>) params[1];
                setImage(R.id.pro_logo, newsList.get("companyLogo").toString());
                TextView product_name = (TextView) findViewById(R.id.product_name);
                product_name.setText(newsList.get("productName").toString());

                setImage(R.id.big_image, newsList.get("projectImg").toString());

                TextView detail_status = (TextView) findViewById(R.id.detail_status);
                TextView detail_status2 = (TextView) findViewById(R.id.detail_status2);
                TextView pay_end_text = (TextView) findViewById(R.id.pay_end_text);
                payStatus = newsList.get("status").toString();
                // "2" means on sale: red buy button, and the remaining days go in pay_end. "1"
                // means not yet on sale: the sale start date goes in pay_end. Any other code
                // counts as closed and disables buying.
                if (newsList.get("status").toString().equals("2")) {
                    detail_status.setText("热售中");
                    detail_status2.setText("热售中");
                    detail_status.setBackgroundResource(R.color.acircle_bg);
                    detail_status2.setBackgroundResource(R.color.acircle_bg);
                    pay_end_text.setText("剩余时间");
                    pay_end.setText(newsList.get("surplusDay").toString());
                    gouMai.setText(getResources().getString(R.string.nowbuy));
                    gouMai.setBackgroundResource(R.color.red);
                    gouMai.setClickable(true);
                    tongyiFalg.setClickable(true);
                } else if (newsList.get("status").toString().equals("1")) {
                    detail_status.setText("待售中");
                    detail_status2.setText("待售中");
                    detail_status
                            .setBackgroundResource(R.color.acircle_bg_yellow);
                    detail_status2
                            .setBackgroundResource(R.color.acircle_bg_yellow);
                    pay_end_text.setText("开售时间");
                    pay_end.setText(newsList.get("beginPaymentDate").toString());
                    gouMai.setText(getResources().getString(R.string.willsale));
                    gouMai.setBackgroundColor(getResources().getColor(R.color.deepGray));
                    gouMai.setClickable(false);
                    tongyiFalg.setClickable(false);
                } else {
                    String stat = null;
                    // "3" is shown as sold out and "4" as in financing; both keep the "理财结束"
                    // label. Any other code shows "已完成" as both status and label.
                    if (newsList.get("status").toString().equals("3")) {
                        stat = "售罄";
                        pay_end_text.setText("理财结束");
                    } else if (newsList.get("status").toString().equals("4")) {
                        stat = "理财中";
                        pay_end_text.setText("理财结束");
                    } else {
                        stat = "已完成";
                        pay_end_text.setText(stat);
                    }
                    detail_status.setText(stat);
                    detail_status2.setText(stat);
                    detail_status.setBackgroundResource(R.color.acircle_bg_blue);
                    detail_status2.setBackgroundResource(R.color.acircle_bg_blue);
                    pay_end.setText(newsList.get("surplusDay").toString());
                    gouMai.setText(getResources().getString(R.string.saleover));
                    gouMai.setBackgroundColor(getResources().getColor(R.color.deepGray));
                    gouMai.setClickable(false);
                    tongyiFalg.setClickable(false);
                }
                payend = newsList.get("paymentDate").toString();
                gouMai.setVisibility(View.VISIBLE);
                // The sale amount is divided by 10000 to display it in units of 万. For example,
                // 1500000 becomes 150.0, is scaled to "150.000000" and is trimmed to "150".
                BigDecimal bd = new BigDecimal((Float.parseFloat(U
                        .delCommer(newsList.get("saleAmount").toString())) / 10000));
                // 保留6位小数，四舍五入，再去掉末尾的0和小数点
                String sbd = String.valueOf(bd.setScale(6,
                        BigDecimal.ROUND_HALF_UP));
                // Trimming only happens when there is a decimal point, so the zeros of a whole
                // number such as "150" are never removed. The loop keeps dropping one trailing '0'
                // per pass until it meets the '.', and the following check then drops the bare
                // point.
                if (sbd.contains(".")) {
                    for (int i = sbd.length() - 1; i > 0; i--) {
                        if (String.valueOf(sbd.charAt(sbd.length() - 1))
                                .equals("0")) {
                            sbd = sbd.substring(0, sbd.length() - 1);
                        }
                    }
                    if (sbd.endsWith(".")) {
                        sbd = sbd.substring(0, sbd.length() - 1);
                    }
                }
                qitou_s.setText(getResources().getString(R.string.renminbi)
                        + " " + sbd + getResources().getString(R.string.wan));
                // keShou shows minMoney with Utils.moneyNoEnd applied. The buy click later
                // forwards this label's text as "qitou_s".
                keShou.setText(Utils.moneyNoEnd(newsList.get("minMoney")
                        .toString())
                        + "元");
                xiangMuZonghe.setText(Utils.moneyNoEnd(newsList.get("saleAmount")
                        .toString())
                        + "元");
                // totalAmount is shown divided by 10000 as a plain float. For example, 5000000
                // shows as "500.0万".
                yiShou.setText(Float.parseFloat(U.delCommer(newsList.get(
                        "totalAmount").toString()))
                        / 10000 + "万");
                nianhuaLilv.setText(newsList.get("annualisedRates").toString()
                        + "%");
                licaiDate.setText(newsList.get("financialPeriod").toString()
                        + "天");

                // 产品介绍运行状况部分
                JSONArray detailPdf = (JSONArray) newsList.get("projectPdf");
                ArrayList<Map<String, Object>> detailS = NewsUtil
                        .jsonToData(detailPdf);
                String project = newsList.get("projectText").toString();
                String projectUrl = newsList.get("projectUrl").toString();
                LinearLayout project_describe_lay = (LinearLayout) findViewById(R.id.project_describe_lay);
                // The description section is hidden only when the text, the URL and the PDF list
                // are all empty. Otherwise each part is shown or hidden on its own.
                if (project.equals("") && projectUrl.equals("")
                        && detailS.size() == 0) {
                    project_describe_lay.setVisibility(View.GONE);
                } else {
                    project_describe_lay.setVisibility(View.VISIBLE);
                    chanpinjieshao_s.setText(project);
                    if (projectUrl.equals("")) {
                        findViewById(R.id.projecturl_lay).setVisibility(
                                View.GONE);
                    } else {
                        findViewById(R.id.projecturl_lay).setVisibility(
                                View.VISIBLE);
                        chanpinUrl.setText(newsList.get("projectUrl")
                                .toString());
                    }
                    if (detailS.size() == 0) {
                        findViewById(R.id.runstatus_lay).setVisibility(
                                View.GONE);
                    } else {
                        findViewById(R.id.runstatus_lay).setVisibility(
                                View.VISIBLE);
                        LinearLayout run_status = (LinearLayout) findViewById(R.id.run_status);
                        // Clearing before adding stops rows piling up, because refresh runs again
                        // on every onResume.
                        run_status.removeAllViews();
                        for (int i = 0; i < detailS.size(); i++) {
                            // Each row is inflated from R.layout.mytest and tagged with its
                            // documentId, which is the value runStatusClick reads.
                            TextView tv = (TextView) LayoutInflater.from(this)
                                    .inflate(R.layout.mytest, null);
                            tv.setTag(detailS.get(i).get("documentId")
                                    .toString());
                            tv.setText(detailS.get(i).get("documentName")
                                    .toString());
                            run_status.addView(tv);
                        }
                    }
                }
                // 点击购买数据准备
                dizengjine = newsList.get("increasing").toString();
                zongjine_s = newsList.get("totalAmount").toString();
                productUrl = newsList.get("projectUrl").toString();
                keshou_s = newsList.get("saleAmount").toString();

                // 风险控制部分
                TextView offper = (TextView) findViewById(R.id.offper);
                TextView fengxiankongzhi = (TextView) findViewById(R.id.fengxiankongzhi);
                String fxdetail = newsList.get("riskControlText").toString();
                JSONArray fxPdf = (JSONArray) newsList.get("riskControlPdf");
                ArrayList<Map<String, Object>> fxS = NewsUtil.jsonToData(fxPdf);
                // The risk section is hidden when both the text and the PDF list are empty. With
                // only one of them present, the other part is hidden on its own.
                if (fxdetail.equals("") && fxS.size() == 0) {
                    findViewById(R.id.fengxian_lay).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.fengxian_lay).setVisibility(View.VISIBLE);
                    if (!fxdetail.equals("")) {
                        fengxiankongzhi.setText(fxdetail);
                    } else {
                        fengxiankongzhi.setVisibility(View.GONE);
                    }
                    LinearLayout fengxian_pdf = (LinearLayout) findViewById(R.id.fengxian_pdf);
                    if (fxS.size() == 0) {
                        fengxian_pdf.setVisibility(View.GONE);
                    } else {
                        fengxian_pdf.setVisibility(View.VISIBLE);
                        fengxian_pdf.removeAllViews();
                        for (int i = 0; i < fxS.size(); i++) {
                            TextView tv = (TextView) LayoutInflater.from(this)
                                    .inflate(R.layout.mytest, null);
                            tv.setTag(fxS.get(i).get("documentId").toString());
                            tv.setText(fxS.get(i).get("documentName")
                                    .toString());
                            fengxian_pdf.addView(tv);
                        }
                    }
                }

                // 相关资料部分
                JSONArray datas = (JSONArray) newsList.get("relatedDataImg");
                dataPics = NewsUtil.jsonToData(datas);
                JSONArray dataHDs = (JSONArray) newsList
                        .get("relatedDataHDImg");
                dataHDPics = NewsUtil.jsonToData(dataHDs);
                
                JSONArray datapdf = (JSONArray) newsList.get("relatedDataPdf");
                ArrayList<Map<String, Object>> dataPhf = NewsUtil
                        .jsonToData(datapdf);
                if (dataPics.size() == 0 && dataPhf.size() == 0) {
                    findViewById(R.id.relateddata_lay).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.relateddata_lay)
                            .setVisibility(View.VISIBLE);
                    // When related data exists but the user is not logged in, the cant_look notice
                    // replaces the pictures and documents.
                    if (!ac.isLogin()) {
                        findViewById(R.id.thisinfo).setVisibility(View.GONE);
                        findViewById(R.id.cant_look).setVisibility(
                                View.VISIBLE);
                    } else {
                        findViewById(R.id.thisinfo).setVisibility(View.VISIBLE);
                        findViewById(R.id.cant_look).setVisibility(View.GONE);

                        if (dataPics.size() == 0) {
                            findViewById(R.id.pich_lay).setVisibility(
                                    View.GONE);
                        } else {
                            findViewById(R.id.pich_lay).setVisibility(
                                    View.VISIBLE);
                            LinearLayout imgline = (LinearLayout) findViewById(R.id.imgline);
                            imgline.removeAllViews();
                            for (int i = 0; i < dataPics.size(); i++) {
                                ImageView iv = (ImageView) LayoutInflater
                                        .from(this).inflate(
                                                R.layout.product_picline_img,
                                                null);
                                // The index tag is what lineImgClick uses as the starting
                                // position.
                                iv.setTag(Integer.valueOf(i));
                                // Thumbnails are 180 by 200 pixels with a 10-pixel right gap. Only
                                // the first one also gets a 20-pixel left margin, which indents
                                // the row.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        180, 200);
                                if (i == 0) {
                                    lp.setMargins(20, 0, 10, 0);
                                } else {
                                    lp.setMargins(0, 0, 10, 0);
                                }
                                iv.setLayoutParams(lp);
                                setImage(iv, dataPics.get(i).get("url")
                                        .toString());
                                imgline.addView(iv);
                            }
                        }
                        if (dataPhf.size() == 0) {
                            findViewById(R.id.ziliao_lay)
                                    .setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.ziliao_lay).setVisibility(
                                    View.VISIBLE);
                            LinearLayout companydata_pdf = (LinearLayout) findViewById(R.id.companydata_pdf);
                            companydata_pdf.removeAllViews();
                            for (int i = 0; i < dataPhf.size(); i++) {
                                TextView tv = (TextView) LayoutInflater.from(
                                        this).inflate(R.layout.mytest, null);
                                tv.setTag(dataPhf.get(i).get("documentId")
                                        .toString());
                                tv.setText(dataPhf.get(i).get("documentName")
                                        .toString());
                                companydata_pdf.addView(tv);
                            }
                        }
                    }

                }
                // 设置进度条比例
                baifenbi = Float.parseFloat(U.delCommer(newsList.get(
                        "saleAmount").toString()))
                        / Float.parseFloat(U.delCommer(newsList.get(
                                "totalAmount").toString())) * 100;
                String ss = U.delCommer(String.valueOf(baifenbi));

                // b_s_s is the target the animation thread below climbs towards.
                b_s_s = Integer.parseInt(ss);
                if (baifenbi == 0.0) {
                    offper.setText("0.0%");
                } else
                    offper.setText(Utils.doubleOneEnd("" + baifenbi) + "%");

                // Animates the bar upwards in steps of 5 every 100 ms until b_s passes the target.
                // For example, with a target of 42 it shows 0, 5, …, 40 and stops when b_s reaches
                // 45. A target of 0 sets 0 at once, and once b_s is above 100 the bar is held at
                // 100.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            if (b_s > b_s_s) {
                                break;
                            } else {
                                if (b_s_s == 0) {
                                    progressBar.setProgress(b_s_s);
                                    break;
                                }
                                if (b_s <= 100) {
                                    progressBar.setProgress(b_s);
                                    b_s = b_s + 5;
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    b_s = 100;
                                    progressBar.setProgress(100);
                                    break;
                                }
                            }
                        }
                    }
                }).start();

            } else {
                // A non-zero result code leaves the page as it is and only shows a network error
                // toast.
                UI.showToast(this, R.string.http_exception_error);
            }
            break;
        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1: the download failed or broke off.
            if (msg.what == 1) {
                mProDialog.dismiss();
                UI.showToast(ProductDetailActivity2.this, R.string.http_exception_error);
                return;
            }
            // For example, 1000 of 2000 bytes gives 50, and nothing happens. Only when the whole
            // value reaches 100 is the dialog closed and the saved file opened.
            Double num = Double.valueOf(downloadedSize * 1.0
                    / fileSize * 100);
            if (num.intValue() == 100) {
                mProDialog.dismiss();
                // The path must be built exactly as download() built it, from the same folder and
                // the fileName field.
                Intent intent = getPdfFileIntent(Environment
                        .getExternalStorageDirectory()
                        + "/ideasdownload/"
                        + fileName);
                startActivity(intent);
            }
        }
    };

    // 启动下载的线程
    public class downloadTask extends Thread {
        /**
         * This fileName is the full target path, which hides the activity field of the same name
         * inside this class.
         */
        String urlStr, fileName;
        String threadNo;
        /**
         * The default of 5 is always replaced by the constructor argument; download() passes 1.
         */
        private int threadNum = 5;// 默认下载线程为5个
        private int downloadSizeMore;
        private int blockSize;

        /**
         * 传入三个参数(要轮训的url, 下载线程数, 文件存放地址)
         * 
         * @param urlStr
         * @param threadNum
         * @param fileName
         */
        public downloadTask(String urlStr, int threadNum, String fileName) {
            this.urlStr = urlStr;
            this.threadNum = threadNum;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // The block threads are kept in this array so the polling loop can add up their byte
            // counts and check whether they have finished.
            FileDownloadThread[] fds = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(urlStr);
                URLConnection conn = url.openConnection();
                // 读取下载文件总大小
                fileSize = conn.getContentLength();
                // 计算每条线程下载的数据长度
                blockSize = fileSize / threadNum;
                downloadSizeMore = (fileSize % threadNum);
                File file = new File(fileName);

                for (int i = 0; i < threadNum; i++) {
                    // 启动线程，分别下载每个线程需要下载的部分
                    FileDownloadThread fdt = new FileDownloadThread(url, file,
                            blockSize * i, (blockSize * (i + 1) - 1));
                    fdt.setName("Thread" + i);
                    fdt.start();
                    fds[i] = fdt;
                }

                boolean finished = false;
                while (!finished) {
                    // 先把整除结果添加进去
                    downloadedSize = downloadSizeMore;
                    finished = true;
                    for (int i = 0; i < fds.length; i++) {
                        downloadedSize += fds[i].getDownloadSize();
                        // 判断是否结束循环
                        if (!fds[i].isFinished()) {
                            finished = false;
                        }
                    }
                    // 发送进度消息
                    handler.sendEmptyMessage(0);
                    sleep(1000);
                }
                // With no length sent, the size is known once the whole file is in.
                if (fileSize < 0 && downloadedSize > 0) {
                    fileSize = downloadedSize;
                    handler.sendEmptyMessage(0);
                } else if (downloadedSize != fileSize) {
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                // Any exception, such as a bad URL or a connection error, is reported through
                // message 1, which closes the dialog and shows a toast.
                handler.sendEmptyMessage(1);
            }
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.set_back:
                ProductDetailActivity2.this.finish();
                break;
            case R.id.set_phone:
                getPhone(v);
                break;
            case R.id.chanpin_url:
                Intent intent = new Intent(ProductDetailActivity2.this,
                        WebviewUi.class);
                // WebviewUi gets the product name as its title and projectUrl as the page to load.
                intent.putExtra("name", product_name.getText());
                intent.putExtra("pay_url", productUrl);
                startActivity(intent);
                break;
            case R.id.tiaokuan_url:
                Intent intent2 = new Intent(ProductDetailActivity2.this,
                        WebviewUi.class);
                intent2.putExtra("name", "协议");
                intent2.putExtra("pay_url",
                        "http://203.0.113.11/purchasing-contract.html");
                startActivity(intent2);
                break;
            case R.id.goumai:
                // The checkbox can only be ticked while the product is on sale, so this check also
                // blocks buying in every other status.
                if (!tongyiFalg.isChecked()) {
                    UI.showInfo(ProductDetailActivity2.this,
                            R.string.read_agreement);
                } else {
                    // Buyers who are not logged in are sent to LoginDialog. The button can be
                    // tapped again after logging in.
                    if (ac.isLogin()) {
                        Intent intent_buy = new Intent(
                                ProductDetailActivity2.this,
                                BuyTypeActivity.class);
                        intent_buy.putExtra("productName", product_name
                                .getText().toString());
                        intent_buy.putExtra("qitou_s", keShou.getText()
                                .toString());
                        intent_buy.putExtra("dizengjine", dizengjine);
                        intent_buy.putExtra("zongjine", zongjine_s);
                        // The available amount is the raw total minus the raw sale amount. For
                        // example, 5000000 − 1500000 is sent as "3500000". Both values must parse
                        // as integers.
                        intent_buy
                                .putExtra(
                                        "keshoujine",
                                        String.valueOf(Integer
                                                .parseInt(U
                                                        .delCommer(zongjine_s))
                                                - Integer.parseInt(U
                                                        .delCommer(keshou_s))));
                        intent_buy.putExtra("productId", productId);
                        intent_buy.putExtra("payend", payend);
                        // "type" is always "1" from this screen.
                        intent_buy.putExtra("type", "1");
                        startActivity(intent_buy);
                    } else {
                        Intent intent_to_login = new Intent(
                                ProductDetailActivity2.this, LoginDialog.class);
                        startActivity(intent_to_login);
                    }
                }
                break;
            }
        }
    };
}
