package com.welravio.app.digitalcity;

import android.view.View;

import com.welravio.app.digitalcity.activity.MainActivity_new;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TabsTest extends AppTestBase {

	@Test
	public void explore() throws Exception {
		ShadowLog.stream = System.out;
		final MainActivity_new a = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		final View root = a.getWindow().getDecorView();
		waitFor("home", () -> visibleText(root).contains("青川要闻"));
		int[] ids = {R.id.tab_video_linear, R.id.tab_disappear_linear, R.id.tab_eachhelp_linear, R.id.tab_personal_linear};
		for (int id : ids) {
			a.findViewById(id).performClick();
			for (int i = 0; i < 150; i++) {
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("==== TAB " + id + "\n" + visibleText(root));
		}
	}
}
