package com.welravio.app.digitalcity.bean.index;

/**
 * Answer of the "home" request: {content:{dataModel:[DataModelItems]}}, one entry per block of
 * the home tab.
 */
public class IndexData {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private DataModelItems[] dataModel;

		public DataModelItems[] getDataModel() {
			return dataModel;
		}
	}
}
