package com.welravio.app.digitalcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The article screens' tests: a fresh member logged in as LoginActivity leaves it, the screens
 * started with the extras their list taps put in, and the server asked directly what it holds.
 */
public abstract class ArticleTestBase extends AppTestBase {

	static JsonObject summary(String id) throws Exception {
		return feed("summary", "{\"mode\":\"summary\",\"id\":\"" + id + "\"}").getAsJsonObject("content");
	}

	/** Starts a summary screen with the extras ListContentFragment/TabIndexFragment put in. */
	static <T extends Activity> T open(Class<T> cls, String id, String menuId, String modelId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		i.putExtra("INTENT_KEY_PARAM", id);
		i.putExtra("modeId", modelId);
		i.putExtra("INTENT_KEY_MENU_ID", menuId);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Starts the screen that the activity started last, with its intent. */
	static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** Lets the main looper's clock run on, for posted delays and animations. */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
