/*
 * tests the controller's download, upload and delete jobs against an HTTP server on loopback,
 * started once for the whole class on a free port. The server records each request body under its
 * method and path, answers GET with "bytes of " plus the path, and picks a distinct status per
 * case. Each test hands a Recorder to the controller, waits for its last callback, then checks the
 * exact callback order and what reached the server or the temporary folder.
 */
package SeltaNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

//runs each job through the shared pool against a server on 127.0.0.1
public class TransactionControlerTest {
	private static HttpServer server;
	private static String base;
	// "METHOD /path" to the request body the server got
	private static Map<String, byte[]> received = new ConcurrentHashMap<>();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		// port 0 lets the system pick a free port, and backlog 0 takes the system default
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			// the body is stored before the reply is sent, so once the client sees a status the
			// entry is already there for the test to read
			received.put(method + " " + path, exchange.getRequestBody().readAllBytes());
			byte[] reply = method.equals("GET") ? ("bytes of " + path).getBytes() : new byte[0];
			// /missing gives 404 for any method, otherwise POST gives 201, DELETE 202 and GET 200,
			// so a result of 201 or 202 shows which method reached the server
			int status = path.equals("/missing") ? 404 : method.equals("POST") ? 201 : method.equals("DELETE") ? 202 : 200;
			// -1 sends no body at all, since a length of 0 would mean a chunked body
			exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	//records the callbacks in order and waits for the last one
	private static class Recorder implements ITransactionListener {
		private List<String> calls = new CopyOnWriteArrayList<>();
		/**
		 * a count of 1 releases await on the first onClomplete or onError; a later one is only
		 * appended to calls
		 */
		private CountDownLatch done = new CountDownLatch(1);

		public void onInit(String id) {
			this.calls.add("init " + id);
		}

		public void onClomplete(String id, String result) {
			this.calls.add("complete " + id + " " + result);
			this.done.countDown();
		}

		public void onError(String id, String message) {
			this.calls.add("error " + id);
			this.done.countDown();
		}

		List<String> await() throws InterruptedException {
			// a hung task fails the test after 10 seconds instead of blocking it; the list
			// returned is calls itself, not a copy
			assertTrue("no callback in time", this.done.await(10, TimeUnit.SECONDS));
			return this.calls;
		}
	}

	@Test
	public void downloadWritesServedBytesToPathAndFileName() throws Exception {
		Recorder listener = new Recorder();
		TransactionControler.getInstance(2).addDownlaodTask(base + "/a.txt", this.folder.getRoot().getPath(), "b.txt", "d1", listener);
		// for a download the result passed to onClomplete is "0", not the HTTP status
		assertEquals(List.of("init d1", "complete d1 0"), listener.await());
		assertEquals("bytes of /a.txt", Files.readString(new File(this.folder.getRoot(), "b.txt").toPath()));
	}

	@Test
	public void uploadPostsTheFilesExactBytes() throws Exception {
		// zero, 0xff and CR LF break the equality if the upload changes bytes by text decoding or
		// line endings
		byte[] content = { 0, 1, (byte) 0xff, '\r', '\n', 'x' };
		File file = this.folder.newFile("up.bin");
		Files.write(file.toPath(), content);
		Recorder listener = new Recorder();
		TransactionControler.getInstance(2).addUploadTask(base + "/up.bin", file.getPath(), "u1", listener);
		assertEquals(List.of("init u1", "complete u1 201"), listener.await());
		assertArrayEquals(content, received.get("POST /up.bin"));
	}

	@Test
	public void deleteSendsDeleteForThePath() throws Exception {
		Recorder listener = new Recorder();
		TransactionControler.getInstance(2).addDeleteRequest("x1", base + "/gone.txt", listener);
		assertEquals(List.of("init x1", "complete x1 202"), listener.await());
		assertTrue(received.containsKey("DELETE /gone.txt"));
	}

	@Test
	public void failuresEndInOnErrorNotOnClomplete() throws Exception {
		int closedPort;
		// the port is bound and released again, so connecting to it should be refused
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		Recorder download = new Recorder();
		Recorder upload = new Recorder();
		Recorder delete = new Recorder();
		TransactionControler controler = TransactionControler.getInstance(2);
		controler.addDownlaodTask(base + "/missing", this.folder.getRoot().getPath(), "m.txt", "d2", download);
		// no file named "none" is ever created, so the upload cannot read its source
		controler.addUploadTask(base + "/up.bin", new File(this.folder.getRoot(), "none").getPath(), "u2", upload);
		controler.addDeleteRequest("x2", "http://127.0.0.1:" + closedPort + "/a.txt", delete);
		assertEquals(List.of("init d2", "error d2"), download.await());
		// a 404 download must leave no file behind
		assertFalse(new File(this.folder.getRoot(), "m.txt").exists());
		assertEquals(List.of("init u2", "error u2"), upload.await());
		assertEquals(List.of("init x2", "error x2"), delete.await());
	}
}
