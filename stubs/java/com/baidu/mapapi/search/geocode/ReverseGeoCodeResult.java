// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (the SDK
// can't be had): the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String district;
		public String street;
		public String streetNumber;
	}

	private final AddressComponent mAddressDetail = new AddressComponent();

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
