package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.welravio.app.digitalcity.activity.DownloadContentActivity;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.common.DownloadManager;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The download screen (the personal tab's "我的下载") with a video downloaded from the feed server. */
public class DownloadTest extends AppTestBase {
	/** DownloadContentFragment's delete / done menu item. */
	private static final int MENU_DEL = android.view.Menu.FIRST + 1;
	private static final String VIDEO = "http://app.digitalcity.example/video/";

	@Test
	public void downloadedVideoIsListedAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		Intent intent = AudioTest.tapToStart(main, R.id.tab_personal_linear, "我的下载");
		// the screen is for signed-in users
		PreferenceUtil.getInstance(app).setBoolean("preference_key_is_login", true);
		try {
			// two unfinished downloads, as the manager finds them in the download folder
			File file = new File(MyApplication.VIDEO_DOWNLOAD_DIR, "v1_2.mp4");
			File missing = new File(MyApplication.VIDEO_DOWNLOAD_DIR, "gone.flv");
			List<DownLoadItem> unfinished = DownloadManager.instance(app).getDownloadNotOverList();
			unfinished.add(new DownLoadItem(VIDEO + "v1_2.mp4", file.getPath(), "pause"));
			unfinished.add(new DownLoadItem("http://app.digitalcity.example/media/gone.flv", missing.getPath(), "pause"));
			DownloadContentActivity a = Robolectric.buildActivity(DownloadContentActivity.class, intent).setup().get();
			final GridView downloading = grid(a, "downloading");
			// a tap on an unfinished row starts it again: one comes from the server, the other is not there
			refreshed(downloading);
			downloading.performItemClick(downloading.getChildAt(1), 1, 0);
			downloading.performItemClick(downloading.getChildAt(0), 0, 0);
			// the two run at once: wait until the failed row shows and the finished one has left the list
			waitFor("failed row, finished row gone", () -> {
				String rows = refreshed(downloading);
				return rows.contains(missing.getName() + "\n下载失败") && !rows.contains(file.getName());
			});
			find(a.findViewById(R.id.indicator), "已下载").performClick();
			final GridView grid = grid(a, "downloaded");
			waitFor("downloaded row", () -> refreshed(grid).contains(file.getName() + "\n已下载"));
			assertEquals(2048, file.length());
			assertFalse(visibleText(grid).contains(missing.getName()));

			// delete: the menu item turns on checking, a check and "done" ask, OK deletes
			shadowOf(a).clickMenuItem(MENU_DEL);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			shadowOf(a).clickMenuItem(MENU_DEL);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertFalse(file.exists());
			assertFalse(visibleText(grid).contains(file.getName()));
		} finally {
			PreferenceUtil.getInstance(app).setBoolean("preference_key_is_login", false);
		}
	}

	/** The text of the page's grid after its once-a-second refresh. */
	private static String refreshed(GridView grid) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return visibleText(grid);
	}

	private static GridView grid(DownloadContentActivity a, String flavor) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (flavor.equals(f.getArguments().getString("INTENT_KEY_PARAM"))) {
				return (GridView) f.getView().findViewById(R.id.id_content_gridview);
			}
		}
		throw new AssertionError("no page " + flavor);
	}
}
