/*
 * STAND-IN: not part of the app. A small local web server that stands in for the sites and services
 * the app reads (the ad settings file, the sites' video pages, the Moj/MX TakaTak download API, the
 * Instagram API through InstagramApi, and the media files), built from the files in a folder.
 *
 * A request reaches it as /<host>/<rest> (see start); routing, in this order:
 * 1. a file <folder>/<rest> that exists is served as is;
 * 2. a site's page link whose last path segment is the base name of a file in <folder>/media/: the
 *    page in the form the site's screen parses, its media address https://<host>/media/<file>;
 * 3. the download API, GET .../download?url=<link>: {"responsecode":"200","data":{"mainvideo":...}}
 *    for a link naming a stored media file, else responsecode "404";
 * 4. InstagramApi.handle(exchange, rest, folder), rest being the path after /<host>/ without query;
 * 5. anything else: 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebServer {
    /** JVM-global: set once the URL handler factory is installed; holds the port it routes to. */
    private static final String PORT_PROPERTY = "standin.webserver.port";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File folder;

    private WebServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-webserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Serves folder on 127.0.0.1 at a free port, routes every http/https URL the app opens here
     * as /<host><path>, and points the app's server settings at it.
     */
    public static WebServer start(File folder) {
        try {
            WebServer ws = new WebServer(folder);
            boolean installed = System.getProperty(PORT_PROPERTY) != null;
            System.setProperty(PORT_PROPERTY, String.valueOf(ws.port()));
            if (!installed) {
                installUrlHandlers();
            }
            System.setProperty("videobrowse.ads.url", ws.base() + "videoapp-settings.example/");
            System.setProperty("videobrowse.api.url", ws.base() + "videoapp-api.example/");
            System.setProperty("videobrowse.instagram.url", ws.base() + "i.instagram.com/");
            return ws;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void installUrlHandlers() throws IOException {
        // Made before the factory is set, so it keeps the JDK's own http handler (no recursion).
        final URL local = new URL("http://127.0.0.1/");
        final URLStreamHandler handler = new URLStreamHandler() {
            private URL target(URL u) throws IOException {
                return new URL(local, "//127.0.0.1:" + System.getProperty(PORT_PROPERTY) + "/" + u.getHost() + u.getFile());
            }

            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return target(u).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                // The proxy argument is ignored and the connection always goes straight to the
                // local server, unlike the JDK handler, which opens it through the given proxy.
                return target(u).openConnection();
            }
        };
        URL.setURLStreamHandlerFactory(protocol ->
                "http".equals(protocol) || "https".equals(protocol) ? handler : null);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.substring(1).split("/", 2);
            String host = parts[0];
            String rest = parts.length > 1 ? parts[1] : "";
            File file = new File(folder, rest);
            if (!rest.isEmpty() && file.isFile()) {
                send(ex, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
                return;
            }
            File media = media(rest);
            if (media != null && page(ex, host, media)) {
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            if (rest.equals("download") && query != null && query.startsWith("url=")) {
                String link = URLDecoder.decode(query.substring(4), "UTF-8");
                File video = media(new URL(new URL("http://127.0.0.1/"), link).getPath());
                String json = video == null ? "{\"responsecode\":\"404\",\"data\":null}"
                        : "{\"responsecode\":\"200\",\"data\":{\"mainvideo\":\"https://"
                        + new URL(new URL("http://127.0.0.1/"), link).getHost() + "/media/" + video.getName() + "\"}}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!InstagramApi.handle(ex, rest, folder)) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The stored media file whose base name is the last segment of the path, or null. */
    private File media(String path) {
        String[] segments = path.split("/");
        String name = segments.length == 0 ? "" : segments[segments.length - 1];
        File[] files = new File(folder, "media").listFiles();
        if (name.isEmpty() || files == null) {
            return null;
        }
        for (File f : files) {
            String fileName = f.getName();
            int dot = fileName.lastIndexOf('.');
            if (f.isFile() && (dot < 0 ? fileName : fileName.substring(0, dot)).equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** Answers the site's page for the media file, in the form its screen parses. */
    private boolean page(HttpExchange ex, String host, File media) throws IOException {
        String url = "https://" + host + "/media/" + media.getName();
        String head;
        if (type(media.getName()).startsWith("image/")) {
            head = meta("og:image", url);
        } else if (host.contains("chingari")) {
            head = meta("og:video:secure_url", url);
        } else if (host.contains("myjosh")) {
            head = nextData("{\"detail\":{\"data\":{\"mp4_url\":\"" + url + "\"}}}");
        } else if (host.contains("mitron")) {
            head = nextData("{\"video\":{\"videoUrl\":\"" + url + "\"}}");
        } else if (host.matches(".*(roposo|likee|instagram|facebook|fb|twitter|sharechat|snackvideo|sck\\.io).*")) {
            head = meta("og:video", url);
        } else {
            return false;
        }
        String html = "<!DOCTYPE html><html><head><title>" + media.getName() + "</title>" + head
                + "</head><body></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static String meta(String property, String content) {
        return "<meta property=\"" + property + "\" content=\"" + content + "\">";
    }

    private static String nextData(String pageProps) {
        return "<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\":{\"pageProps\":"
                + pageProps + "}}</script>";
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
