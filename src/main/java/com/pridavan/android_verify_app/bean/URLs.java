package com.pridavan.android_verify_app.bean;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 配置URL类(此类定义了应用到的所有URL)如：自动更新等url
 */
public class URLs implements Serializable {

	public final static String HTTP = "http://";
	public final static String HTTPS = "https://";

	private static final String URL_SPLITTER = "/";

	public final static String HOST = "api.ticketing.example";

	private static final String URL_API_HOST;

	/** 登录 */
	public static final String LOGIN_URL;

	/** 扫码获取电子票信息 **/
	public static final String CONSUME_URL;

	/** 用户扫码获取电子票信息 **/
	public static final String CONSUMEURL = "";

	/** 电子票消费 */
	public static final String CHECK_CONSUME_URL;
 
	/** 获取用户消费日志 **/
	public static final String CONSUME_HISTORY_URL;

	/** 用户app升级检测 **/
	public static final String UPDATE_VERSION;

	/**
	 * 日志上传接口.
	 */
	public static final String UPLOAD_LOGS_URL;

	/**
	 * 上传公钥接口.
	 */
	public static final String PUBLIC_KEY_URL;
	static {
		// Must be assigned before the endpoints below, which all append to it. It ends with "/",
		// so their paths start without one. The system property api.url, when set, points every
		// endpoint at another server (one that ends with "/" too), such as a test server.
		URL_API_HOST = System.getProperty("api.url", HTTPS + HOST + URL_SPLITTER);
		LOGIN_URL = URL_API_HOST + "open/appverify/login.do";
		CONSUME_URL = URL_API_HOST + "open/appverify/queryEticket.do";
		CHECK_CONSUME_URL = URL_API_HOST
				+ "open/appverify/consumeEticket.do";
		CONSUME_HISTORY_URL = URL_API_HOST + "open/appverify/consumedEticket.do";
		UPDATE_VERSION = URL_API_HOST + "upload/app/update.json";
		UPLOAD_LOGS_URL = URL_API_HOST + "open/appverify/report.do";
		PUBLIC_KEY_URL = URL_API_HOST + "open/appverify/publickey.do";
	}

	// other object type
	public final static int URL_OBJ_TYPE_OTHER = 0x00;

	// news detail
	public final static int URL_OBJ_TYPE_NEWS = 0x01;

	// software
	public final static int URL_OBJ_TYPE_SOFTWARE = 0x02;

	// question detail
	public final static int URL_OBJ_TYPE_QUESTION = 0x03;

	// space
	public final static int URL_OBJ_TYPE_ZONE = 0x04;

	// blog
	public final static int URL_OBJ_TYPE_BLOG = 0x05;

	// tweet detail
	public final static int URL_OBJ_TYPE_TWEET = 0x06;

	// question tag
	public final static int URL_OBJ_TYPE_QUESTION_TAG = 0x07;

	private int objId;

	private int objType;

	private String objKey = "";

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getObjKey() {
		return objKey;
	}

	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	private static final String formatURL(String url) {
		if (!url.startsWith(URLs.HTTP) && !url.startsWith(URLs.HTTPS))
			url = URLs.HTTP + URLEncoder.encode(url);

		return url;
	}

}
