/*
 * Drives postWithRetry against the HTTPS server for api.service.example. The JSON goes out
 * unchanged as a POST body and a readable answer comes back as text. A 404 gives an empty string
 * after a single request. Handler failures, which the client sees as broken connections, are
 * retried until the call gives up with "-1".
 */
package cn.brivanor.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.AdServer;
import standin.HttpsStandIn;

/**
 * PostClient's status handling and retries, against the HTTPS stand-in of api.service.example (the JDK's
 * own connection may resend a POST once when the answer breaks off, so request counts are lower bounds).
 */
@RunWith(RobolectricTestRunner.class)
public class PostClientTest {

	private static String post(String json) {
		return new PostClient(RuntimeEnvironment.getApplication()).postWithRetry(json);
	}

	@Test
	public void answersUpTo304AreReadOthersGiveEmptyWithoutRetry() throws Exception {
		AdServer server = HttpsStandIn.start().reset();
		server.put("api.service.example", "/d", "text/plain", "收到");
		assertEquals("收到", post("{\"event\":\"点击\"}"));
		AdServer.Request request = server.requests("api.service.example", "/d").get(0);
		assertEquals("POST", request.method);
		assertEquals("{\"event\":\"点击\"}", request.body);

		// reset clears the requests recorded so far, so the count below covers this call alone.
		server.reset().route("api.service.example", "/d", r -> new AdServer.Answer(404, "text/plain", new byte[] { 'x' }));
		assertEquals("", post("{}"));
		assertEquals(1, server.requests("api.service.example", "/d").size());
	}

	@Test
	public void brokenConnectionsAreRetriedFiveTimesThenGiveMinusOne() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		AdServer server = HttpsStandIn.start().reset();
		server.route("api.service.example", "/d", r -> {
			if (calls.incrementAndGet() <= 3) {
				throw new IllegalStateException("connection dropped");
			}
			return new AdServer.Answer("text/plain", "ok");
		});
		assertEquals("ok", post("{}"));

		// Starting this low keeps every later count at or below 3, so every attempt fails; the
		// requests then number at least 4 from the first post plus 5 from this one.
		calls.set(-1000);
		assertEquals("-1", post("{}"));
		assertTrue(server.requests("api.service.example", "/d").size() >= 4 + 5);
	}
}
