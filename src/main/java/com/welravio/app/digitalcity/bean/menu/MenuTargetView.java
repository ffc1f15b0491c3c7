/*
 * Menu target used both as a Parcel payload and as a hash key. equals and hashCode compare the
 * same four fields, flavor, type, title and params, so two separately parsed targets with equal
 * values find the same cache entry. The parcel writes params behind a presence flag, so a null
 * params survives the round trip.
 */
package com.welravio.app.digitalcity.bean.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a menu item opens: flavor (the screen), type, title and params. Parcelable (passed as
 * "INTENT_KEY_MENU_TARGETVIEW") and, with value equals/hashCode, the key of the category cache.
 */
public class MenuTargetView implements Parcelable {

	private String flavor;
	private String type;
	private String title;
	private Params params;

	public String getFlavor() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MenuTargetView)) {
			return false;
		}
		MenuTargetView other = (MenuTargetView) o;
		// Params.same treats two nulls as equal and otherwise calls equals, so targets with
		// missing fields still compare by value.
		return Params.same(flavor, other.flavor) && Params.same(type, other.type)
				&& Params.same(title, other.title) && Params.same(params, other.params);
	}

	@Override
	public int hashCode() {
		// Hashing the same four fields that equals checks keeps equal targets in the same hash
		// bucket.
		return java.util.Arrays.hashCode(new Object[] { flavor, type, title, params });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(flavor);
		dest.writeString(type);
		dest.writeString(title);
		// A 0 flag means params is null and nothing follows. A 1 flag means three strings follow:
		// id, flavor and linkUrl.
		dest.writeInt(params == null ? 0 : 1);
		if (params != null) {
			params.writeToParcel(dest);
		}
	}

	public static final Parcelable.Creator<MenuTargetView> CREATOR = new Parcelable.Creator<MenuTargetView>() {

		@Override
		public MenuTargetView createFromParcel(Parcel source) {
			MenuTargetView tv = new MenuTargetView();
			tv.flavor = source.readString();
			tv.type = source.readString();
			tv.title = source.readString();
			// The flag must be read before the params strings; skipping it would shift every later
			// read by one value.
			if (source.readInt() == 1) {
				tv.params = Params.readFromParcel(source);
			}
			return tv;
		}

		@Override
		public MenuTargetView[] newArray(int size) {
			return new MenuTargetView[size];
		}
	};
}
