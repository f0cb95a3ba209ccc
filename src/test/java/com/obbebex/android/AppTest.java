package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbebex.android.service.ThreadManager;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.server.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the API replacement runs on this machine, with fresh data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The screens that start built, closed after each test. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void resetData() {
		ApiServer.reset();
	}

	/**
	 * Closes the screens, so that their countdowns stop, and waits for the requests: an answer that
	 * reached the main looper after the test would run while the next test's environment is set up.
	 */
	@After
	public void closeScreens() throws Exception {
		AppManager.getAppManager().finishAllActivity();
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
		settle();
	}

	/** Waits until no request has been running for three polls in a row, their answers handled. */
	public static void settle() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getPool();
		final int[] quiet = { 0 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				quiet[0] = pool.getActiveCount() == 0 ? quiet[0] + 1 : 0;
				return quiet[0] == 3;
			}
		});
	}

	/** Runs the main looper until the condition holds: the app's requests answer from pool threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** 查看更多 when the page's answer can't be read: the button comes back to ask for that page again. */
	public static void failedPage(final TextView more, String api) throws Exception {
		ApiServer.breakNext(api);
		more.performClick();
		assertEquals("加载中...", more.getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return more.getText().toString().equals("查看更多");
			}
		});
		assertTrue(more.isEnabled());
	}

	/** A pull on the list whose answer can't be read, until the list is back to its pull state. */
	public static void failedPull(ListView list, String api) throws Exception {
		ApiServer.breakNext(api);
		ActivitiesTest.pull(list);
		assertEquals("正在刷新...", text(list, R.id.state_tv));
		waitForText(list, R.id.state_tv, "下拉刷新");
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitForText(final View root, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	/** Waits until the list holds count rows, header and footer rows among them. */
	public static void waitForCount(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void waitFinishing(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Waits until the screen has started another one. */
	public static void waitForStarted(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
	}

	/** Logs a user in through LoginActivity and login.php. */
	public static void loginAs(String phone, String pass) throws Exception {
		loginAs(null, phone, pass);
	}

	/** Logs a user in through the LoginActivity that the intent starts (null: the plain one), and returns it. */
	public static Activity loginAs(Intent intent, String phone, String pass) throws Exception {
		Activity login = start(com.obbebex.android.activity.LoginActivity.class, intent);
		type(login, R.id.phone, phone);
		type(login, R.id.pass, pass);
		click(login, R.id.login_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SessionManager.isLogin(RuntimeEnvironment.getApplication());
			}
		});
		return login;
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		}
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** The activity that the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}
}
