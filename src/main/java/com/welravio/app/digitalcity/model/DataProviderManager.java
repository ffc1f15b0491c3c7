/*
 * Clears cached provider data, which here means resetting only the menu provider.
 */
package com.welravio.app.digitalcity.model;

public class DataProviderManager {

	public DataProviderManager() {

	}

	/* 清除所有的数据 */
	public void cleanAllData() {
		if (DataProviderMenu.getInstance() != null) {
			DataProviderMenu.getInstance().finsh();
		}
	}
}
