/*
 * Shows the details of a product the user holds, read entirely from the launching Intent's extras,
 * and lets the user open a detail page or fetch a funds report as a PDF. onCreate must run
 * initViews before intent(), because intent() writes into the views that initViews looks up, and
 * initViews already reads the "type" extra. Tapping the funds section calls download, which starts
 * a downloadTask thread. That thread writes fileSize and downloadedSize and posts messages to
 * handler, which reads the same fields on the main thread to dismiss the progress dialog and open
 * the saved file in a PDF viewer.
 */
package com.p5w.net.wealth.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.WealthActivity;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class MyProductDetailActivity extends WealthActivity {

    private ImageButton setBack;
    private ImageButton setPhone;
    AppContext ac;
    private TextView productName;//产品名称
    private TextView yestodayDate;//昨日收益日期
    private TextView zuotianshouyi;//昨天收益
    private TextView zongzichan;//总资产
    private TextView leijishouyi;//累计收益
    private TextView keshou;//年化收益率
    private TextView shengyuday;//产品期限
    private TextView startDate;//收益起算日
    private TextView endDate;//产品到期日
    private TextView product_s;//产品介绍
    private TextView product_url;//项目详情
    private ProgressDialog mProDialog;
    private LinearLayout zijindongxiang_s;//资金动向
    private String zhilindongxiangUrl;//资金动向URL

    private TextView shouyifeipeiText;//收益分配
    private TextView liudongxingText;//流动性
    private TextView feiyongText;//费用


    private String product_name;
    private String keshou_s;
    private String shengyu_day;
    private String s_date;
    private String e_date;
    private String p_s;
    private String chargeRate;
    private String productUrl;
    private String fileName;
    /**
     * Written by downloadTask and read by handler: fileSize comes from the response's content
     * length, and downloadedSize is the summed progress of all download threads.
     */
    private int fileSize = 0;
    private int downloadedSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_product_detail);
        ac = (AppContext) getApplication();
        initViews();

        intent();
    }

    private void intent() {
        Intent intent = getIntent();
        product_name = intent.getStringExtra("productName");
        keshou_s = intent.getStringExtra("annualisedRates");
        shengyu_day = intent.getStringExtra("financialPeriod");
        s_date = intent.getStringExtra("interestBeginDate");
        e_date = intent.getStringExtra("endDate");
        p_s = intent.getStringExtra("productIntroduction");
        chargeRate = intent.getStringExtra("chargeRate");
        productUrl = intent.getStringExtra("productDetailsURL");
        zhilindongxiangUrl = intent.getStringExtra("fundsTrendDetail");

        yestodayDate.setText(intent.getStringExtra("date"));

        // "dayEarning" must be a parseable number, or this throws. setScale rounds half up; the
        // pattern groups by threes with two decimals, e.g. 1234.5 gives
        // "1,234.50" and 0 gives "0.00".
        double fff = Double.parseDouble(intent.getStringExtra("dayEarning"));
        BigDecimal bbb = BigDecimal.valueOf(fff);
        DecimalFormat dfff = new DecimalFormat("####,##0.00");//保留两位小数
        if (String.valueOf(dfff.format(bbb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()))
                .equals("0")) {
            zuotianshouyi.setText("0.00");
        } else {
            zuotianshouyi.setText(String.valueOf(
                    dfff.format(bbb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
        }

        // totalAssets is shown as sent when it has a decimal point and gets ".00" appended
        // otherwise, so "500" shows "500.00" while "500.5" stays "500.5"; the extra must be
        // present because contains is called on it.
        if (intent.getStringExtra("totalAssets").contains(".")) {
            zongzichan.setText(intent.getStringExtra("totalAssets"));
        } else {
            zongzichan.setText(intent.getStringExtra("totalAssets") + ".00");
        }

        // Same rounding and grouping as the daily earning: 12.345 rounds half up to 12.35 and
        // shows "12.35".
        double ff = Double.parseDouble(intent.getStringExtra("totalEarning"));
        BigDecimal bb = BigDecimal.valueOf(ff);
        DecimalFormat dff = new DecimalFormat("####,##0.00");// 保留两位小数
        if (String.valueOf(dff.format(bb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()))
                .equals("0")) {
            leijishouyi.setText("0.00");
        } else {
            leijishouyi.setText(String
                    .valueOf(dff.format(bb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
        }

        // Hides the funds section when StringUtils.isEmpty reports its URL as empty, which also
        // removes its tap target.
        if (StringUtils.isEmpty(zhilindongxiangUrl) || zhilindongxiangUrl == null) {
            zijindongxiang_s.setVisibility(View.GONE);
        }
        shouyifeipeiText.setText("产品期限届满后5个工作日内将本金及收益一并付给投资人。");

        liudongxingText.setText("投资人购买的芝麻相关产品，均可在本平台，我的芝麻中选择转售操作，转让变现。");

        // Only the exact text "0.0" gets the free-of-charge promotional line; any other rate, e.g.
        // "1.5", is shown with a percent sign as "1.5%".
        if(chargeRate.equals("0.0")){
            feiyongText.setText("0 (芝麻相关产品正处于推广期，相关服务费全免)。");
        }else{
            feiyongText.setText(chargeRate+"%");
        }
        // With no detail URL the whole detail row is removed, not only its link text.
        if (productUrl.equals("")) {
            findViewById(R.id.url_lay).setVisibility(View.GONE);
        }

        productName.setText(product_name);
        keshou.setText(keshou_s);
        shengyuday.setText(shengyu_day);
        startDate.setText(s_date);
        endDate.setText(e_date);
        product_s.setText(p_s);
    }

    private void initViews() {
        setBack = (ImageButton) findViewById(R.id.set_back);
        setPhone = (ImageButton) findViewById(R.id.set_phone);

        productName = (TextView) findViewById(R.id.systv);
        yestodayDate = (TextView) findViewById(R.id.zuorishouyi);
        zuotianshouyi = (TextView) findViewById(R.id.shouyi);
        zongzichan = (TextView) findViewById(R.id.zongzichan);
        leijishouyi = (TextView) findViewById(R.id.leijishouyi);
        keshou = (TextView) findViewById(R.id.keshou);
        shengyuday = (TextView) findViewById(R.id.shengyu);
        startDate = (TextView) findViewById(R.id.startdate);
        endDate = (TextView) findViewById(R.id.enddate);
        product_s = (TextView) findViewById(R.id.chanpinjieshao);
        product_url = (TextView) findViewById(R.id.chanpin_url);
        zijindongxiang_s = (LinearLayout) findViewById(R.id.zijindongxiang);

        shouyifeipeiText = (TextView) findViewById(R.id.shouyifenpei);
        liudongxingText = (TextView) findViewById(R.id.liudongxing);
        feiyongText = (TextView) findViewById(R.id.feiyong);

        TextView chanpinjieshao_text = (TextView) findViewById(R.id.chanpinjieshao_text);
        // The "type" extra must be present: "1" relabels the introduction as a project description
        // and hides the nobond_lay block, while any other value keeps the product introduction
        // label.
        if (getIntent().getStringExtra("type").equals("1")) {
            chanpinjieshao_text.setText("项目描述:");
            findViewById(R.id.nobond_lay).setVisibility(View.GONE);
        } else {
            chanpinjieshao_text.setText("产品介绍:");
        }

        setBack.setOnClickListener(onClickListener);
        setPhone.setOnClickListener(onClickListener);
        product_url.setOnClickListener(onClickListener);
        zijindongxiang_s.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves the back button, phone button, detail link and funds section,
     * dispatching on the clicked view's id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_back:
                    finish();
                    break;
                case R.id.set_phone:
                    getPhone(v);

                    break;
                case R.id.chanpin_url://项目详情
                    Intent intent2 = new Intent(MyProductDetailActivity.this,
                            WebviewUi.class);
                    // WebviewUi receives the displayed product name as "name" and the detail URL
                    // as "pay_url".
                    intent2.putExtra("name", productName.getText());
                    intent2.putExtra("pay_url", productUrl);
                    startActivity(intent2);

                    break;

                case R.id.zijindongxiang://资金动向
                    if (!zhilindongxiangUrl.isEmpty()) {
                        // The dialog is indeterminate and cancelable; handler dismisses it when
                        // the download completes or fails.
                        mProDialog = ProgressDialog.show(
                                MyProductDetailActivity.this,
                                null,
                                getResources().getString(R.string.downloading),
                                true, true);

                        // ".PDF" is appended to the stored URL, and download takes the last path
                        // segment of that result as the local file name.
                        download(zhilindongxiangUrl + ".PDF");
                    } else {
                        UI.showInfo(MyProductDetailActivity.this, R.string.file_invisi);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 下载完成后打开 pdf 文件
    Handler handler = new Handler() {
        // Created on the main thread together with the activity, so its messages run there and it
        // may touch the dialog and start activities; what 0 reports progress and what 1 reports
        // failure.
        @Override
        public void handleMessage(Message msg) {
            // 1: the download failed or broke off.
            if (msg.what == 1) {
                mProDialog.dismiss();
                UI.showToast(MyProductDetailActivity.this, R.string.http_exception_error);
                return;
            }
            // Progress is a truncated percentage: 51200 of 102400 bytes gives 50, and 102399 of
            // 102400 gives 99, so the file opens only once downloadedSize equals fileSize.
            int result = Double.valueOf(downloadedSize * 1.0 / fileSize * 100)
                    .intValue();
            if (result == 100) {
                mProDialog.dismiss();
                // Rebuilds the path that download wrote to; fileName keeps the leading slash it
                // got from the URL split.
                Intent intent= getPdfFileIntent(Environment.getExternalStorageDirectory()+"/ideasdownload/"+fileName);
                startActivity(intent);
            }
        }
    };

    /**
     * Android 打开本地 pdf文件
     */
    public Intent getPdfFileIntent( String param ){

        // Builds a VIEW intent for a local path as a file URI with the PDF MIME type, so any
        // installed PDF viewer can take it; NEW_TASK lets it start in its own task.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param ));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Creates the download folder on external storage if it is absent, names the local file after
     * the URL's last segment and starts one downloadTask with a single thread.
     */
    private void download(String url) {
        String dowloadDir = Environment.getExternalStorageDirectory()
                + "/ideasdownload/";
        File file = new File(dowloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        int downloadTN = 1;
        // For a URL ending in "/reports/r1.PDF", fileName becomes "/r1.PDF", leading slash
        // included.
        int fileNameStart = url.lastIndexOf("/");
        fileName = url.substring(fileNameStart);
        new downloadTask(url, downloadTN, dowloadDir + fileName).start();
    }

    /**
     * Splits the file into threadNum byte ranges and starts a FileDownloadThread for each. It then
     * polls them once a second until all finish and reports progress through handler.
     */
    public class downloadTask extends Thread {
        String urlStr;
        String threadNo;
        /**
         * The default is always replaced by the constructor's argument.
         */
        private int threadNum = 5;
        private int downloadSizeMore;
        private int blockSize;
        String fileName;

        public downloadTask(String urlStr, int threadNum, String fileName) {
            this.urlStr = urlStr;
            this.threadNum = threadNum;
            this.fileName = fileName;

        }

        @Override
        public void run() {
            FileDownloadThread[] fds = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(urlStr);
                URLConnection conn = url.openConnection();
                fileSize = conn.getContentLength();

                // Each thread gets blockSize bytes, and the remainder is counted as already done:
                // 1003 bytes over one thread give a block of 1003, a remainder of 0 and the range
                // 0 to 1002.
                blockSize = fileSize / threadNum;
                downloadSizeMore = (fileSize % threadNum);

                File file = new File(fileName);
                for (int i = 0; i < threadNum; i++) {

                    FileDownloadThread fdt = new FileDownloadThread(url, file,
                            blockSize * i, (i + 1) * blockSize - 1);

                    fdt.setName("Thread" + i);
                    fdt.start();
                    fds[i] = fdt;
                }
                boolean finished = false;
                // 每秒汇总各线程的下载进度
                while (!finished) {
                    // Each round restarts from the remainder and adds every thread's current
                    // count, so a round reflects the threads' latest totals instead of
                    // accumulating across rounds.
                    downloadedSize = downloadSizeMore;
                    finished = true;
                    for (int i = 0; i < fds.length; i++) {

                        downloadedSize += fds[i].getDownloadSize();

                        if (!fds[i].isFinished()) {
                            finished = false;
                        }
                    }
                    // Posted every round, including the last one after all threads finish, so the
                    // final total reaches handler before the end checks run.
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
                handler.sendEmptyMessage(1);
            }

        }
    }
}
