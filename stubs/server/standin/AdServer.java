/*
 * Stand-in for every outside server the app and its ad SDKs call: the SDK's own hosts (cfg., imp., clk.,
 * blk., req., ins., api2. ... on adidasmege.<tld> and the test-mode host) and each ad network's host.
 * It is not the real service: it listens on 127.0.0.1 (stubs/hosts maps every host there), tells hosts apart
 * by the Host header, answers what a test or the start puts into it, and keeps every request for tests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class AdServer {
	/** One request as it arrived. */
	public static final class Request {
		public final String method, host, path, query, body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		Request(HttpExchange exchange, String body) {
			method = exchange.getRequestMethod();
			String h = exchange.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "");
			path = exchange.getRequestURI().getRawPath();
			query = exchange.getRequestURI().getRawQuery();
			this.body = body;
			exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
		}

		/** A query parameter, decoded, or null. */
		public String param(String name) {
			if (query == null) {
				return null;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return method + " " + host + path + (query == null ? "" : "?" + query);
		}
	}

	/** An answer: status, content type and body. */
	public static final class Answer {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		public Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public Answer(String type, String body) {
			this(200, type, body.getBytes(StandardCharsets.UTF_8));
		}

		public Answer header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private static AdServer instance;

	private final Map<String, String> configs = new ConcurrentHashMap<>();
	/** Routes by "host prefix" + "path prefix"; the longest match answers. */
	private final Map<String, Function<Request, Answer>> routes = new ConcurrentHashMap<>();
	private final List<Request> requests = new ArrayList<>();
	private volatile boolean down;

	/** Starts the stand-in once per JVM on 127.0.0.1:80 and on each other port given. */
	public static synchronized AdServer start(int... otherPorts) throws IOException {
		if (instance == null) {
			instance = new AdServer();
			instance.listen(80);
		}
		for (int port : otherPorts) {
			instance.listen(port);
		}
		return instance;
	}

	private final List<Integer> ports = new ArrayList<>();

	private void listen(int port) throws IOException {
		if (ports.contains(port)) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in ad server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		ports.add(port);
	}

	/** Forgets configs, routes and requests, and comes back up with each network's answers (Networks). */
	public synchronized AdServer reset() {
		configs.clear();
		routes.clear();
		synchronized (requests) {
			requests.clear();
		}
		down = false;
		Networks.install(this);
		return this;
	}

	/** The config the SDK's config fetch (cfg. host, /cf/appid/...) gets for an app id. */
	public AdServer putConfig(String appid, String json) {
		configs.put(appid, json);
		return this;
	}

	/**
	 * Answers requests to hosts starting with hostPrefix and paths starting with pathPrefix; an answer of
	 * null leaves the request to the next route that matches.
	 */
	public AdServer route(String hostPrefix, String pathPrefix, Function<Request, Answer> answer) {
		routes.put(hostPrefix + " " + pathPrefix, answer);
		return this;
	}

	/** A fixed body for a host and path prefix. */
	public AdServer put(String hostPrefix, String pathPrefix, String type, String body) {
		return route(hostPrefix, pathPrefix, r -> new Answer(type, body));
	}

	/** While down, every request gets 503. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** Requests whose host starts with hostPrefix and path with pathPrefix, in arrival order. */
	public List<Request> requests(String hostPrefix, String pathPrefix) {
		List<Request> found = new ArrayList<>();
		synchronized (requests) {
			for (Request r : requests) {
				if (r.host.startsWith(hostPrefix) && r.path.startsWith(pathPrefix)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	/** Waits up to timeoutMs for at least count such requests. */
	public List<Request> await(String hostPrefix, String pathPrefix, int count, long timeoutMs)
			throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		List<Request> found = requests(hostPrefix, pathPrefix);
		while (found.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			found = requests(hostPrefix, pathPrefix);
		}
		return found;
	}

	private Answer answer(Request r) {
		if (down) {
			return new Answer(503, "text/plain", new byte[0]);
		}
		if (r.host.startsWith("cfg.") && r.path.startsWith("/cf/")) {
			String[] parts = r.path.split("/");
			String json = parts.length > 2 ? configs.get(parts[2]) : null;
			return json == null ? new Answer(404, "text/plain", new byte[0]) : new Answer("application/json", json);
		}
		// The longest match answers; a route that answers null leaves the request to the next longest.
		List<Map.Entry<String, Function<Request, Answer>>> matching = new ArrayList<>();
		for (Map.Entry<String, Function<Request, Answer>> e : routes.entrySet()) {
			int space = e.getKey().indexOf(' ');
			String host = e.getKey().substring(0, space), path = e.getKey().substring(space + 1);
			if (r.host.startsWith(host) && r.path.startsWith(path)) {
				matching.add(e);
			}
		}
		matching.sort((a, b) -> b.getKey().length() - a.getKey().length());
		for (Map.Entry<String, Function<Request, Answer>> e : matching) {
			Answer answer = e.getValue().apply(r);
			if (answer != null) {
				return answer;
			}
		}
		// Every ad's landing link, on any host.
		if (r.path.startsWith("/landing/")) {
			return new Answer("text/html", "<html><body>landing page " + r.path.substring(9) + "</body></html>");
		}
		// The SDK's count and report endpoints only need to be received.
		boolean sdkHost = r.host.contains(".adidasmege.") || r.host.contains(".testhost.");
		return sdkHost ? new Answer("text/plain", "ok") : new Answer(404, "text/plain", new byte[0]);
	}

	void handle(HttpExchange exchange) throws IOException {
		Request r;
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			r = new Request(exchange, body.toString(StandardCharsets.UTF_8));
		}
		synchronized (requests) {
			requests.add(r);
		}
		Answer a = answer(r);
		a.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
		exchange.getResponseHeaders().add("Content-Type", a.type);
		exchange.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(a.body);
		}
	}
}
