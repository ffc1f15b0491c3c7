package com.welravio.app.digitalcity.net;

/**
 * Outcome of a GetJsonData request: SUCCESS or FAILURE, with an optional message.
 */
public class GetDataResult {

	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	private int mCode;
	private String mMessage;

	public GetDataResult(int code) {
		this(code, null);
	}

	public GetDataResult(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mCode == SUCCESS;
	}

	public String getMessage() {
		return mMessage;
	}
}
