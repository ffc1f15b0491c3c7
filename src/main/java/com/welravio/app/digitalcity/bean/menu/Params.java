package com.welravio.app.digitalcity.bean.menu;

/**
 * Parameters of a menu target: the id sent with the "category" request, a sub flavor
 * (weather, yaoyaole, intvitecode...) and a link. Value equals/hashCode, as part of the
 * MenuTargetView cache key; MenuTargetView writes these fields into its parcel.
 */
public class Params {

	private String id;
	private String flavor;
	private String linkUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlavor() {
		return flavor;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Params)) {
			return false;
		}
		Params other = (Params) o;
		return same(id, other.id) && same(flavor, other.flavor) && same(linkUrl, other.linkUrl);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { id, flavor, linkUrl });
	}

	static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	void writeToParcel(android.os.Parcel dest) {
		dest.writeString(id);
		dest.writeString(flavor);
		dest.writeString(linkUrl);
	}

	static Params readFromParcel(android.os.Parcel source) {
		Params p = new Params();
		p.id = source.readString();
		p.flavor = source.readString();
		p.linkUrl = source.readString();
		return p;
	}
}
