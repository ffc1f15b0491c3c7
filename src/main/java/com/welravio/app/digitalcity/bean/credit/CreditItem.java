package com.welravio.app.digitalcity.bean.credit;

/**
 * A credit rule: the action that earns or costs credit and its type, sent with mode "credit".
 */
public class CreditItem {

	private String actionType;
	private String type;

	public String getActionType() {
		return actionType;
	}

	public String getType() {
		return type;
	}
}
