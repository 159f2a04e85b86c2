/*
 * Stand-in for the HTTPS report server of cn.brivanor's PostClient (https://api.service.example/d): the
 * stand-in ad server's own handler (AdServer) behind TLS on 127.0.0.1:443, so that its routes and request
 * log serve HTTPS too. Its certificate is self-signed for api.service.example (stubs/tls/standin.p12,
 * password "standin"); the test JVM trusts it through -Djavax.net.ssl.trustStore=stubs/tls/trust.p12.
 * Both were made with keytool -genkeypair -keyalg EC -dname CN=api.service.example
 * -ext SAN=dns:api.service.example, then -exportcert / -importcert.
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpsStandIn {
	private static final char[] PASSWORD = "standin".toCharArray();
	private static boolean started;

	private HttpsStandIn() {
	}

	/** Starts the stand-in ad server (AdServer.start) and, once per JVM, its HTTPS side on port 443. */
	public static synchronized AdServer start() throws IOException {
		AdServer server = AdServer.start();
		if (started) {
			return server;
		}
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/tls/standin.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.createContext("/", server::handle);
			https.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in https server");
				t.setDaemon(true);
				return t;
			}));
			https.start();
			started = true;
		} catch (GeneralSecurityException e) {
			throw new IOException("stand-in keystore: " + e, e);
		}
		return server;
	}
}
