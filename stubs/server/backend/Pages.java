// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's own small HTML pages (SERVER.md 13) for the web views the app opens. A routes class
 * adds a page under a name with add() and hands out url(base, name); GET /pages/NAME answers the
 * page, an unknown name a 404 page.
 */
final class Pages {

  private final Map<String, String> pages = new HashMap<String, String>();

  static String url(String base, String name) {
    return base + "pages/" + name;
  }

  /** Text made safe to stand in a page. */
  static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** Adds (or replaces) the page NAME: TITLE as its heading, then BODY, which is HTML. */
  synchronized void add(String name, String title, String body) {
    pages.put(name, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>"
        + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
  }

  void handle(HttpExchange exchange, String path) throws IOException {
    String page;
    synchronized (this) {
      page = pages.get(path.substring("/pages/".length()));
    }
    int status = page == null ? 404 : 200;
    if (page == null) {
      page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head><body><h1>页面不存在</h1></body></html>";
    }
    Backend.send(exchange, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
  }
}
