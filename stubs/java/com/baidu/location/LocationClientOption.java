// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (the SDK can't be
// had): the options are kept but change nothing, as the position comes from a setting.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpanMillis) {
	}
}
