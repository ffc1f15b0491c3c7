/*
 * Holds six days of forecast as parallel numbered fields: day n's sky text, temperature and wind
 * are weather_n, temp_n and wind_n, all kept as text. Nothing here checks or converts them, and
 * any of them may be null.
 */
package com.welravio.app.digitalcity.bean.weather;

import java.io.Serializable;

/**
 * Six days of weather: {data:{weather_1..6, temp_1..6, wind_1..6}}, day 1 being today.
 * Serializable, as WeatherFragment gets it in its arguments ("data").
 */
public class Weather_new implements Serializable {

	/**
	 * The id is set explicitly, so Java does not derive it from the class shape. Adding a field
	 * keeps older serialized copies readable, with the new field left null.
	 */
	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Data must be serializable too, because serializing Weather_new also writes its data field.
	 * Without it, writing the outer object throws NotSerializableException.
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private String weather_1;
		private String weather_2;
		private String weather_3;
		private String weather_4;
		private String weather_5;
		private String weather_6;
		private String temp_1;
		private String temp_2;
		private String temp_3;
		private String temp_4;
		private String temp_5;
		private String temp_6;
		private String wind_1;
		private String wind_2;
		private String wind_3;
		private String wind_4;
		private String wind_5;
		private String wind_6;

		public String getWeather_1() {
			return weather_1;
		}

		public String getWeather_2() {
			return weather_2;
		}

		public String getWeather_3() {
			return weather_3;
		}

		public String getWeather_4() {
			return weather_4;
		}

		public String getWeather_5() {
			return weather_5;
		}

		public String getWeather_6() {
			return weather_6;
		}

		public String getTemp_1() {
			return temp_1;
		}

		public String getTemp_2() {
			return temp_2;
		}

		public String getTemp_3() {
			return temp_3;
		}

		public String getTemp_4() {
			return temp_4;
		}

		public String getTemp_5() {
			return temp_5;
		}

		public String getTemp_6() {
			return temp_6;
		}

		public String getWind_1() {
			return wind_1;
		}

		public String getWind_2() {
			return wind_2;
		}

		public String getWind_3() {
			return wind_3;
		}

		public String getWind_4() {
			return wind_4;
		}

		public String getWind_5() {
			return wind_5;
		}

		public String getWind_6() {
			return wind_6;
		}
	}
}
