package com.welravio.app.digitalcity.activity;

/**
 * Bus, train and flight pages from the trip tab: the web page screen for the config URL passed
 * under "INTENT_KEY_PARAM", titled by the page itself.
 */
public class WebViewTripActivity extends WebViewActivity {

}
