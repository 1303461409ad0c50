/*
 * Collects registration input, checks it locally, and queues either a registration task or a
 * verification-code task through MainService. Replies come back through refresh, routed by the
 * task type in param[0]. A successful verification-code reply supplies the timestamp that the
 * registration task later sends along with the entered code. On a successful registration it opens
 * CreatAccountActivity with the phone number and the returned userId, then closes itself.
 */
package com.p5w.net.wealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.AppContext;
import com.p5w.net.wealth.common.util.MyCountTimer;
import com.p5w.net.wealth.common.util.StringUtils;
import com.p5w.net.wealth.common.util.UIHelper;
import com.p5w.net.wealth.logic.MainService;
import com.p5w.net.wealth.logic.Task;
import com.p5w.net.wealth.logic.TaskType;
import com.p5w.net.wealth.logic.WealthActivity;
import com.p5w.net.wealth.widget.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *注册
 */

public class RegistActivity extends WealthActivity {
 

	private ImageButton btnBack;
	private Button btnRegist;
	private Button captcha;
	private EditText userName;
	private EditText userPwd;
	private EditText userConfirmPwd;
	private EditText yaoQingma;
	private EditText userMobile;
	private EditText userCaptcha;
	/**
	 * Starts empty and is set only by a successful verification-code reply, so registering before
	 * any such reply sends the empty value.
	 */
	private String timestamp="";
	private CheckBox tongyiFalg;
	private TextView tiaokuan;
	AppContext ac;
	 
	private WaitingDialog wd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist);
		ac=(AppContext) getApplication();
		wd = new WaitingDialog(this);
		initViews();
		initNewsListView();
	}
	 
	private void initViews(){
		btnBack = (ImageButton)findViewById(R.id.back);
		btnRegist=(Button)findViewById(R.id.regist_btn);
		userName=(EditText)findViewById(R.id.user_username);
		userPwd=(EditText)findViewById(R.id.user_pwd);
		userConfirmPwd=(EditText)findViewById(R.id.confirm_user_pwd);
		yaoQingma=(EditText)findViewById(R.id.user_yaoqingma);
		tiaokuan=(TextView)findViewById(R.id.tiaokuan_url);
		userMobile=(EditText)findViewById(R.id.user_mobile);
		userCaptcha=(EditText)findViewById(R.id.user_captcha);
		tongyiFalg=(CheckBox)findViewById(R.id.tongyi_checkbox);
		captcha=(Button)findViewById(R.id.captcha_button);
		btnBack.setOnClickListener(onClickListener);
		btnRegist.setOnClickListener(onClickListener);
		captcha.setOnClickListener(onClickListener);
		tiaokuan.setOnClickListener(onClickListener);
	}
	
	private void initNewsListView(){
		
	}
	
	/**
	 * One listener serves the back, register, verification-code and agreement views, dispatching
	 * on the clicked view's id; all six fields are read on every click, even for cases that use
	 * none of them.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String user_name=userName.getText().toString();
			String pwd=userPwd.getText().toString();
			String c_pwd=userConfirmPwd.getText().toString();
			String mobile=userMobile.getText().toString();
			String captcha_s=userCaptcha.getText().toString();
			String yaoqingma_s=yaoQingma.getText().toString();
			switch(v.getId()){
			case R.id.regist_btn://提交
				// Checks run in this order and the first failing one shows its toast and breaks
				// out of the switch, so one click shows at most one message and queues nothing.
				if(StringUtils.isEmpty(user_name)){
					UIHelper.ToastMessage(v.getContext(), "请输入用户名");
					break;
				}
				if(StringUtils.isEmpty(pwd)){
					UIHelper.ToastMessage(v.getContext(), "请输入密码");
					break;
				}
				if(StringUtils.isEmpty(c_pwd)){
					UIHelper.ToastMessage(v.getContext(), "请输入密码");
					break;
				}
				if(StringUtils.isEmpty(mobile)){
					UIHelper.ToastMessage(v.getContext(), "请输入手机号码");
					break;
				}
				if(StringUtils.isEmpty(captcha_s)){
					UIHelper.ToastMessage(v.getContext(), "请输入验证码");
					break;
				}
				if(!pwd.equals(c_pwd)){
					UIHelper.ToastMessage(v.getContext(), "2次密码不一致");
					break;
				}
				// When the verification button's label equals this string, the entered code is
				// cleared both in the field and in the value that will be sent.
				if("重新获取验证码".equals(captcha.getText().toString())){
					userCaptcha.setText("");
					captcha_s="";
				}
				if(!tongyiFalg.isChecked()){
					UIHelper.ToastMessage(v.getContext(), "请阅读协议，并同意");
					break;
				}
				
				// Lengths count characters, so "abc12" (5) is rejected and "abc123" (6) passes;
				// only a minimum is enforced.
				if(user_name.length()<6||pwd.length()<6||c_pwd.length()<6){
					UIHelper.ToastMessage(v.getContext(), "用户名及密码不能少于6位数字或字母");
					break;
				}
				// Only the length is checked: "1380013800" (10 chars) is rejected, while any text
				// of 11 or more characters passes.
				if(mobile.length()<11){
					UIHelper.ToastMessage(v.getContext(), "请输入正确手机号码");
					break;
				}
		 		HashMap<String, Object> params=new HashMap<String,Object>();
		 		params.put("loginName", user_name);
		 		params.put("userPass", pwd);
		 		// The invite code is never validated, so it may be sent as an empty string.
		 		params.put("inviteCode", yaoqingma_s);
		 		params.put("cellPhone", mobile);
		 		params.put("captcha", captcha_s);
		 		params.put("timestamp", timestamp);
				Task ts=new Task(TaskType.TS_EXAM_USER_REGIST,params);
				if(!wd.isShowing())
					wd.show();
				MainService.newTask(ts);
				break;
			case R.id.back: //返回
				finish();
				break;
			case R.id.tiaokuan_url:
				Intent intent = new Intent(RegistActivity.this,WebviewUi.class);
				intent.putExtra("name", "协议");
				intent.putExtra("pay_url", "http://203.0.113.10/register-protocol.html");
				startActivity(intent);
				break;
			// Only the phone number is checked before the request goes out; the entered code and
			// passwords play no part here.
			case R.id.captcha_button: {
				if("重新获取验证码".equals(captcha.getText().toString())){
				}
				
				//发送验证码
				if(StringUtils.isEmpty(mobile)){
					UIHelper.ToastMessage(v.getContext(), "请输入手机号码");
					break;
				}
			   if(mobile.length()<11){
				   UIHelper.ToastMessage(v.getContext(), "请输入正确手机号码");
					break;
				}
					
				if(!wd.isShowing())
					wd.show();
				HashMap<String, String> params1=new HashMap<String,String>();
	 			params1.put("phoneNumber", mobile);
	 			params1.put("status", "1");
				Task ts1=new Task(TaskType.TS_SERCH_CAPTCHA,params1);
				if(!wd.isShowing())
					wd.show();
				MainService.newTask(ts1);
			}
			}
		}
	};
	
	
	@Override
	public void refresh(Object... param) {
		// The dialog is closed first, so it goes away on every reply, failures included.
		if (wd.isShowing())
			wd.dismiss();
		// param[0] holds the task type, param[1] the reply data and param[2] a status where any
		// non-null, non-zero value means the request failed.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_EXAM_USER_REGIST://注册
			if(param[2]!=null && (Integer) param[2]!=0){	
				UIHelper.ToastMessage(RegistActivity.this, R.string.http_exception_error);
				return;
			}
			Map<String,Object> newsList = (Map<String,Object>)param[1];
			// The code is parsed from its string form, so a reply without a "code" key throws
			// NullPointerException and a non-numeric one throws NumberFormatException.
			int code=Integer.parseInt(newsList.get("code").toString());
			if(code==200){ //成功
				String userId=newsList.get("userId").toString();
				Intent i=new Intent(RegistActivity.this,CreatAccountActivity.class);
				// The phone number is read from the field again at reply time, not taken from the
				// submitted values.
				i.putExtra("userMobile", userMobile.getText().toString());
				i.putExtra("userId", userId);
				startActivity(i);
				finish();
			}else{
				UIHelper.ToastMessage(RegistActivity.this,newsList.get("message").toString());
			}
			break;
		case TaskType.TS_SERCH_CAPTCHA://取验证码
			if(param[2]!=null && (Integer) param[2]!=0){	
				UIHelper.ToastMessage(RegistActivity.this, R.string.http_exception_error);
				return;
			}
			 newsList = (Map<String,Object>)param[1];
			code=Integer.parseInt(newsList.get("code").toString());
			if(code==200){ //成功
				// Kept for the next registration request, which sends it back as "timestamp".
				timestamp=newsList.get("timestamp").toString();
				UIHelper.ToastMessage(RegistActivity.this,"验证码已发送");
				// Starts a countdown bound to the verification button, built with two colour
				// values.
				MyCountTimer  timeCount=new MyCountTimer(captcha,0xfff30008,0xff969696);
				timeCount.start();
			}else{
				UIHelper.ToastMessage(RegistActivity.this,newsList.get("message").toString());
			}
			break;
		}
		
	}

    
	@Override
	public void init() {
	}

	public void loadLvNewsData(int action) {

	}
	 
}
