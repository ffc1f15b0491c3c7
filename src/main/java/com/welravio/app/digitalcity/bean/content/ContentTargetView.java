package com.welravio.app.digitalcity.bean.content;

import java.io.Serializable;

/**
 * What a content item opens (its summary). Travels inside the Serializable ContentItem and is
 * the key of the summary cache; the key is the object itself, as each request builds its own.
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
}
