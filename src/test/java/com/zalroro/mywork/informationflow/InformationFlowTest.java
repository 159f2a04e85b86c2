/*
 * Drives MyworkInformationFlow against AdServer. Creating a flow first fetches an ad list and
 * reports onSuccess or onError; each getAd for a position is then answered by onADSuccess or
 * onADError. The two helpers record every callback in calls and every ad in ads, and block until a
 * new entry appears, so the assertions read the callbacks in order. The checks then read the
 * requests the server logged: the list call, ad-info fetches for an ids-only list, shown-ad
 * reports, and a report kept offline and sent again.
 */
package com.zalroro.mywork.informationflow;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

/** S4 the information flow as an app uses it: ad list, ads of each kind, ad info, shown-ad reports; its errors. */
@RunWith(RobolectricTestRunner.class)
public class InformationFlowTest {
	AdServer server;
	Activity activity;
	/**
	 * Callbacks arrive on other threads, hence the copy-on-write lists. calls is cleared by each
	 * flow() call, while ads keeps growing over the whole test.
	 */
	final List<String> calls = new CopyOnWriteArrayList<>();
	final List<InformationFlow> ads = new CopyOnWriteArrayList<>();

	@Before
	public void serve() throws Exception {
		server = AdServer.start().reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A flow for the position, once its list came back (or failed). */
	private MyworkInformationFlow flow(int position, boolean isgetAd) throws Exception {
		// Clearing first makes the wait below wake on this flow's first callback rather than on an
		// earlier one.
		calls.clear();
		// 320, 50, 0 and isgetAd reappear at the end of the list request path, as /320/50/0/1 in
		// the first test.
		MyworkInformationFlow flow = new MyworkInformationFlow(activity, APP_ID, position, 320, 50, 0, isgetAd);
		flow.setMyworkInformationFlowListener(new MyworkInformationFlowListener() {
			public void onSuccess() {
				calls.add("onSuccess");
			}

			public void onError() {
				calls.add("onError");
			}

			public void onADSuccess(InformationFlow ad) {
				ads.add(ad);
				calls.add("onADSuccess " + ad.getAdid());
			}

			public void onADError() {
				calls.add("onADError");
			}
		});
		assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
		return flow;
	}

	private void getAd(MyworkInformationFlow flow, int position) throws Exception {
		// Counting before the call lets the wait detect this call's callback even when calls
		// already holds earlier ones.
		int before = calls.size();
		flow.getAd(position);
		assertTrue(waitFor(() -> calls.size() > before, 10000));
	}

	@Test
	public void listGivesAnAdOfEachKindAndEachShownAdIsReported() throws Exception {
		MyworkInformationFlow flow = flow(1, true);
		assertEquals(Arrays.asList("onSuccess"), calls);
		AdServer.Request list = server.requests("cfg.", "/adlist/").get(0);
		// The regex accepts any one of 0, 1 or 2 in the slot after position and 2, so that value
		// is not fixed by the test.
		assertTrue(list.path, list.path.matches("/adlist/315/" + APP_ID + "/1/2/[012]/320/50/0/1"));
		assertEquals("POST", list.method);
		assertTrue(list.body, list.body.matches("UUID=[^&]*&MAC=[^&]*"));
		// Positions 0 to 4 map to ads 1-1, 1-7, 1-2, 1-6 and 1-9, and each check below reads a
		// different field from one of them.
		for (int i = 0; i < 5; i++) {
			getAd(flow, i);
		}
		assertTrue(ads.get(0).getSrc().endsWith("/flowimg/1-1.png"));
		assertTrue(ads.get(1).getHdsrc().endsWith("/flowimg/1-7_hd.gif"));
		assertEquals("Flow ad 1-2 for " + APP_ID, ads.get(2).getText());
		assertTrue(ads.get(3).getSnippet().contains("/landing/1-6'>"));
		assertEquals("{\"title\":\"Flow ad 1-9 for " + APP_ID + "\"}", ads.get(4).getContent());
		assertEquals(320, ads.get(0).getWidth());
		assertTrue(ads.get(0).getClickurl().endsWith("/landing/1-1"));
		assertTrue(ads.get(0).getImp_track().get(0).endsWith("/flowimp/1-1"));
		assertTrue(ads.get(0).getClk_track().get(0).endsWith("/flowclk/1-1"));

		// One adshow report is expected per shown ad. Comparing sets ignores the order in which
		// the five reports arrive.
		List<AdServer.Request> shown = server.await("cfg.", "/adshow/315/" + APP_ID + "/", 5, 5000);
		HashSet<String> adids = new HashSet<>();
		shown.forEach(r -> adids.add(r.path.substring(r.path.lastIndexOf('/') + 1)));
		assertEquals(new HashSet<>(Arrays.asList("1-1", "1-7", "1-2", "1-6", "1-9")), adids);
		// A list that already carries full ads causes no adinfo fetch, but an appinfo request is
		// still sent, with the package name and version code in its body.
		assertTrue(server.requests("cfg.", "/adinfo/").isEmpty());
		AdServer.Request appInfo = server.await("cfg.", "/appinfo/315/" + APP_ID, 1, 5000).get(0);
		assertTrue(appInfo.body, appInfo.body.contains("&pn=com.eltevel.bigsamllchange&vc=1&"));
	}

	@Test
	public void anIdsOnlyListFetchesTheAdsInfoOnceThenShowsItFromTheList() throws Exception {
		// With isgetAd false the list holds only ids, so position 3 needs an adinfo fetch for ad
		// 2-6.
		MyworkInformationFlow flow = flow(2, false);
		getAd(flow, 3);
		assertEquals("onADSuccess 2-6", calls.get(1));
		assertTrue(server.requests("cfg.", "/adinfo/").get(0).path.equals("/adinfo/315/" + APP_ID + "/2-6"));
		assertTrue(ads.get(0).isIsgetAd());
		assertEquals(6, ads.get(0).getAd_type());

		// A second getAd for the same position is served without a new fetch: adinfo stays at one
		// request, but adshow reaches two.
		getAd(flow, 3);
		assertEquals("onADSuccess 2-6", calls.get(2));
		assertEquals(1, server.requests("cfg.", "/adinfo/").size());
		assertEquals(2, server.await("cfg.", "/adshow/315/" + APP_ID + "/2-6", 2, 5000).size());
	}

	@Test
	public void anEmptyOrBadListOrMissingAdInfoEndsInErrors() throws Exception {
		// An empty list, an HTML reply and a server that is down must each end in onError. A getAd
		// after a failed list gives onADError.
		server.put("cfg.", "/adlist/", "application/json", "{\"ad_count\":0,\"ads\":[]}");
		MyworkInformationFlow flow = flow(1, true);
		assertEquals(Arrays.asList("onError"), calls);
		getAd(flow, 0);
		assertEquals(Arrays.asList("onError", "onADError"), calls);

		server.put("cfg.", "/adlist/", "text/html", "<html>busy</html>");
		flow(1, true);
		assertEquals(Arrays.asList("onError"), calls);

		server.setDown(true);
		flow(1, true);
		assertEquals(Arrays.asList("onError"), calls);

		server.setDown(false);
		// The list names an ad whose info cannot be fetched. The list still succeeds, the adinfo
		// request for gone is made exactly once, and getAd ends in onADError.
		server.put("cfg.", "/adlist/", "application/json", "{\"ad_count\":1,\"ads\":[{\"adid\":\"gone\"}]}");
		flow = flow(1, false);
		getAd(flow, 0);
		assertEquals(Arrays.asList("onSuccess", "onADError"), calls);
		assertEquals(1, server.requests("cfg.", "/adinfo/315/" + APP_ID + "/gone").size());
	}

	@Test
	public void aReportThatCouldNotBeSentIsSentAtTheNextStart() throws Exception {
		MyworkInformationFlow flow = flow(1, true);
		server.setDown(true);
		getAd(flow, 2);
		// The report that failed while the server was down is kept in the mogo_flow_offline
		// preferences, as a one-element string set under the app id.
		SharedPreferences stored = activity.getSharedPreferences("mogo_flow_offline", 0);
		assertTrue(waitFor(() -> stored.getStringSet(APP_ID, new HashSet<>()).size() == 1, 5000));

		server.setDown(false);
		// Creating a new flow for the same app sends the kept report again. The test expects two
		// adshow requests for 1-2 in the log, and the stored set empties afterwards.
		flow(1, true);
		List<AdServer.Request> shown = server.await("cfg.", "/adshow/315/" + APP_ID + "/1-2", 2, 5000);
		assertEquals(2, shown.size());
		assertTrue(waitFor(() -> stored.getStringSet(APP_ID, new HashSet<>()).isEmpty(), 5000));
	}
}
