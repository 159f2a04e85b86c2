/*
 * Checks the mediation core without a network. MyworkAdapterFactory.parseConfig turns a JSON
 * config into MyworkConfigData, and a RationManager built over a MyworkConfigCenter holding that
 * data hands out rations in the order these tests pin down. createAdapter maps a ration's type to
 * an adapter class. The two helpers write the config JSON, and each ordering test then drives
 * nextRation: true starts over with a fresh pick, and false asks for the next ration in the same
 * run.
 */
package com.zalroro.mywork.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.adp.adapters.LeadboltAdapter;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.MyworkLayoutPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The config parsing, the ration choice and the ration type table that the banner rests on. */
@RunWith(RobolectricTestRunner.class)
public class RationChoiceTest {

	/**
	 * Builds one ration in the short-key form. nid fills both the id and the name keys, weight and
	 * priority go to the w and p keys, and every ration gets the same key and a to value of 5.
	 */
	private static String ration(String nid, int type, int weight, int priority) {
		return "{\"id\":\"" + nid + "\",\"ty\":" + type + ",\"n\":\"" + nid + "\",\"w\":" + weight + ",\"p\":" + priority
				+ ",\"k\":\"key\",\"to\":5}";
	}

	/**
	 * Wraps the rations into a config whose app object holds the given extra fields, so "" gives
	 * an empty app object. The parsed data is added to the center before the RationManager is
	 * built over it.
	 */
	private static RationManager manager(String extra, String... rations) {
		MyworkConfigCenter center = new MyworkConfigCenter();
		center.setAdType(2);
		center.adidasmegeConfigDataList.add(MyworkAdapterFactory.parseConfig(
				"{\"app\":{" + extra + "},\"rts\":[" + String.join(",", rations) + "]}", "cn"));
		return new RationManager(center);
	}

	@Test
	public void configIsParsedWithShortKeysDefaultsAndPriorityOrder() {
		// The long keys extra and rations parse as well. Ration b comes first in the text, but a,
		// with priority 1, must head the item list.
		MyworkConfigData config = MyworkAdapterFactory.parseConfig("{\"extra\":{\"c\":45,\"clo\":1,\"ts\":\"7\"},"
				+ "\"rations\":[" + ration("b", 89, 1, 3) + "," + ration("a", 1089, 1, 1) + "]}", "cn");
		assertEquals(45, config.getExtra().cycleTime);
		assertEquals(1, config.getExtra().closeAdOn);
		assertEquals("7", config.getExtra().timestamp);
		// An empty extra object still yields a transition of 6.
		assertEquals(6, MyworkAdapterFactory.parseConfig("{\"extra\":{},\"rations\":[]}", "cn").getExtra().transition);
		Ration first = config.getItems().get(0);
		assertEquals("a", first.nid);
		// Type 1089 is expected to set isS2s, and the to value of 5 must come back as 5000 in
		// timeOut.
		assertTrue(first.isS2s);
		assertEquals(5000, first.timeOut);
		// A config with no rations array parses to null rather than to an empty config.
		assertNull(MyworkAdapterFactory.parseConfig("{\"extra\":{}}", "cn"));
	}

	@Test
	public void firstPickIsByWeightThenThePriorityWalkSkipsIt() {
		// The weights are 0, 10 and 0, so the first pick can only land on heavy. The priority walk
		// then gives light (priority 1) and last (priority 3), skips heavy, and ends in null.
		RationManager rations = manager("", ration("light", 89, 0, 1), ration("heavy", 90, 10, 2),
				ration("last", 91, 0, 3));
		assertEquals("heavy", rations.nextRation(true).nid);
		assertEquals("light", rations.nextRation(false).nid);
		assertEquals("last", rations.nextRation(false).nid);
		assertNull(rations.nextRation(false));
		// Passing true again starts over, so the weighted pick is heavy once more.
		assertEquals("heavy", rations.nextRation(true).nid);
	}

	@Test
	public void theFirstAdTypeComesFirst() {
		// With adf set to 91, the type 91 ration is served first even though its weight is 0 and
		// its priority is 2. The next pick falls back to heavy.
		RationManager rations = manager("\"adf\":91", ration("heavy", 89, 10, 1), ration("first", 91, 0, 2));
		assertEquals("first", rations.nextRation(true).nid);
		assertEquals("heavy", rations.nextRation(false).nid);

		// after the first ad, one drawn by weight, then the priority walk to its end
		rations = manager("\"adf\":91", ration("a", 89, 5, 1), ration("b", 90, 5, 2), ration("first", 91, 0, 3));
		assertEquals("first", rations.nextRation(true).nid);
		// a and b weigh 5 each, so the draw may return either one. The test only demands that the
		// other one follows.
		String drawn = rations.nextRation(false).nid;
		assertEquals(drawn.equals("a") ? "b" : "a", rations.nextRation(false).nid);
		// Once the walk is done, repeated calls with false keep returning null.
		assertNull(rations.nextRation(false));
		assertNull(rations.nextRation(false));
	}

	@Test
	public void theTypeTableBuildsTheNetworksAdapter() {
		// The adapter is created around a MyworkLayout, which needs a real Activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkLayout layout = new MyworkLayout(activity, "APP", MyworkLayoutPosition.CENTER_BOTTOM, -1, false);
		Ration ration = new Ration();
		ration.type = 89;
		assertTrue(MyworkAdapterFactory.createAdapter(layout, ration, true) instanceof LeadboltAdapter);
		ration.type = 5;
		// Type 5 yields null rather than an adapter.
		assertNull(MyworkAdapterFactory.createAdapter(layout, ration, true));
	}
}
