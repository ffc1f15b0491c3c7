/*
 * Plain public fields, set directly by callers: a label, two logo bitmaps and a click listener,
 * with no checks.
 */
package com.welravio.app.digitalcity.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 作为OnekeyShare小窗口中内容的描述
 *
 *
 */
public class CustomerLogo {
    public String label;
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public View.OnClickListener listener;
}
