/*
 * Holds the app's shared constants: server endpoint URLs, query-string fragments, string key names
 * and two integer codes. As interface fields they are all implicitly public static final, so
 * classes read them by implementing the interface or as ConstantsData.NAME.
 */
package com.wellato.android.yocai;

public interface ConstantsData {
	
	
    //MIAOCAI_PAY :真正支付URLMIAOCAI_PAY
	//MIAOCAI_PAY_SUCCESS : 支付成功
    
	String network_error = "failure";
    // 正常
    String NORMAL_URL = "http://203.0.113.10:8868";
    // 测试
    String TEST_URL = "http://192.168.1.117:8868";
    
    // 程序的url
    String HELP_URL = NORMAL_URL;
 
	/**
	 * These URLs spell out the host in full rather than building on HELP_URL, so pointing HELP_URL
	 * at TEST_URL leaves them unchanged.
	 */
	String HELP_URL_LOGIN="http://203.0.113.10:8868/miaocai?opt=user_login&os=android&user_type=c";
	String HELP_URL_GETMESSAGE="http://203.0.113.10:8868/miaocai?opt=grxx";
	
	
	
	
	String HELP_URL_GETMY="http://203.0.113.10:8868/miaocai?opt=zxg";
	String HELP_URL_ADDSTOCK="http://203.0.113.10:8868/miaocai?opt=zxgadd";
	String HELP_URL_SEARCH="http://203.0.113.10:8868/miaocai?opt=gpss";
	
	/**
	 * 服务器key
	 */
	String KEY_APP = "app";
	
	/**
	 * 页面
	 */
	String NAME_ADVERTISEMENT = "advertisement";
	
	String KEY_ACCOUNT = "account";
	
	String KEY_NICK = "nick";
	
	String KEY_VIP = "vip";
	
	String KEY_PASSWORD = "password";
	
	String KEY_CODE = "key_code";
	
	String KEY_USERID = "userid";
	
	String KEY_USER = "user";
	/**
	 * An alias of KEY_USER, so both names resolve to the same string "user".
	 */
	String KEY_USERCENTER_USER = KEY_USER;
	/**
	 *判断是否第一次安装 
	 */
	String KEY_INSTALL = "frist_install";
	
	String KEY_NAME = "key_name";
	
	String KEY_UPDATE = "update_infor";
	
	String KEY_URL = "url";
	
	String KEY_TYPE = "type";
	
	String KEY_DATELINE = "dateline";
	
	String KEY_MENU = "key_menu";
	
	/**
	 * Same string as KEY_INSTALL, so both names read and write one entry.
	 */
	String KEY_FRIST_INSTALL = "frist_install";

	
	/**
	 * Ends with "/" so a file name can be appended directly.
	 */
	String PACKAGE_APK_URL = "http://203.0.113.10:9853/release/yocai/";
	  //产品
    String PRODUCT = "yocai";
    String AGENCY = "wellato";
    
    String KEY_ADVISE_CODE = "advise_code";
    String KEY_ADVISE_TIME = "advise_time";
    // 手机客户端升级
    String HELP_UPGRADE = "http://203.0.113.10:9853/mobile?m=android&p="+PRODUCT+"&i=app_upgrade&v=2.0&s=SERVICE_SIGN_PLACEHOLDER";
    //工商银行回单接口
    String HELP_GETORDER="http://203.0.113.10:9853/mobile?m=pc&p="+PRODUCT+"&i=return_bank_orders&v=3.1&s=SERVICE_SIGN_PLACEHOLDER";
    //工商银行回单结果查询接口
    String HELP_GETORDERRESULT="http://203.0.113.10:9853/mobile?m=pc&p="+PRODUCT+"&i=check_bank_orders&v=3.1&s=SERVICE_SIGN_PLACEHOLDER";
    //获取当前产品最新价格
    String HELP_GETPRICE="http://203.0.113.10:9853/mobile?m=pc&p="+PRODUCT+"&i=get_active_price&v=3.6.1&s=SERVICE_SIGN_PLACEHOLDER";
    
    //绑定中投账号
	String HELP_URL_EDIT="http://203.0.113.10:8868/miaocai?opt=user_change";
	//开户注册
	String HELP_URL_RIGISTER="http://203.0.113.10:8868/miaocai?opt=user_regist&os=android&user_type=c";
	//获取推荐股票
	String HELP_URL_GETSTOCK="http://203.0.113.10:8868/miaocai?opt=mxlist";
	//获取牛人明细
	String HELP_URL_GETMODEL="http://203.0.113.10:8868/miaocai?opt=mx&var=list";
	//获取牛人策略
	String HELP_URL_GETSTRATEGY="http://203.0.113.10:8868/miaocai?opt=cl";
	//获取股票明细
	String HELP_URL_STOCKMESSAGE="http://203.0.113.10:8868/miaocai?opt=ggxx";
	
	String HELP_URL_GETDETAIL="http://203.0.113.10:8868/miaocai?opt=yh";
	
   //获取k线
	String HELP_URL_GETKLINE="http://203.0.113.10:8868/miaocai?opt=ggsj";
	
	//获取分时
		String HELP_URL_GETKLINE_H="http://203.0.113.10:8868/miaocai?opt=ggsj1h";
    String ENV_LIMIT = "5";
    String DEFULT_LIMIT = "30";
	
	/**
	 * Begins with "&", so it must be appended to a URL that already has a "?" query.
	 */
	String HELP_URL_END="&s=SERVICE_KEY_PLACEHOLDER";
	/**
	 * Also begins with "&" and carries fixed parameter values, so it only extends an existing
	 * query string.
	 */
	String RIGISTER_END="&email=&phone=&ask=age&answer=28&device=1111111111&uuid=9999999999&adviser=abc&deviceid=1234567890";
	
	/**
	 * Ends with "?"; MIAOCAI_PAY_SUCCESS is the query part that, appended here, forms the success
	 * form of this callback URL.
	 */
	String MIAOCAI_PAY="http://www.pay-site.example/payment/wapalipay/call_back_url.jsp?";
    String MIAOCAI_PAY_SUCCESS="result=success";
    /**
     * Ends with the parameter name and "=", so the trade number is concatenated straight after it.
     */
    String PAY_URL_ZHIFUBAO = "http://www.pay-site.example/payment/wapalipay/alipayapi.jsp?WIDout_trade_no=";

    /**
     * The two download codes differ (1 and 2) so callers can tell an APK download from the other
     * kind.
     */
    int APK_DOWNLOADING = 1;
    int PRE_DOWNLOADING = 2;
}
