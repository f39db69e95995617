// A stand-in for the back-end HTTP file server that the SeltaNo library talks to, for trying the
// library on this machine. It keeps files in DIR by the URL's path: GET answers the file's bytes,
// POST stores the request body as that file, DELETE removes it; a missing file answers 404.
// Run as: java stubs/FileServer.java PORT DIR (port 0 takes a free one)
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

public class FileServer {
	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] reply = new byte[0];
			int status = 404;
			switch (exchange.getRequestMethod()) {
			case "GET":
				if (Files.isRegularFile(file)) {
					reply = Files.readAllBytes(file);
					status = 200;
				}
				break;
			case "POST":
				Files.createDirectories(file.getParent());
				Files.write(file, exchange.getRequestBody().readAllBytes());
				status = 201;
				break;
			case "DELETE":
				if (Files.deleteIfExists(file)) status = 200;
				break;
			default:
				status = 405;
			}
			exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.out.println("serving " + dir + " on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
