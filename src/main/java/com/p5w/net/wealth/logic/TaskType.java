/*
 * Holds integer codes, one per kind of request task, running from 1 to 45 with no gaps and no
 * duplicates, though they are declared out of numeric order.
 */
package com.p5w.net.wealth.logic;

/**
 * Constants only, with no instance state or methods, so the class just groups the task codes under
 * one name.
 */
public class TaskType {
	public static final int TS_EXAM_GETINITIALIZEDATA = 1;  //获取初始化数据
	public static final int TS_SEARCH_PRODUCT_LIST = 2;     //查询产品
	public static final int TS_SEARCH_SALE_PRODUCT_LIST = 3; //查询在售产品
	public static final int TS_SEARCH_ALL_PRODUCT_LIST =4;	//全部产品
	public static final int TS_EXAM_USER_LOGIN = 5;			//用户登录
	public static final int TS_EXAM_USER_REGIST = 6;		//用户注册
	public static final int TS_EXAM_USER_FORGET_PWD = 7; 		//忘记密码
	public static final int TS_EXAM_USER_MODIFY_PWD = 8; 		//修改密码
	public static final int TS_EXAM_USER_BAND_DETAIL = 9; 	//查询用户绑定详情
	public static final int TS_SERCH_USER_INFO = 10;			//查询用户信息
	public static final int TS_SERCH_CAPTCHA = 11;			//获取动态密码-通用
	public static final int TS_EXAM_SEND_CODE = 12;			//吊起短信		
	/**
	 * This is 15, while 13 and 14 are declared further down, so check the whole list before
	 * choosing a new code to avoid a collision.
	 */
	public static final int TS_EXAM_SENDFEEDBACK=15;		//意见反馈
	
	public static final int TS_EXAM_USER_REGIST_NEXT = 18;	//用户注册第二步
	public static final int TS_SEARCH_USER_ACOUNT_INFO = 19;//查询账户余额
	public static final int TS_EXAM_PAY_PWD = 20;			//支付密码
	
	/**
	 * Codes 13, 14, 16 and 17 fill the gaps left in the block above; after the final block the
	 * next free value is 46.
	 */
	public static final int TS_SEARCH_USER_SHOUYI = 13;			//查询用户信息(收益)
	public static final int TS_SEARCH_MY_PRODUCT_LIST = 14;			//查询我的产品
	public static final int TS_SEARCH_PRODUCT_PROFIT = 21;			// 查询产品收益历史
	/**
	 * This line and the next carry the same label but are distinct values, 16 and 17.
	 */
	public static final int TS_EXAM_JIAOYIMIMA_1 = 16;     //查询一下交易密码
	public static final int TS_EXAM_JIAOYIMIMA_2 = 17;     //查询一下交易密码
	public static final int TS_EXAM_USER_FORGET_PWD_2 = 22;//忘记第二步
	public static final int TS_SERCH_CAPTCHA_FORGET_PWD = 23;//获取动态密码-->忘记登录密码
	public static final int TS_EXAM_USER_FORGET_PWD_NEXT = 24;	//用户忘记登录密码第二步
	public static final int TS_SERCH_CAPTCHA_JIAOYI = 25;		 //获取短信验证码-->忘记交易密码
	public static final int TS_SERCH_BANK_INFO = 26;		 //查询银行卡,开户行
	public static final int TS_SERCH_CAPTCHA_MODIFY_MOBILE = 27;//获取动态密码-->修改手机号码
	public static final int TS_EXAM_MODIFY_USER_MOBILE = 28;//修改手机号码
	
	public static final int TS_SHARE_CODE = 29;  //获取分享码
	public static final int TS_SEARCH_P_PRODUCT_INFO = 30;  //查询产品信息
	public static final int TS_ORDER_ORDERPRODUCT = 31;  //预约
	public static final int TS_ORDER_DELETEORDER = 32;  //预约列表-删除
	public static final int TS_ORDER_ORDERLIST = 33;  //预约列表-未处理
	public static final int TS_ORDER_OVERORDER = 34;  //预约列表-已处理
	public static final int TS_SAVE_ACCTINFO = 35;  //保存账户信息
	
	public static final int TS_PUTCHARGEACCT = 36;	//充值账户(上传)
	public static final int TS_GETCHARGEACCT = 37;	//充值账户(获取)
	public static final int TS_PUTWITHDRAWACCT = 38;	//提现账户(上传)
	public static final int TS_GETWITHDRAWACCT = 39;	//提现账户(获取)
	public static final int TS_PUTBUYHISTORY = 40;	//商品订单历史
	
	/**
	 * The last block runs from 41 to 45 in order; any new task type follows on from 45.
	 */
	public static final int TS_BOUDLIST = 41;	//推荐中
	public static final int TS_BOUDLISTALL = 42;	//推荐列表
	public static final int TS_BOUDDETAIL = 43;	//推荐标详情
	public static final int TS_GUANGGAOBOND = 44;	//广告标
	public static final int TS_BOUDOVERDETAIL = 45;	//立即购买
	
	
	
}
