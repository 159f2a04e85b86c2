package com.eltevel.bigsamllchange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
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
				Intent next = shadowOf(screen).getNextStartedActivity();
				waitFor(() -> !server.requests("clk.", "/clk/").isEmpty(), 10000);
				if (next != null) {
					Activity browser = open(next);
					WebView page = findWebView(browser.getWindow().getDecorView());
					System.out.println("   tapped the banner: " + browser.getClass().getSimpleName() + " shows "
							+ (page == null ? "" : shadowOf(page).getLastLoadedUrl()));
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

	/** A tap on an ad: a page's first link, or a click on the view. */
	public static void tap(View view) {
		if (view instanceof WebView) {
			Browser.tapLink((WebView) view);
		} else {
			view.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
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
