/*
 * Follows an APK download from the in-app browser to the installer. The download listener that
 * MyworkWebView set on its WebView is fired for the link, which must start UpdateService with the
 * link in mogo_link. The test then runs that service itself, expects one notification, and waits
 * for an ACTION_VIEW intent whose file holds exactly the bytes AdServer served.
 */
package com.zalroro.mywork.controller.service;

import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.zalroro.mywork.av.MyworkWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.AdServer;

/** S6: an APK link in the in-app browser is downloaded with a notification and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void apkLinkEndsInAFileAndTheInstaller() throws Exception {
		// The 40000 bytes follow their index and wrap every 256, so any truncation or reordering
		// shows up in the final byte comparison.
		byte[] apk = new byte[40000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// The route answers 200 with the APK content type and this body for that one path.
		AdServer.start().reset().route("api.leadbolt.net", "/app/demo.apk",
				r -> new AdServer.Answer(200, "application/vnd.android.package-archive", apk));
		String link = "http://api.leadbolt.net/app/demo.apk";

		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyworkWebView.class)
				.putExtra("link", "http://api.leadbolt.net/landing").putExtra("mogo_title", "Demo");
		MyworkWebView browser = Robolectric.buildActivity(MyworkWebView.class, open).setup().get();
		WebView page = findWebView(browser.getWindow().getDecorView());
		// The listener is called directly, as a tapped download link would call it, with the link,
		// the mime type and the body length.
		shadowOf(page).getDownloadListener().onDownloadStart(link, "", "", "application/vnd.android.package-archive",
				apk.length);

		Application app = RuntimeEnvironment.getApplication();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals(link, start.getStringExtra("mogo_link"));
		// Robolectric records a started service but does not run it, so the service is built from
		// the captured intent and given one start command.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());

		// The installer intent comes only once the download has finished, so the test polls for up
		// to 15000 ms.
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path points at the saved file, which is read back and compared byte
		// for byte.
		File file = new File(install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertNotNull(shadowOf(notifications).getAllNotifications().get(0));
	}
}
