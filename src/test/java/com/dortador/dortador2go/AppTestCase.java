package com.dortador.dortador2go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.activitys.SplashActivity;
import com.dortador.dortador2go.db.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * Runs the app as its launcher starts it, under Robolectric, against the stand-in server: each
 * test gets a fresh server and a fresh app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StandInServer server;
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// DbManager keeps its first context in a static field; each test's app has its own.
		Field singleton = DbManager.class.getDeclaredField("dbmanager");
		singleton.setAccessible(true);
		singleton.set(null, null);
		server = StandInServer.start(0);
		System.setProperty("dortador.server", server.origin());
	}

	@After
	public void stopServer() {
		System.clearProperty("dortador.server");
		server.stop();
	}

	/** Launches SplashActivity, as the launcher does, and follows the app to Home. */
	protected MainActivity launchToHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return follow(MainActivity.class);
	}

	/** Waits until the app starts an activity of the type, then creates and shows it. */
	protected <T extends Activity> T follow(Class<T> type) {
		Intent intent = startedIntent(type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the app asks to start an activity of the type; other requests are passed over. */
	protected Intent startedIntent(final Class<? extends Activity> type) {
		return waitFor(() -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (type.getName().equals(next.getComponent().getClassName())) {
					return next;
				}
			}
			return null;
		});
	}

	/** Lets the app's main thread and its background requests run until the value is there. */
	protected static <T> T waitFor(Supplier<T> value) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T result = value.get();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** The drawer's group titles as they show, the hidden ones left out. */
	protected static List<String> drawerEntries(MainActivity main) {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.list_slidermenu);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
			View group = drawer.getExpandableListAdapter().getGroupView(i, false, null, drawer);
			if (group.getVisibility() == View.VISIBLE) {
				entries.add(((TextView) group.findViewById(R.id.drawer_itemName)).getText().toString());
			}
		}
		return entries;
	}

	/** The title the custom action bar shows. */
	protected static String title(MainActivity main) {
		return ((TextView) main.mCustomView.findViewById(R.id.title_text)).getText().toString();
	}
}
