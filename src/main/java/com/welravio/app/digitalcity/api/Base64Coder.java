package com.welravio.app.digitalcity.api;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text of the protocol (ContentTargetView.videoUrl, some summaries) to a UTF-8 string.
 */
public class Base64Coder {

	public static String decodeString(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
