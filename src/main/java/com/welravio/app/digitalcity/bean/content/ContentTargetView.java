package com.welravio.app.digitalcity.bean.content;

import java.io.Serializable;
import java.util.Arrays;

/**
 * What a content item opens (its summary). Travels inside the Serializable ContentItem and is
 * the key of the summary cache, so it has value equals/hashCode.
 * videoUrl is Base64 text (decoded with Base64Coder).
 */
public class ContentTargetView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String menuId;
	private String modelId;
	private String type;
	private String linkUrl;
	private String videoUrl;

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

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getType() {
		return type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ContentTargetView)) {
			return false;
		}
		ContentTargetView other = (ContentTargetView) o;
		return Arrays.equals(values(), other.values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}

	private Object[] values() {
		return new Object[] { id, menuId, modelId, type, linkUrl, videoUrl };
	}
}
