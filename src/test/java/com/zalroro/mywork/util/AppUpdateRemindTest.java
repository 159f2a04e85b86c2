/*
 * Tests MyworkAppUpdateRemind against the /avr/ version check on AdServer. checkUpdate asks for
 * the latest version and shows a dialog titled with it. Confirming starts UpdateService with the
 * APK link, and the test runs that service on to the installer intent. UpdateCheck.latest sets the
 * version the server reports, and the listener writes each callback into calls. The tests also fix
 * two rules: only manualCheckUpdate tells the user there is no update, and the automatic check
 * shows its dialog at most once a day, while the manual check shows one every time.
 */
package com.zalroro.mywork.util;

import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalroro.mywork.controller.listener.MyworkUpdateListener;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.model.obj.UpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.UpdateCheck;

/** S7 the app-update reminder: check, dialog, download to the installer; no newer version; once a day. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateRemindTest {
	/**
	 * The app's package appears both in the check path and in the APK name.
	 */
	static final String PKG = "com.eltevel.bigsamllchange";
	AdServer server;
	Activity activity;
	final List<String> calls = new CopyOnWriteArrayList<>();
	MyworkAppUpdateRemind remind;

	@Before
	public void serve() throws Exception {
		server = AdServer.start().reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A fresh reminder is created per test. Its listener records found with the version,
		// confirm with the app name, and none and cancel bare, so calls reads in order.
		remind = new MyworkAppUpdateRemind(activity, "update", new MyworkUpdateListener() {
			public void onUpdateFound(UpdateInfo info) {
				calls.add("found " + info.version);
			}

			public void onNoUpdate() {
				calls.add("none");
			}

			public void onUpdateConfirm(UpdateInfo info) {
				calls.add("confirm " + info.appName);
			}

			public void onUpdateCancel(UpdateInfo info) {
				calls.add("cancel");
			}
		});
	}

	@Test
	public void aNewerVersionShowsItsDialogAndConfirmDownloadsTheApkToTheInstaller() throws Exception {
		remind.checkUpdate();
		// The dialog appears only once the server has answered, so the test waits for it.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
		AdServer.Request check = server.requests("cfg.", "/avr/").get(0);
		// The regex fixes only the shape of the path after the device id: 27 zeros, ten digits,
		// then one of 0, 1 or 2.
		assertTrue(check.path, check.path.matches("/avr/" + PKG + "/" + GetUserInfo.getDeviceID(activity)
				+ "/0{27}/\\d{10}/[012]"));
		assertEquals("1", check.param("ver"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirm handler's work is posted to the main looper; idling it lets the service
		// start be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Application app = activity.getApplication();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// The APK link is built from the check's host, the package and version 2.
		assertEquals("http://" + check.host + "/apk/" + PKG + "-2.apk", start.getStringExtra("mogo_link"));
		assertEquals(Arrays.asList("found 2.0", "confirm 大小写转换"), calls);

		// Robolectric records the service start but does not run it, so the test builds and starts
		// the service from the captured intent.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
		File apk = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
		// The saved file must hold exactly the body the server gives for that APK path.
		assertEquals("PK stand-in APK /apk/" + PKG + "-2.apk", new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void noNewerVersionShowsNoDialogAndOnlyTheManualCheckSaysSo() throws Exception {
		// The latest version is set to 1, the same ver the check sends, so no dialog should
		// follow.
		UpdateCheck.latest(PKG, 1);
		remind.checkUpdate();
		// Awaiting the automatic check first shows that it stays silent: calls ends with a single
		// none and one toast, both from the manual check.
		server.await("cfg.", "/avr/", 1, 5000);
		remind.manualCheckUpdate();
		assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
		assertEquals(Arrays.asList("none"), calls);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Both checks reached the server, but no dialog was ever shown.
		assertEquals(2, server.requests("cfg.", "/avr/").size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theAutomaticCheckRemindsOnceADayTheManualCheckEveryTime() throws Exception {
		remind.checkUpdate();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the first dialog records cancel.
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		remind.checkUpdate();
		// The second automatic check still asks the server, but within the day it shows nothing
		// and only logs under the SDK tag.
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("adidasmege SDK").stream()
				.anyMatch(log -> log.msg.equals("MyworkAppUpdateRemind reminded within a day")), 10000));
		remind.manualCheckUpdate();
		// The manual check ignores the daily limit and puts up a new dialog, which makes three
		// /avr/ requests in all.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 10000));
		assertEquals(3, server.await("cfg.", "/avr/", 3, 5000).size());
		assertEquals(Arrays.asList("found 2.0", "cancel", "found 2.0"), calls);
	}
}
