/*
 * Builds a weather screen from a forecast object passed in the fragment arguments, then fetches
 * life-index advice over a Volley queue. onAttach reads the forecast and district, onCreateView
 * fills in today's background, temperature, condition, wind, date and weekday and adds five
 * forecast rows, and onActivityCreated starts the index request once the view containers exist.
 * When that request succeeds, nine advice rows with dividers are appended; on failure a network
 * error toast is shown. Weekday labels come from Calendar.DAY_OF_WEEK, and icons and backgrounds
 * are picked by looking for condition words in the weather text.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.WeatherManager_new;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.weather.Weather_Exponent;
import com.welravio.app.digitalcity.bean.weather.Weather_new;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemWeather;
import com.welravio.app.digitalcity.ui.ContentItemWeatherExp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeatherFragment extends BaseFragment {
	private LinearLayout mLinearLayout;
	/**
	 * Set only from the "data" argument; onCreateView dereferences it without a check, so the
	 * fragment must be created with that argument.
	 */
	private Weather_new mWeatherData;
	private RequestQueue mQueue;
	private LinearLayout mLinearLayoutExp;
	/**
	 * District name passed to the index request in onActivityCreated.
	 */
	private String curDistrictString;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bundle b = getArguments();
		if (b != null) {
			mWeatherData = (Weather_new) b.getSerializable("data");
			curDistrictString = b.getString("district");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One queue per fragment, stopped in onDestroy.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weather_new, container,
				false);
		RelativeLayout rLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_weather_rela1);
		// The forecast row container is found here, before initWeatherList adds rows to it.
		mLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_weather_list_container);

		// 0、给背景赋值
		rLayout.setBackgroundResource(getWeatherResourceId(mWeatherData
				.getData().getWeather_1()));

		// 1、今天日期
		TextView curTempTextView = (TextView) view
				.findViewById(R.id.fragment_weather_cur_temp);
		TextView curWeather = (TextView) view
				.findViewById(R.id.fragment_weather_cur_weather);
		TextView curWindTextView = (TextView) view
				.findViewById(R.id.fragment_weather_cur_wind);
		TextView curDaTextView = (TextView) view
				.findViewById(R.id.fragment_weather_cur_date);
		TextView curWeekTextView = (TextView) view
				.findViewById(R.id.fragment_weather_cur_week);

		// Today's values come from the first set of fields; the forecast rows below use sets 2 to
		// 6.
		curTempTextView.setText(mWeatherData.getData().getTemp_1());
		curWeather.setText(mWeatherData.getData().getWeather_1());
		curWindTextView.setText(mWeatherData.getData().getWind_1());

		// One timestamp feeds both the date text and the weekday, so the two cannot disagree if
		// the clock passes midnight in between.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String sDate = sFormat.format(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String weekString = getWeekDay(week);
		curDaTextView.setText(sDate);
		curWeekTextView.setText(weekString);

		// 2、填充天气列表
		initWeatherList();

		// The index container is looked up here but filled only later, when the request started in
		// onActivityCreated completes.
		mLinearLayoutExp = (LinearLayout) view
				.findViewById(R.id.fragment_weather_exp_container);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onActivityCreated runs after onCreateView, so mLinearLayoutExp is already set when the
		// index response arrives.
		super.onActivityCreated(savedInstanceState);

		// 生活指数
		getWeatherExponent(curDistrictString);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the fragment is destroyed.
		mQueue.stop();
	}

	/**
	 * Adds five rows for forecast days two to six, labelled with the weekdays after today. Each
	 * row gets weight 1.0, so the rows share the container's free space equally.
	 */
	private void initWeatherList() {
		Date date = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		int pic;
		String wString;

		// week is today's DAY_OF_WEEK, 1 to 7, so week + 1 to week + 5 can reach 12; getWeekDay
		// folds values above 7 back into range.
		wString = getWeekDay(week + 1);
		pic = getWeatherIconId(mWeatherData.getData().getWeather_2());
		ContentItemWeather view = new ContentItemWeather(getActivity());
		view.setParams(wString, pic, mWeatherData.getData().getTemp_2(),
				mWeatherData.getData().getWeather_2(), mWeatherData.getData()
						.getWind_2());
		view.updateView();
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		mLinearLayout.addView(view);

		wString = getWeekDay(week + 2);
		pic = getWeatherIconId(mWeatherData.getData().getWeather_3());
		ContentItemWeather view1 = new ContentItemWeather(getActivity());
		view1.setParams(wString, pic, mWeatherData.getData().getTemp_3(),
				mWeatherData.getData().getWeather_3(), mWeatherData.getData()
						.getWind_3());
		view1.updateView();
		view1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		mLinearLayout.addView(view1);

		wString = getWeekDay(week + 3);
		pic = getWeatherIconId(mWeatherData.getData().getWeather_4());
		ContentItemWeather view2 = new ContentItemWeather(getActivity());
		view2.setParams(wString, pic, mWeatherData.getData().getTemp_4(),
				mWeatherData.getData().getWeather_4(), mWeatherData.getData()
						.getWind_4());
		view2.updateView();
		view2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		mLinearLayout.addView(view2);

		wString = getWeekDay(week + 4);
		pic = getWeatherIconId(mWeatherData.getData().getWeather_5());
		ContentItemWeather view3 = new ContentItemWeather(getActivity());
		view3.setParams(wString, pic, mWeatherData.getData().getTemp_5(),
				mWeatherData.getData().getWeather_5(), mWeatherData.getData()
						.getWind_5());
		view3.updateView();
		view3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		mLinearLayout.addView(view3);

		wString = getWeekDay(week + 5);
		pic = getWeatherIconId(mWeatherData.getData().getWeather_6());
		ContentItemWeather view4 = new ContentItemWeather(getActivity());
		view4.setParams(wString, pic, mWeatherData.getData().getTemp_6(),
				mWeatherData.getData().getWeather_6(), mWeatherData.getData()
						.getWind_6());
		view4.updateView();
		view4.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		mLinearLayout.addView(view4);

	}

	/**
	 * Returns 0 when no branch matches, so no icon id is set. The first two words are tested only
	 * against the first character, while the other words may appear anywhere in the text. When
	 * several words occur, the earlier branch wins.
	 */
	private int getWeatherIconId(String weatherStatus) {
		int iconId = 0;
		if (weatherStatus.substring(0, 1).contains("晴")) {
			iconId = R.drawable.weather_sun;
		} else if (weatherStatus.substring(0, 1).contains("阴")) {
			iconId = R.drawable.weather_yin;
		} else if (weatherStatus.contains("云")) {
			iconId = R.drawable.weather_cloudy;
		} else if (weatherStatus.contains("雨")) {
			iconId = R.drawable.weather_rain;
		} else if (weatherStatus.contains("雪")) {
			iconId = R.drawable.weather_snow;
		}

		return iconId;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK numbers (1 is Sunday, 2 is Monday, through 7 for Saturday) to
	 * names. For example, on a Saturday week is 7, so week + 1 = 8 and 8 % 7 = 1 gives Sunday.
	 * Week + 5 on a Saturday is 12, and 12 % 7 = 5 gives Thursday. Any value still outside 1 to 7
	 * yields the empty string.
	 */
	private String getWeekDay(int week) {
		String week_String = "";

		if (week > 7) {
			week = week % 7;
		}

		if (2 == week)
			week_String = "星期一";
		else if (3 == week)
			week_String = "星期二";
		else if (4 == week)
			week_String = "星期三";
		else if (5 == week)
			week_String = "星期四";
		else if (6 == week)
			week_String = "星期五";
		else if (7 == week)
			week_String = "星期六";
		else if (1 == week)
			week_String = "星期日";
		return week_String;
	}

	/**
	 * Starts from wt_sunny, so text that matches none of the words still gets the sunny
	 * background. Branches are checked in order, so text containing both the word tested for
	 * wt_thumder and the word tested for wt_rain gets wt_thumder.
	 */
	private int getWeatherResourceId(String appearance) {
		int resourceId = R.drawable.wt_sunny;
		if (appearance.contains("晴")) {
			resourceId = R.drawable.wt_sunny;
		} else if (appearance.contains("阴") || appearance.contains("云")) {
			resourceId = R.drawable.wt_overcast;
		} else if (appearance.contains("雷")) {
			resourceId = R.drawable.wt_thumder;
		} else if (appearance.contains("雨")) {
			resourceId = R.drawable.wt_rain;
		} else if (appearance.contains("沙") || appearance.contains("尘")) {
			resourceId = R.drawable.wt_dust;
		} else if (appearance.contains("雪")) {
			resourceId = R.drawable.wt_snow;
		} else if (appearance.contains("霾") | appearance.contains("雾")) {
			resourceId = R.drawable.wt_haze;
		}
		return resourceId;
	}

	private void getWeatherExponent(String cuDistrictString) {
		// The district comes from the parameter, not from the field; results reach
		// mLinearLayoutExp through updateWeatherExpView.
		WeatherManager_new.getInstance().getWeatherExponent(mQueue,
				cuDistrictString, new GetDataListener<Weather_Exponent>() {
					@Override
					public void onGetStarted() {
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Weather_Exponent data) {
						// The answer can come after the screen was left.
						if (isViewDestroyed()) {
							return;
						}
						if (result.isSuccess()) {
							updateWeatherExpView(data);
						} else {
							// Failure only shows a toast; the index area stays empty.
							Toast.makeText(getActivity(),
									R.string.error_network, Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}

	/**
	 * Appends nine advice rows, each followed by a divider that is full width, as tall as
	 * content_list_divide_height, with 10 px margins above and below. All dividers share one
	 * LayoutParams object, and a divider also follows the last row. Rows are added after whatever
	 * the container already holds.
	 */
	protected void updateWeatherExpView(Weather_Exponent data) {
		ContentItemWeatherExp view = new ContentItemWeatherExp(getActivity());
		view.setParams(R.drawable.exp_aircondition, data.getData().getAc_name(), 
					data.getData().getAc_hint(), data.getData().getAc_des());
		view.updateView();
		LayoutParams params  = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.content_list_divide_height));//创建分割线params
		params.setMargins(0, 10, 0, 10);//设置分割线margin
		mLinearLayoutExp.addView(view);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view1 = new ContentItemWeatherExp(getActivity());
		view1.setParams(R.drawable.exp_sport, data.getData().getCl_name(), 
					data.getData().getCl_hint(), data.getData().getCl_des());
		view1.updateView();
		mLinearLayoutExp.addView(view1);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view2 = new ContentItemWeatherExp(getActivity());
		view2.setParams(R.drawable.exp_dressing, data.getData().getCt_name(), 
				data.getData().getCt_hint(), data.getData().getCt_des());
		view2.updateView();
		mLinearLayoutExp.addView(view2);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view3 = new ContentItemWeatherExp(getActivity());
		view3.setParams(R.drawable.exp_sunscreen, data.getData().getFs_name(), 
				data.getData().getFs_hint(), data.getData().getFs_des());
		view3.updateView();
		mLinearLayoutExp.addView(view3);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view4 = new ContentItemWeatherExp(getActivity());
		view4.setParams(R.drawable.exp_cold, data.getData().getGm_name(), 
				data.getData().getGm_hint(), data.getData().getGm_des());
		view4.updateView();
		mLinearLayoutExp.addView(view4);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view5 = new ContentItemWeatherExp(getActivity());
		view5.setParams(R.drawable.exp_traffic, data.getData().getJt_name(), 
				data.getData().getJt_hint(), data.getData().getJt_des());
		view5.updateView();
		mLinearLayoutExp.addView(view5);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view6 = new ContentItemWeatherExp(getActivity());
		view6.setParams(R.drawable.exp_beer, data.getData().getPj_name(), 
				data.getData().getPj_hint(), data.getData().getPj_des());
		view6.updateView();
		mLinearLayoutExp.addView(view6);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view7 = new ContentItemWeatherExp(getActivity());
		view7.setParams(R.drawable.exp_air, data.getData().getPl_name(), 
				data.getData().getPl_hint(), data.getData().getPl_des());
		view7.updateView();
		mLinearLayoutExp.addView(view7);
		mLinearLayoutExp.addView(getDivderView(), params);
		
		ContentItemWeatherExp view8 = new ContentItemWeatherExp(getActivity());
		view8.setParams(R.drawable.exp_cleancar, data.getData().getXc_name(), 
				data.getData().getXc_hint(), data.getData().getXc_des());
		view8.updateView();
		mLinearLayoutExp.addView(view8);
		mLinearLayoutExp.addView(getDivderView(), params);
		
	}
	
	/**
	 * A plain TextView with the theme colour as background serves as the divider line; its size
	 * and margins come from the params passed to addView.
	 */
	private TextView getDivderView() {
		TextView tv = new TextView(getActivity());
		tv.setBackgroundResource(R.color.theme_color);
		return tv;
	}

}
