/*
 * Lets a logged-in user write feedback of up to 150 characters and send it as a background task.
 * The send button checks the text, queues a task with the text and the user id, and hides itself
 * until refresh brings it back. refresh closes the screen when the server answers with code 200
 * and shows a message in every case. A text watcher keeps a live character count on screen and
 * cuts off typing past 150 characters.
 */
package com.p5w.net.wealth.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.app.AppManager;
import com.p5w.net.wealth.common.util.UI;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedBack extends WealthActivity{

	private InputMethodManager imm;
	private AppContext application;
	
	private ImageButton mBack;
	private ImageButton mSend;
	private ProgressBar mRefresh;
	private EditText mContent;
	private TextView mCount;
	private Button mPlace;
    private WaitingDialog wd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
	    wd = new WaitingDialog(this);
		application = (AppContext) getApplicationContext();	
		initViews();
		setListener();
	}
	/**
	 * 初始化视图
	 */
	private void initViews(){
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);	
		mBack =(ImageButton)findViewById(R.id.main_head_back_button);
		mSend = (ImageButton)findViewById(R.id.main_head_send_button);
		mRefresh = (ProgressBar)findViewById(R.id.main_head_progress);
		mContent = (EditText)findViewById(R.id.addmood_content);
		mCount = (TextView)findViewById(R.id.addmood_count);
	}
	
	private void setListener() {
		//返回
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//发送
		mSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty check uses the trimmed text, but the length check below uses the
				// untrimmed text. So 148 letters plus three trailing spaces (151) is rejected as
				// too long.
				if (mContent.getText().toString().trim().length() == 0) {
					UI.showInfo(FeedBack.this, R.string.mood_send_empty);
				} else if(mContent.getText().length()>150){
					UI.showInfo(FeedBack.this, R.string.feedback_send_toolong_error);
				} else {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("feedback_s", mContent.getText().toString());	
					params.put("userId", application.getLoginInfo().getUserId());
					Task ts = new Task(TaskType.TS_EXAM_SENDFEEDBACK, params);
					if(!wd.isShowing())
						wd.show();
					MainService.newTask(ts);
					// Hiding the button stops a second send while the task runs. refresh makes it
					// visible again whatever the outcome.
					mSend.setVisibility(View.GONE);
				}
			}
		});
		mContent.addTextChangedListener(new TextWatcher() {

			// These values are updated on each edit. temp holds the text as reported by
			// onTextChanged, which runs before afterTextChanged.
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;


			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the raw length, spaces included.
				int number = s.length();
				mCount.setText(String.valueOf(number));
				selectionStart = mContent.getSelectionStart();
				selectionEnd = mContent.getSelectionEnd();
				// When the text passes 150 characters, the character just before the cursor is
				// removed. For example, typing a 151st character with the cursor at 151 deletes
				// range 150..151 and puts the cursor back at 150. The setText call fires the
				// watcher again, but by then the length is 150, so no further deletion happens.
				if (temp.length() > 150) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					mContent.setText(s);
					mContent.setSelection(tempSelection);//设置光标在删除位置
				}
			}
		});
		mContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.showSoftInput(mContent, 0);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly, even while a send is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	public void init() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app-wide activity stack kept by AppManager.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	public void refresh(Object... param) {
		if(wd.isShowing())
			wd.dismiss();
		int type = (Integer) param[0];
		// Send and progress are reset before the type check, so any task result restores the
		// button.
		mSend.setVisibility(View.VISIBLE);
		mRefresh.setVisibility(View.GONE);
		switch (type) {
		//发反馈
		case TaskType.TS_EXAM_SENDFEEDBACK:
			if (param[2] == null || (Integer) param[2] == 0) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) param[1];
				//发布成功则关闭当前页面
				int code = Integer.parseInt(map.get("code").toString());
				// Only code 200 closes the screen. Any other code shows a failure message and
				// keeps the text so the user can retry.
				if(code == 200){
					finish();
					UI.showInfo(FeedBack.this, R.string.msg_sendfeedback_success);
				}else{
					UI.showInfo(FeedBack.this, R.string.msg_sendfeedback_error);
				}
				
			} else {
				UI.showInfo(FeedBack.this, R.string.http_exception_error);
			}
			break;
		}
	}

}
