/*
 * Parsed from JSON and also passed between screens through a Parcel. writeToParcel and
 * createFromParcel must handle the same fields in the same order. The nested target is parceled
 * through its own CREATOR, so adding a field means changing both methods in step.
 */
package com.welravio.app.digitalcity.bean.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a menu: texts, icon image name (leftIcon), code and its target. Parcelable, since
 * the side menus get their items as a Parcelable ArrayList.
 */
public class MenuItem implements Parcelable {

	private String title;
	private String subTitle;
	private String description;
	private String leftIcon;
	private String code;
	/**
	 * The JSON key "default" is a Java keyword, so the annotation maps it onto isDefault.
	 */
	@SerializedName("default")
	private boolean isDefault;
	private MenuTargetView targetView;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLeftIcon() {
		return leftIcon;
	}

	public void setLeftIcon(String leftIcon) {
		this.leftIcon = leftIcon;
	}

	public String getCode() {
		return code;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public MenuTargetView getTargetView() {
		return targetView;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeString(description);
		dest.writeString(leftIcon);
		dest.writeString(code);
		// Parcel has no boolean write here, so the flag goes out as 1 or 0 and is read back as
		// readInt() == 1.
		dest.writeInt(isDefault ? 1 : 0);
		// writeParcelable writes the class name before the fields and accepts null, so an item
		// without a target still parcels.
		dest.writeParcelable(targetView, flags);
	}

	public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {

		@Override
		public MenuItem createFromParcel(Parcel source) {
			// Built with the implicit no-argument constructor; the fields are then filled directly
			// in write order.
			MenuItem item = new MenuItem();
			item.title = source.readString();
			item.subTitle = source.readString();
			item.description = source.readString();
			item.leftIcon = source.readString();
			item.code = source.readString();
			item.isDefault = source.readInt() == 1;
			// The class loader lets the Parcel find MenuTargetView's CREATOR. A null target comes
			// back as null.
			item.targetView = source.readParcelable(MenuTargetView.class.getClassLoader());
			return item;
		}

		@Override
		public MenuItem[] newArray(int size) {
			return new MenuItem[size];
		}
	};
}
