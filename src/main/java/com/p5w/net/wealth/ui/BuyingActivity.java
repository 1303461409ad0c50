/*
 * Shows the payer's IPS number, product name and amount, then sends a purchase to
 * IPSp2pPluginAssist. commit fills a Bundle with the same keys the bid form uses, minus the memo
 * fields. It takes identity and account values from the stored login info, the amount from the
 * payMoney extra and the rest from fixed strings. It then starts the plugin with request code 104.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordeza.p2p.utils.IPSp2pPluginAssist;
import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.Utils;
import com.p5w.net.wealth.logic.WealthActivity;

import java.util.Date;

public class BuyingActivity extends WealthActivity {
	/**
	 * Set in onCreate and read again in commit to get the login info.
	 */
	AppContext ac;
	@Override
	public void init() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paying);
		ac=(AppContext)getApplication();
		TextView ipsno=(TextView)findViewById(R.id.ipsno);
		TextView buy_product=(TextView)findViewById(R.id.buy_product);
		TextView buy_money=(TextView)findViewById(R.id.buy_money);
		ipsno.setText(ac.getLoginInfo().getIpsNo());
		buy_product.setText(getIntent().getStringExtra("productName"));
		buy_money.setText(getIntent().getStringExtra("payMoney"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	public void commit(View v) {
		String pMerCode       = "YOUR_MER_CODE";
        // The bill number joins a fixed prefix, the user's phone number and the current time in
        // milliseconds, so one user gets a new number each millisecond.
        String pMerBillNo    = "zm" + ac.getLoginInfo().getCellPhone() + System.currentTimeMillis();
        String pMerDate      = Utils.dateFomart1(new Date());
        String pBidNo         = "";
        String pContractNo   = "";
        String pRegType      = "3";
        String pAuthNo       = "";
        String pAuthAmt      = "";
        String pTrdAmt       = getIntent().getStringExtra("payMoney");
        // The fee is always sent as "0.00", and the trade amount is the payMoney string exactly as
        // it was passed in.
        String pFee           ="0.00";
        String pAcctType    = "1";
        String pIdentNo      = ac.getLoginInfo().getIdentifyNo();
        String pRealName    = ac.getLoginInfo().getBankUserName();
        String pIpsAcctNo  = ac.getLoginInfo().getIpsNo();
        String pUse           = "";
        String pS2SUrl        = "http://203.0.113.1/pay/buyback";
        
        Bundle biddingInfo = new Bundle();
        biddingInfo.putString("pMerCode", pMerCode);// 必填，请注意修改
        // As in the bid form, the IPS number goes under both pUserAccCode and pAccount.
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

        IPSp2pPluginAssist.start2IPSp2pPlugin(104, this, biddingInfo);
    }

	@Override
	public void refresh(Object... param) {
		
	}

}
