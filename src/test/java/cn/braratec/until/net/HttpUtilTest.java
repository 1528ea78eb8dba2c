/*
 * Calls HttpUtil's static request methods against TestSupport's backend. The tests check that a
 * password full of URL-reserved characters reaches the server intact and is never printed, that
 * postRequest gives null for a failed request and still works afterwards, and that eight posts
 * sent at once each get their own answer.
 */
package cn.braratec.until.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braratec.TestSupport;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void passwordWithReservedCharactersArrivesWholeAndStaysOutOfTheLog() throws Exception {
		BackendServer s = TestSupport.server();
		// An ampersand, a plus, a hash, a space and a non-ASCII character would each split or cut
		// a query string if sent unencoded.
		String pass = "a&b+c#d 新";
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Everything printed during the two calls goes to a UTF-8 buffer. The finally block
		// restores System.out even if a call throws.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		String login;
		try {
			HttpUtil.URLConn("http://api.shop.example/userServer!forgetPassword?",
					new JSONObject().put("phone", "13800000001").put("password", pass).toString());
			// Here the caller encodes the password into the URL, and the answer must report statu
			// 200.
			login = HttpUtil.URLConn1("http://login.appserver.example/phone/login?userName=13800000001&password="
					+ URLEncoder.encode(pass, "UTF-8"));
		} finally {
			System.setOut(out);
		}
		assertEquals(pass, s.user("13800000001").getString("password"));
		assertTrue(login, login.contains("\"statu\":\"200\""));
		// Neither the raw password fragment nor its encoded form may appear in what was printed.
		assertFalse(log.toString("UTF-8").contains("a&b"));
		assertFalse(log.toString("UTF-8").contains(URLEncoder.encode(pass, "UTF-8")));
	}

	@Test
	public void postsAfterAFailureAndAtOnceEachGetTheirOwnAnswer() throws Exception {
		BackendServer s = TestSupport.server();
		s.fault("/fail", null);
		assertNull(HttpUtil.postRequest("http://api.shop.example/fail?", Map.of("j", "{}"), null));
		ExecutorService ex = Executors.newFixedThreadPool(8);
		List<Future<String>> answers = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			// Each path answers with its own index, so /p3 answers {"body":"3"}. An answer
			// delivered to the wrong request fails the matching get().
			s.fault("/p" + i, "{\"body\":\"" + i + "\"}");
			String url = "http://api.shop.example/p" + i + "?";
			answers.add(ex.submit(() -> HttpUtil.postRequest(url, Map.of("j", "{}"), null)));
		}
		for (int i = 0; i < 8; i++)
			assertEquals("{\"body\":\"" + i + "\"}", answers.get(i).get());
		ex.shutdown();
	}
}
