package com.welravio.app.digitalcity.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a category tab opens: handed to the content fragments as the Parcelable
 * "INTENT_KEY_PARAM" and used as the key of the providers' caches. The key is the object itself,
 * as each request builds its own target, so a screen opened anew fetches again.
 */
public class CategoryTargetView implements Parcelable {

	private String id;
	private String menuId;
	private String type;
	private String flavor;
	private FilterItem[] filters;

	public CategoryTargetView() {
	}

	public CategoryTargetView(String flavor) {
		this.flavor = flavor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getType() {
		return type;
	}

	public String getFlavor() {
		return flavor;
	}

	public FilterItem[] getFilters() {
		return filters;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(menuId);
		dest.writeString(type);
		dest.writeString(flavor);
		dest.writeSerializable(filters);
	}

	public static final Parcelable.Creator<CategoryTargetView> CREATOR = new Parcelable.Creator<CategoryTargetView>() {

		@Override
		public CategoryTargetView createFromParcel(Parcel source) {
			CategoryTargetView tv = new CategoryTargetView();
			tv.id = source.readString();
			tv.menuId = source.readString();
			tv.type = source.readString();
			tv.flavor = source.readString();
			tv.filters = (FilterItem[]) source.readSerializable();
			return tv;
		}

		@Override
		public CategoryTargetView[] newArray(int size) {
			return new CategoryTargetView[size];
		}
	};
}
