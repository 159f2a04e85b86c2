package com.eltevel.bigsamllchange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/**
 * The start: brings up the stand-in ad server with a config for the app's banner slot, launches the
 * manifest's launcher activity under Robolectric, prints the texts on screen and writes it to
 * target/screens/main.png. Keys given in -Dkeys (e.g. 1234.5S: digits, '.', 'S' for 保存) are pressed on the
 * keypad, then each menu screen is opened as a user would and written beside it; on the table screen the
 * banner is tapped, which opens the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static final String APP_ID = "YOUR_MYWORK_APP_ID";

	@Test
	public void start() throws Exception {
		int type = Integer.parseInt(System.getProperty("type", "").isEmpty() ? "89" : System.getProperty("type"));
		AdServer server = AdServer.start().reset().putConfig(APP_ID, Networks.config(Networks.ration(type)));
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");

		phone();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity main = open(launch);
		AdapterView<?> keypad = (AdapterView<?>) main.findViewById(R.id.gridview);
		for (char key : System.getProperty("keys", "").toCharArray()) {
			int position = key == 'S' ? 14 : key == '.' ? 10 : key == '0' ? 9 : key - '1';
			keypad.performItemClick(null, position, position);
		}
		show(main, "main");

		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		String[] names = { "table", "settings", "records" };
		for (int i = 0; i < names.length; i++) {
			main.onOptionsItemSelected(menu.getItem(i));
			Activity screen = open(shadowOf(main).getNextStartedActivity());
			View slot = screen.findViewById(R.id.adv_lay);
			if (slot != null) {
				waitFor(() -> adView(slot) != null, 10000);
				System.out.println("   banner: " + describe(adView(slot)));
			}
			show(screen, names[i]);
			if (i == 0 && adView(slot) != null) {
				tap(adView(slot));
				waitFor(() -> !server.requests("clk.", "/clk/").isEmpty(), 10000);
				Intent next = shadowOf(screen).getNextStartedActivity();
				Intent service = shadowOf(screen).getNextStartedService();
				if (next != null && next.getComponent() != null) {
					Activity browser = open(next);
					WebView page = findWebView(browser.getWindow().getDecorView());
					System.out.println("   tapped the banner: " + browser.getClass().getSimpleName() + " shows "
							+ (page == null ? "" : shadowOf(page).getLastLoadedUrl()));
				} else if (next != null) {
					// an intent for another app (the device's browser): what it asks for
					System.out.println("   tapped the banner: " + next.getAction() + " " + next.getData());
				} else if (service != null) {
					System.out.println("   tapped the banner: started " + service.getComponent().getShortClassName() + " "
							+ service.getStringExtra("mogo_link"));
				} else {
					System.out.println("   tapped the banner: nothing opened");
				}
			}
		}
		received(server);
	}

	/** What the stand-in ad server received: the SDK's counts, and each network's requests. */
	public static void received(AdServer server) {
		System.out.println("== what the stand-in ad server received");
		java.util.Map<String, Integer> seen = new java.util.TreeMap<>();
		for (AdServer.Request r : server.requests("", "")) {
			String path = r.path.length() > 1 ? r.path.substring(0, r.path.indexOf('/', 1) < 0 ? r.path.length()
					: r.path.indexOf('/', 1)) : r.path;
			seen.merge(r.method + " " + r.host + path, 1, Integer::sum);
		}
		seen.forEach((k, n) -> System.out.println("   " + k + ": " + n));
	}

	/** The device is a phone: a SIM card (operator 46000) and a mobile network that tells its name. */
	public static void phone() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		ReflectionHelpers.setField(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
	}

	private static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** What the window manager tells an activity's views once its window is on screen. */
	public static void shown(Activity activity) {
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
	}

	/** Runs the main looper, with real time for the SDK's threads, until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** The ad view in a banner slot: the slot's deepest first child, once one is there. */
	public static View adView(View slot) {
		WebView web = findWebView(slot);
		if (web != null) {
			return web;
		}
		View view = slot instanceof ViewGroup && ((ViewGroup) slot).getChildCount() > 0 ? ((ViewGroup) slot).getChildAt(0) : null;
		while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return view instanceof ViewGroup ? null : view;
	}

	/** What an ad view shows: a page's text or address, a text, or the kind of view. */
	public static String describe(View view) {
		if (view instanceof WebView) {
			org.robolectric.shadows.ShadowWebView web = shadowOf((WebView) view);
			if (web.getLastLoadDataWithBaseURL() != null) {
				return web.getLastLoadDataWithBaseURL().data;
			}
			return web.getLastLoadData() != null ? web.getLastLoadData().data : "page " + web.getLastLoadedUrl();
		}
		return view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(view);
	}

	/**
	 * A tap on an ad: a finger down and up on the view's middle, through its window (given to the view itself,
	 * at the middle of the size it measured, when it was laid out with no size, as Robolectric lays out
	 * WebViews); on a page, then its first link.
	 */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		boolean laidOut = view.getWidth() > 0 && view.getHeight() > 0;
		float x = laidOut ? at[0] + view.getWidth() / 2f : view.getMeasuredWidth() / 2f;
		float y = laidOut ? at[1] + view.getHeight() / 2f : view.getMeasuredHeight() / 2f;
		View target = laidOut ? view.getRootView() : view;
		long now = android.os.SystemClock.uptimeMillis();
		target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		if (view instanceof WebView) {
			Browser.tapLink((WebView) view);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static WebView findWebView(View view) {
		return find(view, WebView.class);
	}

	/** The first view of that kind in a view tree, depth first. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void show(Activity activity, String name) throws Exception {
		shown(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   -> " + file);
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
