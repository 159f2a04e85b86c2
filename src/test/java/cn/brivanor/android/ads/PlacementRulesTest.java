/*
 * Checks three rules on plain objects under Robolectric: a scene id is cut to whole characters
 * that fit in 32 bytes, splash size and offset depend on splash mode and orientation, and an
 * AdRecord is valid only with a non-blank id, content and type and an expiry still ahead.
 */
package cn.brivanor.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules placements rest on: AdScene's scene id, SplashUtil's sizes and offsets, AdRecord.isValid. */
@RunWith(RobolectricTestRunner.class)
public class PlacementRulesTest {

	@Test
	public void sceneIdIsCutToWholeCharactersWithin32Bytes() {
		AdScene scene = new AdScene();
		String ascii32 = "0123456789abcdef0123456789abcdef";
		scene.setSceneId(ascii32);
		assertEquals(ascii32, scene.getSceneId());
		// At 33 ASCII bytes, the one byte past 32 is dropped.
		scene.setSceneId(ascii32 + "x");
		assertEquals(ascii32, scene.getSceneId());
		// The 30 ASCII bytes leave 2, too few for the first Chinese character, so both characters
		// are dropped rather than split.
		scene.setSceneId(ascii32.substring(0, 30) + "首页");
		assertEquals(ascii32.substring(0, 30), scene.getSceneId());
		scene.setSceneId("");
		assertEquals("", scene.getSceneId());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
	public void splashSizeAndOffsetFollowModeAndOrientation() {
		Application app = RuntimeEnvironment.getApplication();
		// On this 360dp-wide portrait screen both embedded modes take the full width, each with
		// its own height, while full screen gives no size at all.
		assertEquals("360x450", SplashUtil.getSplashSize(app, SplashAd.SplashMode.SplashModeBigEmbed));
		assertEquals("360x270", SplashUtil.getSplashSize(app, SplashAd.SplashMode.SplashModeSmallEmbed));
		assertNull(SplashUtil.getSplashSize(app, SplashAd.SplashMode.SplashModeFullScreen));
		SplashAdParams embedded = new SplashAdParams(SplashAd.SplashMode.SplashModeSmallEmbed);
		SplashUtil.applyOffset(app, embedded, 48);
		assertEquals(48, embedded.offset);
		SplashAdParams full = new SplashAdParams(SplashAd.SplashMode.SplashModeFullScreen);
		SplashUtil.applyOffset(app, full, 48);
		assertEquals(0, full.offset);

		// Adding the land qualifier turns the same screen, so the application is fetched again for
		// the new configuration.
		RuntimeEnvironment.setQualifiers("+land");
		app = RuntimeEnvironment.getApplication();
		assertNull(SplashUtil.getSplashSize(app, SplashAd.SplashMode.SplashModeBigEmbed));
		// The params kept from the portrait call go from 48 back to 0, so each call sets the
		// offset rather than only setting it in portrait.
		SplashUtil.applyOffset(app, embedded, 48);
		assertEquals(0, embedded.offset);
	}

	@Test
	public void adRecordIsValidWithIdContentTypeAndExpiry() {
		AdRecord record = new AdRecord();
		assertFalse(record.isValid());
		record.setAdId("a1");
		record.setContent("<html></html>");
		record.setAdType("html");
		assertFalse(record.isValid());
		record.setExpireTime(System.currentTimeMillis() + 1000);
		assertTrue(record.isValid());
		record.setAdType("  ");
		assertFalse(record.isValid());
		record.setAdType("html");
		record.setContent(" ");
		assertFalse(record.isValid());
		record.setContent("x");
		record.setAdId("");
		assertFalse(record.isValid());
	}
}
