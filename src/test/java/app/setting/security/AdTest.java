/*
 * Robolectric tests for the full-screen ad page and for the ConnectionHandler HTTP helpers. The
 * page tests start PotraitWebViewActivity with "data" and "url" extras and check the loaded HTML,
 * link handling, the close button and a tap on the ad. The helper test runs a local HTTP server
 * that echoes each request back, to check that GET, image download and form POST all send the
 * Splash_Call_Activity user agent, and that GET gives null once the server is gone.
 */
package app.setting.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.setting.security.ad.ConnectionHandler;
import app.setting.security.ad.PotraitWebViewActivity;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	@Test
	public void adPageShowsItsHtmlOpensLinksInABrowserAndCloses() throws Exception {
		PotraitWebViewActivity page = (PotraitWebViewActivity) Screens.start(new Intent(Screens.app(),
				PotraitWebViewActivity.class).putExtra("data", "<p>An ad</p>").putExtra("url", "https://example.com/ad"));
		WebView web = (WebView) page.findViewById(R.id.webView_intertital);
		// The page is expected to load its "data" extra with loadDataWithBaseURL rather than
		// through a URL.
		assertEquals("<p>An ad</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		// Calls the page's WebViewClient directly, as if a link in the page was followed; the page
		// should hand it to an ACTION_VIEW intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/link");
		Intent browser = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/link", browser.getDataString());

		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is dispatched, so the close button must act on touch down rather than
		// on a full click.
		page.findViewById(R.id.closebutton).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void tappingTheAdOpensItsAddress() throws Exception {
		PotraitWebViewActivity page = (PotraitWebViewActivity) Screens.start(new Intent(Screens.app(),
				PotraitWebViewActivity.class).putExtra("data", "<p>An ad</p>").putExtra("url", "https://example.com/ad"));
		long now = SystemClock.uptimeMillis();
		// A touch down anywhere on the web view should open the "url" extra and finish the page.
		page.findViewById(R.id.webView_intertital).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("https://example.com/ad", shadowOf(Screens.app()).getNextStartedActivity().getDataString());
		assertTrue(page.isFinishing());
	}

	/** A server on this machine that answers each request with what it got: GET with its user agent, POST with its form. */
	private static HttpServer server(byte[] image) throws Exception {
		// Port 0 lets the system choose a free port, and binding to loopback keeps the server
		// local to this machine.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String agent = exchange.getRequestHeaders().getFirst("User-Agent");
			// The PNG goes back only for /image.png requested with the expected agent; anything
			// else echoes "METHOD agent body". Example: a GET with no body returns "GET <agent> "
			// with a trailing space, which is what the first assertion expects.
			byte[] body = exchange.getRequestURI().getPath().equals("/image.png") && agent.equals(Splash_Call_Activity.AD_USERAGENT)
					? image
					: (exchange.getRequestMethod() + " " + agent + " " + new String(exchange.getRequestBody().readAllBytes(),
							StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	@Test
	public void httpHelpersSendTheUserAgentAndReturnTheAnswer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3×2 image, so the decoded Bitmap's width and height prove the bytes went through
		// intact.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = server(png.toByteArray());
		String base = "http://localhost:" + server.getAddress().getPort();
		try {
			assertEquals("GET " + Splash_Call_Activity.AD_USERAGENT + " ", ConnectionHandler.getAppDataFrmUrl(base + "/text"));

			Bitmap image = ConnectionHandler.get_AdsImagesFromUrl(base + "/image.png");
			assertEquals(3, image.getWidth());
			assertEquals(2, image.getHeight());

			HashMap<String, String> form = new HashMap<String, String>();
			form.put("email", "owner@example.com");
			// The echoed body shows the form is URL-encoded, with '@' sent as %40.
			assertEquals("POST " + Splash_Call_Activity.AD_USERAGENT + " email=owner%40example.com",
					ConnectionHandler.sendAppPostData(base + "/form", form));
		} finally {
			server.stop(0);
		}
		// With the server stopped the connection fails, and the helper is expected to return null
		// rather than throw.
		assertEquals(null, ConnectionHandler.getAppDataFrmUrl(base + "/text"));
	}
}
