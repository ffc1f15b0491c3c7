package com.welravio.app.digitalcity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ExploreI5Test extends AppTestBase {
	@Test
	public void explore() throws Exception {
		ShadowLog.stream = System.out;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SummaryNewsActivity_lyg.class);
		i.putExtra("INTENT_KEY_PARAM", "n3");
		i.putExtra("modeId", "1");
		i.putExtra("INTENT_KEY_MENU_ID", "news");
		final Activity a = Robolectric.buildActivity(SummaryNewsActivity_lyg.class, i).setup().get();
		final View root = a.getWindow().getDecorView();
		waitFor("summary", () -> visibleText(root).contains("高铁新城"));
		for (int k = 0; k < 60; k++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20);} 
		System.out.println("==== SCREEN\n" + visibleText(root));
	}
}
