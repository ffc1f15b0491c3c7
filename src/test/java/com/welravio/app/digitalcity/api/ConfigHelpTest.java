package com.welravio.app.digitalcity.api;

import static org.junit.Assert.assertEquals;

import com.welravio.app.digitalcity.AppTestBase;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.activity.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The remote config, loaded through an activity's lifecycle into ConfigManager and saved, and image URLs on its bases. */
public class ConfigHelpTest extends AppTestBase {

	@Test
	public void configIsFetchedAndSavedAgainAfterLeavingTheApp() {
		ActivityController<FeedBackActivity> controller =
				Robolectric.buildActivity(FeedBackActivity.class).setup();
		assertEquals("http://app.digitalcity.example/feed/content",
				ConfigManager.instance().getUrlById(Constants.K_TH_JX_FEED_CONTENT));

		// back from the background, the config is fetched and saved again
		final File saved = controller.get().getFileStreamPath(Constants.CONFIG_SAVE_FILENAME);
		saved.delete();
		controller.userLeaving().pause().stop().restart().start().resume();
		waitFor("config fetched again", () -> saved.exists());
		assertEquals("http://app.digitalcity.example/images/",
				ConfigManager.instance().getUrlById(Constants.K_TH_JX_FEED_CONTENT_IMAGES));
	}

	@Test
	public void absoluteImageUrlsKeepTheirOwnHost() {
		assertEquals("https://cdn.example/a.png",
				FeedApi.getImageUrl("http://app.digitalcity.example/images/", "https://cdn.example/a.png"));
	}
}
