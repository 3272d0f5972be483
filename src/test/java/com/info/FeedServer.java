package com.info;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Serves the tests' own pages on 127.0.0.1, reached through the JVM's HTTP proxy settings by the
 * app's own URLs; a URL that is not served answers 404. Background tasks run as soon as they are
 * started, their results still waiting for the main looper.
 */
public class FeedServer extends ExternalResource {
    private final Map<String, byte[]> pages = new HashMap<String, byte[]>();
    private HttpServer server;

    public void serve(String url, String body) {
        serve(url, body.getBytes(StandardCharsets.UTF_8));
    }

    public void serve(String url, byte[] body) {
        pages.put(url, body);
    }

    /** An RSS 2.0 document holding the given items. */
    public static String rss(String... items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title><link>http://feed/</link>"
                + String.join("", items) + "</channel></rss>";
    }

    public static String item(String title, String pubDate, String link, String more) {
        return "<item><title><![CDATA[" + title + "]]></title><pubDate>" + pubDate + "</pubDate><link>" + link
                + "</link>" + more + "</item>";
    }

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
