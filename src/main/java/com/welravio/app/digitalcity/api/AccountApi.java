package com.welravio.app.digitalcity.api;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.bean.PostParamBean;

/**
 * Request bodies of the account actions, all posted to getAcountUrl() ("th.jx.app").
 */
public class AccountApi {

	public static String getAcountUrl() {
		return ConfigManager.instance().getUrlById("th.jx.app");
	}

	public static String getLoginJsonValue(String name, String pwd) {
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("login");
		bp.setName(name);
		bp.setPassword(pwd);
		return new Gson().toJson(bp);
	}

	/**
	 * Asks the server to send an SMS code to phone; type "1" is for a forgotten password.
	 */
	public static String getFetchSMSCode(String phone, String type) {
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("fetchsmscode");
		bp.setPhone(phone);
		bp.setType(type);
		return new Gson().toJson(bp);
	}

	public static String getCheckMSCode(String phone, String code) {
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("checksmscode");
		bp.setPhone(phone);
		bp.setCode(code);
		return new Gson().toJson(bp);
	}

	public static String getFindPwdJsonValue(String phone, String pwd) {
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("findpwd");
		bp.setPhone(phone);
		bp.setPassword(pwd);
		return new Gson().toJson(bp);
	}
}
