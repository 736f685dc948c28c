// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * HTTP server on 127.0.0.1 answering the app's update, video-course and room-search calls
 * (SERVER.md 10, 6 and 12) in the BaseHttpBean envelope {"error","msg","data"}, plus generated
 * images under /img/, generated files under /files/ and the server's pages under /pages/. Every route
 * takes GET and POST.
 */
public final class Backend {

  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final String NAME = "[A-Za-z0-9._-]+";
  private TextLiveRoutes textLive;
  private FlashRoutes flash;
  private QuotesRoutes quotes;

  private final HttpServer server;
  private final ExecutorService executor;
  private final Store store;
  private final String jwtKey;
  private RoomRoutes rooms;
  /** The feedback sent so far; tests read it. */
  public final FeedbackRoutes feedback = new FeedbackRoutes();
  final Pages pages = new Pages();

  private Backend(HttpServer server, ExecutorService executor, Store store, String jwtKey) {
    this.server = server;
    this.executor = executor;
    this.store = store;
    this.jwtKey = jwtKey;
  }

  /** Starts a server on 127.0.0.1:port (0 picks a free port), seeded from backend/seed.json. */
  public static Backend start(int port) throws IOException {
    Store store = Store.load();
    String key = System.getProperty("backend.jwtKey", "YOUR_JWT_KEY");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    ExecutorService executor = Executors.newCachedThreadPool();
    final Backend backend = new Backend(server, executor, store, key);
    backend.rooms = RoomRoutes.start(backend.pages);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        backend.handle(exchange);
      }
    });
    backend.textLive = new TextLiveRoutes(key, backend.pages);
    store.textLive = backend.textLive;
    backend.flash = new FlashRoutes();
    backend.quotes = new QuotesRoutes();
    server.setExecutor(executor);
    server.start();
    return backend;
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + port() + "/";
  }

  public void stop() {
    server.stop(0);
    rooms.stop();
    executor.shutdownNow();
    textLive.stop();
    flash.stop();
    quotes.stop();
  }

  /** The member id on each socket that has joined the text room (its room_id), one per socket. */
  public java.util.List<String> textRoomMembers(String roomId) {
    return textLive.members(roomId);
  }

  /** Changes the androidVersionCode that /v1/index/update answers. */
  public void setVersionCode(int code) {
    store.setVersionCode(code);
  }

  public static void main(String[] args) throws IOException {
    Backend backend = start(Integer.getInteger("backend.port", 0));
    System.out.println("backend listening on " + backend.baseUrl());
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath();
      if (!"GET".equals(method) && !"POST".equals(method)) {
        sendJson(exchange, 405, envelope(405, "method not allowed", JsonNull.INSTANCE));
      } else if (path.matches("/img/" + NAME + "\\.png")) {
        String name = path.substring("/img/".length(), path.length() - ".png".length());
        send(exchange, 200, "image/png", png(name));
      } else if (path.startsWith("/pages/")) {
        pages.handle(exchange, path);
      } else if (path.matches("/files/" + NAME)) {
        String name = path.substring("/files/".length());
        send(exchange, 200, fileType(name), fileBytes(name));
      } else {
        route(exchange, path);
      }
    } catch (RuntimeException e) {
      sendJson(exchange, 500, envelope(500, "server error: " + e, JsonNull.INSTANCE));
    } catch (LinkageError e) {
      // e.g. jjwt 0.9.1 on Java 11+ without javax.xml.bind (jaxb-api) on the classpath
      sendJson(exchange, 500, envelope(500, "server error: " + e, JsonNull.INSTANCE));
    } finally {
      exchange.close();
    }
  }

  private void route(HttpExchange exchange, String path) throws IOException {
    Request request;
    try {
      request = Request.read(exchange, jwtKey);
    } catch (Request.BadSignature e) {
      sendJson(exchange, 200, envelope(1, e.getMessage(), JsonNull.INSTANCE));
      return;
    }
    String base = baseUrl();
    if (path.startsWith("/v1/quotes/")) {
      quotes.handle(exchange, path, request);
      return;
    }
    if (path.startsWith("/v1/textlive/")) {
      textLive.handle(exchange, path, request, base);
      return;
    }
    if (path.startsWith("/v2/kuaixun/")) {
      flash.handle(exchange, path, request);
      return;
    }
    if (path.startsWith("/r/")) {
      rooms.handle(exchange, path, request, base);
      return;
    }
    if (CalendarRoutes.handles(path)) {
      CalendarRoutes.get().handle(exchange, path, request);
      return;
    }
    if ("/v1/index/feedback".equals(path)) {
      feedback.handle(exchange, request);
      return;
    }
    int page = Math.max(request.getInt("page", 1), 1);
    JsonElement data;
    try {
      if ("/v1/index/update".equals(path)) {
        data = store.update(base);
      } else if ("/v1/video/index".equals(path)) {
        data = store.videoIndex(base);
      } else if ("/v1/video/cate".equals(path)) {
        data = store.videoCategories(base, page);
      } else if ("/v1/video/cateinfo".equals(path)) {
        data = store.videoCategory(base, page, request.getInt("id", -1));
      } else if ("/v1/video/detail".equals(path)) {
        data = store.videoDetail(base, page, request.getInt("id", -1));
      } else if ("/v1/room/islive".equals(path)) {
        data = rooms.isLive(request.get("code"), request.get("type"));
      } else if ("/v2/room/search".equals(path)) {
        data = store.search(base, request.get("key"), request.get("uid"));
      } else {
        sendJson(exchange, 404, envelope(404, "not found: " + path, JsonNull.INSTANCE));
        return;
      }
    } catch (Store.NotFound e) {
      sendJson(exchange, 200, envelope(1, e.getMessage(), JsonNull.INSTANCE));
      return;
    }
    sendJson(exchange, 200, envelope(0, "ok", data));
  }

  static JsonObject envelope(int error, String msg, JsonElement data) {
    JsonObject body = new JsonObject();
    body.addProperty("error", error);
    body.addProperty("msg", msg);
    body.add("data", data);
    return body;
  }

  static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
    send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  /** A 240x160 PNG of one colour, taken from the name's hash. */
  static byte[] png(String name) throws IOException {
    BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
    int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        image.setRGB(x, y, rgb);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  /** 4 KiB made of the line "stand-in file NAME" repeated; the apk and the videos are not real. */
  static byte[] fileBytes(String name) {
    byte[] line = ("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8);
    byte[] bytes = new byte[4096];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = line[i % line.length];
    }
    return bytes;
  }

  private static String fileType(String name) {
    if (name.endsWith(".apk")) {
      return "application/vnd.android.package-archive";
    }
    if (name.endsWith(".mp4")) {
      return "video/mp4";
    }
    return "application/octet-stream";
  }
}
