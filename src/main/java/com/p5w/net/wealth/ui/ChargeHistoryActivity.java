/*
 * Lists a user's recharge history. onCreate attaches an empty TradeAdapter to the list and calls
 * initData, which posts a TS_GETCHARGEACCT task for the userId extra. refresh then receives the
 * reply as task type, list and error code, and either fills the adapter or shows the no-data view.
 */
package com.p5w.net.wealth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.adapter.TradeAdapter;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChargeHistoryActivity extends WealthActivity {
	private TradeAdapter adapter;
	WaitingDialog wd;
	String userId;
	AppContext ac;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.trade_list);
    	TextView head=(TextView)findViewById(R.id.systv);
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		head.setText(R.string.recharge_history);
		adapter = new TradeAdapter(this, data, 0);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		userId=getIntent().getStringExtra("userId");
		ac=(AppContext)getApplication();
		wd=new WaitingDialog(this);
		initData();
    }
    private void initData(){    	
    	HashMap<String,Object> map=new HashMap<String,Object>();
    	map.put("userId", userId);
    	// The type value "0" is sent as a string alongside the userId.
    	map.put("type", "0");
    	Task ts=new Task(TaskType.TS_GETCHARGEACCT,map);
    	if(!wd.isShowing())
    		wd.show();
    	MainService.newTask(ts);
    }
    
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		// Closed before checking which task answered.
		if(wd.isShowing())
			wd.dismiss();
		int type=((Integer)param[0]).intValue();
		switch(type){
		case TaskType.TS_GETCHARGEACCT:
			// Any nonzero error code only shows a toast and leaves the list as it was.
			if(param[2]!=null&&((Integer)param[2]).intValue()!=0){
				UIHelper.ToastMessage(ChargeHistoryActivity.this, R.string.http_exception_error);
			}else{
				ArrayList<Map<String,Object>> newsList=(ArrayList<Map<String,Object>>)param[1];
				// A null or empty list hides the list and shows the nodata view; otherwise
				// changeData replaces the adapter's rows.
				if(newsList==null||newsList.size()==0){
					findViewById(R.id.nodata).setVisibility(View.VISIBLE);
					findViewById(R.id.list).setVisibility(View.GONE);
				}else{
					adapter.changeData(newsList);
				}
			}					
			break;
		}
	}

}
