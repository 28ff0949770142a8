package de.pelravan.starter.versions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.model.Device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

class CVMLoaderTest {

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** S7, CVM editor: after the REST login the page is fetched with the plain session id. */
	@Test
	void editorPageIsFetchedWithTheSessionCookie() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rest/auth/challenge", ex -> answer(ex, 200, "{\"auth_version\":1,\"challenge\":\"c1\"}"));
		server.createContext("/rest/auth/login", ex -> answer(ex, 200, "{\"session\":\"s1\"}"));
		server.createContext("/cvm/editor.jsp", ex -> answer(ex, "BT-Auth-Session=s1".equals(ex.getRequestHeaders().getFirst("Cookie")) ? 200 : 403,
				"<applet code=\"cvm.Editor.class\" archive=\"editor.jar\"><param name=\"mode\" value=\"edit\"></applet>"));
		server.createContext("/cvm/editor.jar", ex -> answer(ex, 200, "jar"));
		server.start();
		Device dev = new Device("Cube", "127.0.0.1", server.getAddress().getPort());
		dev.setSernr("BT1030009110");
		try {
			CVMLoader loader = new CVMLoader(dev, "admin", "pw");
			assertEquals("cvm.Editor", loader.load(CVMLoader.EDITOR, null));
			assertEquals("edit", loader.params.get("mode"));
		} finally {
			ProductLoader.clearCache(dev);
			server.stop(0);
		}
	}
}
