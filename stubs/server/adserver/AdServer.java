// Stand-in for the ad server: serves the folder stubs/adserver (config.json and the creatives it
// names) on 127.0.0.1 with the JDK's HTTP server, and keeps the path of every request it got,
// tracking hits included. A path with no file behind it answers 404.
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AdServer {
	private final HttpServer server;
	private final List<String> requests = new ArrayList<>();

	/** Serves root on the given port, or on a free one with port 0. */
	public AdServer(String root, int port) throws IOException {
		final Path folder = Paths.get(root).toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			synchronized (requests) {
				requests.add(path);
			}
			Path file = folder.resolve(path.substring(1)).normalize();
			byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	/** The absolute URL of a path on this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	/** The paths requested so far, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
