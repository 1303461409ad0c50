/*
 * Collects the fields of a bid form and hands them to IPSp2pPluginAssist as a Bundle. onCreate
 * binds each input and prefills the bill number and merchant date from the current time.
 * biddingSubmit later reads every field back, trims it, adds fixed values and starts the plugin
 * with request code 104. Intents delivered to the running activity through onNewIntent are only
 * logged, and cancelBidding shows a toast and closes the screen.
 */
package com.p5w.net.wealth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeza.p2p.utils.IPSp2pPluginAssist;
import com.p5w.net.wealth.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BiddingActivity extends Activity {
    public static final String TAG = "BiddingActivity";
    /**
     * These are bound once in onCreate and read only in biddingSubmit, so every id used there must
     * exist in the layout or submitting fails on a null view.
     */
    private EditText et_mer_code,et_mer_bill_no,et_bid_no,et_contract_no,et_auth_amt,et_trd_amt,et_fee,et_ident_no,et_real_name,
    et_ips_acct_no,et_s2s_url,et_memo1,et_memo2,et_memo3,et_use;
    private TextView tv_mer_date;

    /**
     * Both formatters use a fixed locale so the digits do not depend on device settings; the date
     * form gives 8 digits and the time form gives 14.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bidding);

        et_mer_code           = (EditText) findViewById(R.id.et_bidding_mer_code);
        et_mer_bill_no        = (EditText) findViewById(R.id.et_bidding_mer_bill_no);
        tv_mer_date           = (TextView) findViewById(R.id.tv_bidding_mer_date);
        et_bid_no             = (EditText) findViewById(R.id.et_bidding_bid_no);
        et_contract_no        = (EditText) findViewById(R.id.et_bidding_contact_no);
        et_auth_amt           = (EditText) findViewById(R.id.et_bidding_auth_amt);
        et_trd_amt            = (EditText) findViewById(R.id.et_bidding_trd_amt);
        et_fee                = (EditText) findViewById(R.id.et_bidding_fee);
        et_ident_no           = (EditText) findViewById(R.id.et_bidding_ident_no);
        et_real_name          = (EditText) findViewById(R.id.et_bidding_real_name);
        et_ips_acct_no        = (EditText) findViewById(R.id.et_bidding_ips_acct_no);
        et_use                = (EditText) findViewById(R.id.et_bidding_uses);
        et_s2s_url            = (EditText) findViewById(R.id.et_bidding_s2s_url);
        et_memo1              = (EditText) findViewById(R.id.et_bidding_memo1);
        et_memo2              = (EditText) findViewById(R.id.et_bidding_memo2);
        et_memo3              = (EditText) findViewById(R.id.et_bidding_memo3);

        // Prefill bill number and merchant date from the current time
        Date currentTime = new Date();
        // The bill number is the literal prefix followed by the 14-digit time, so it changes every
        // second and two screens opened in the same second get the same number.
        String pMerBillNo    = "TENDSI" + timeFormatter.format(currentTime);
        // Built from the same instant as the bill number, so the shown date always matches the
        // date inside that number.
        String pMerDate      = dateFormatter.format(currentTime);
        et_mer_bill_no.setText(pMerBillNo);
        tv_mer_date.setText(pMerDate);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs what arrives; neither the screen nor the fields are updated.
        printExtras(intent.getExtras());
    }

    public void biddingSubmit(View v) {
        // Every value is trimmed, so input made only of spaces reaches the plugin as an empty
        // string.
        String pMerCode       = et_mer_code.getText().toString().trim();
        String pMerBillNo    = et_mer_bill_no.getText().toString().trim();
        String pMerDate      = tv_mer_date.getText().toString().trim();
        String pBidNo         = et_bid_no.getText().toString().trim();
        String pContractNo   = et_contract_no.getText().toString().trim();
        // Registration type, authorization number and account type are constants here rather than
        // values read from the form.
        String pRegType      = "3";
        String pAuthNo       = "";
        String pAuthAmt      = et_auth_amt.getText().toString().trim();
        String pTrdAmt       = et_trd_amt.getText().toString().trim();
        String pFee           = et_fee.getText().toString().trim();
        String pAcctType    = "1";
        String pIdentNo      = et_ident_no.getText().toString().trim();
        String pRealName    = et_real_name.getText().toString().trim();
        String pIpsAcctNo  = et_ips_acct_no.getText().toString().trim();
        String pUse           = et_use.getText().toString().trim();
        String pS2SUrl        = et_s2s_url.getText().toString().trim();
        String pMemo1         = et_memo1.getText().toString().trim();
        String pMemo2         = et_memo2.getText().toString().trim();
        String pMemo3         = et_memo3.getText().toString().trim();

        Bundle biddingInfo = new Bundle();
        biddingInfo.putString("pMerCode", pMerCode);
        // The IPS account number is sent twice, under pUserAccCode and again under pAccount.
        biddingInfo.putString("pUserAccCode", pIpsAcctNo);
        biddingInfo.putString("pMerBillNo", pMerBillNo);
        biddingInfo.putString("pMerDate", pMerDate);
        biddingInfo.putString("pBidNo", pBidNo);
        biddingInfo.putString("pContractNo", pContractNo);
        biddingInfo.putString("pRegType", pRegType);
        biddingInfo.putString("pAuthNo", pAuthNo);
        biddingInfo.putString("pAuthAmt", pAuthAmt);
        biddingInfo.putString("pTrdAmt", pTrdAmt);
        biddingInfo.putString("pFee", pFee);
        biddingInfo.putString("pAcctType", pAcctType);
        biddingInfo.putString("pIdentNo", pIdentNo);
        biddingInfo.putString("pRealName", pRealName);
        biddingInfo.putString("pAccount", pIpsAcctNo);
        biddingInfo.putString("pUse", pUse);
        biddingInfo.putString("pS2SUrl", pS2SUrl);
        biddingInfo.putString("pMemo1", pMemo1);
        biddingInfo.putString("pMemo2", pMemo2);
        biddingInfo.putString("pMemo3", pMemo3);

        // All values go in as strings, and empty inputs are passed as empty strings rather than
        // left out of the bundle.
        IPSp2pPluginAssist.start2IPSp2pPlugin(104, this, biddingInfo);
    }

    public void cancelBidding(View v) {
        // Shows a short toast and closes the activity without sending anything to the plugin.
        Toast.makeText(getApplicationContext(), "放弃投标", Toast.LENGTH_SHORT).show();
        finish();
    }

    protected void printExtras(Bundle extras) {
        // Logs every extra as key, tab and value at info level, or logs a warning when the intent
        // carried no extras.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.i(TAG, key + ":" + "\t" + extras.get(key));
            }
        } else {
            Log.w(TAG, "Extras is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

}
