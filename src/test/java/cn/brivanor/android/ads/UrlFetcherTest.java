package cn.brivanor.android.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.AdServer;

/** B1: UrlFetcher.fetch saves the file an ad links to, with its notifications; an existing file is shown. */
@RunWith(RobolectricTestRunner.class)
public class UrlFetcherTest {

	/**
	 * Runs up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
	 * posted callbacks run; the final assert fails the test on timeout. SplashAdapterTest uses
	 * this too.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Uri fetchUri(String url, String name, String rt) {
		// The url is encoded and the name is not; a null name leaves the parameter out.
		return Uri.parse("brivanor://fetch?url=" + Uri.encode(url) + (name == null ? "" : "&name=" + name) + "&rt=" + rt);
	}

	@Test
	public void imageIsSavedUnderPicturesWithDownloadNotificationAndGalleryRefresh() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] image = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
		// Blocks the server's handler until the test has seen the start notification.
		CountDownLatch release = new CountDownLatch(1);
		AdServer server = AdServer.start().reset();
		server.route("ad.service.example", "/f/", r -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return new AdServer.Answer(200, "image/jpeg", image);
		});
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		File saved = new File(UrlFetcher.PICTURE_DIR, "poster.jpg");
		// The file is removed first, or fetch would find it and report it as already existing.
		saved.delete();

		// The name has directories in front, yet the file lands as poster.jpg directly in
		// PICTURE_DIR, and the notification uses only that last part.
		new UrlFetcher(app).fetch(fetchUri("http://ad.service.example/f/poster.jpg", "a/b/poster.jpg", "0"));
		await(() -> notifications.size() == 1);
		Notification started = notifications.getNotification(0);
		assertEquals("poster.jpg开始下载", started.tickerText.toString());
		assertEquals("poster.jpg正在下载，请稍候...", started.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		release.countDown();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图片已保存，请查看系统相册\n图片路径：" + saved.getAbsolutePath() + "！", ShadowToast.getTextOfLatestToast());
		// Once the file is saved, the download notification is gone.
		assertEquals(0, notifications.size());
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
	}

	@Test
	public void existingFileIsShownNotFetched() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AdServer server = AdServer.start().reset();
		File image = new File(UrlFetcher.PICTURE_DIR, "poster.jpg");
		File resource = new File(UrlFetcher.RESOURCE_DIR, "kit.zip");
		for (File file : new File[] { image, resource }) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[] { 1 });
		}
		UrlFetcher fetcher = new UrlFetcher(app);

		// The link's name, not the URL's x.jpg, picks the picture file, so the existing poster.jpg
		// is shown and scanned.
		fetcher.fetch(fetchUri("http://ad.service.example/f/x.jpg", "poster.jpg", "0"));
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图片已存在，请查看系统相册\n图片路径：" + image.getAbsolutePath() + "！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getAbsolutePath()));

		// Other resources keep the URL's own name, whatever name the link gives.
		fetcher.fetch(fetchUri("http://ad.service.example/f/kit.zip", "other.zip", "1"));
		// The latest toast is already set by the first fetch, so the toast count is what tells
		// when the second one arrives.
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("资源已存在\n资源路径：" + resource.getAbsolutePath() + "！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests("ad.service.example", "/f/").size());
	}
}
