package com.fs.dev.util;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class URLGetterTest {
	private static HttpServer server;
	private static String base;
	private static final List<String> requests = new ArrayList<String>();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] in = exchange.getRequestBody().readAllBytes();
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + path + " ? " + exchange.getRequestURI().getQuery()
						+ " : " + new String(in, StandardCharsets.UTF_8));
			}
			if (path.equals("/img")) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
				reply(exchange, 200, png.toByteArray());
			} else if (path.equals("/text")) {
				reply(exchange, 200, "hello text".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/post")) {
				reply(exchange, 200, ("{\"type\":\"\",\"body\":\"" + in.length + "\"}").getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 404, "not here".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static String lastRequest() {
		synchronized (requests) {
			return requests.get(requests.size() - 1);
		}
	}

	@Test
	public void commandLineSavesTheTextAndSendsTheParameters() throws Exception {
		File save = new File(folder.getRoot(), "text.txt");
		URLGetter.main(new String[] { "-url", base + "/text", "-pr", "a=1", "-pr", "b=x=y", "-pr", "=skip",
				"-save", save.getPath() });
		assertEquals("hello text", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
		assertEquals("GET /text ? a=1&b=x=y : ", lastRequest());
	}

	@Test
	public void commandLineSavesTheImageWithTheParamString() throws Exception {
		File file = new File(folder.getRoot(), "image.png");
		URLGetter.main(new String[] { "-url", base + "/img", "-pr", "ignored=1", "-param", "k=v",
				"-file", file.getPath() });
		BufferedImage image = ImageIO.read(file);
		assertEquals(7, image.getWidth());
		assertEquals(5, image.getHeight());
		assertEquals("GET /img ? k=v : ", lastRequest());
	}

	@Test
	public void notFoundThrowsURLExceptionWithTheCode() throws Exception {
		try {
			new URLGetter(base + "/missing").get();
			fail();
		} catch (URLException ex) {
			assertEquals(404, ex.getStatusCode());
			assertEquals("not here", ex.getMessage());
			assertEquals(base + "/missing", ex.getURL());
		}
	}

	@Test
	public void posterSendsTheFormAndTheStream() throws Exception {
		URLPoster poster = new URLPoster(base + "/post");
		poster.addParameter("userid", "u1");
		poster.addParameter("userid", "u 2");
		assertEquals("{\"type\":\"\",\"body\":\"20\"}", poster.post());
		assertEquals("POST /post ? null : userid=u1&userid=u+2", lastRequest());

		poster.postStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertEquals("POST /post ? userid=u1&userid=u+2 : \u0001\u0002\u0003", lastRequest());

		try {
			new URLPoster(base + "/none").post();
			fail();
		} catch (URLException ex) {
			assertEquals(404, ex.getStatusCode());
		}
	}
}
