package com.welravio.app.digitalcity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the launcher activity that the manifest names, lets it load its data from the
 * stand-in server, prints the visible text of the screen and writes target/screens/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsHomeSectionsFromServer() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		final View root = activity.getWindow().getDecorView();
		// the home tab's news rows come from the server's "home" answer
		waitFor("home sections", () -> visibleText(root).contains("青川要闻"));
		String text = visibleText(root);
		System.out.println("---- screen text ----\n" + text + "---------------------");

		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(new File(dir, "start.png").length() > 0);
		// the gallery, the service grid and the news rows, each from the server's "home" sections
		assertTrue(text.contains("青川文化旅游节 邀您共赴山水之约"));
		assertTrue(text.contains("自行车"));
		assertTrue(text.contains("青川市政府常务会议研究部署夏季防汛工作"));
	}
}
