// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The flash routes /v2/kuaixun/* (SERVER.md 9) and the flash socket. State in memory: the tabs and
 * items of seed-flash.json, each item numbered on load (kx by "id", cjrl also by "dataid"). The
 * admin routes add, delete and change items; each change is pushed as {op,type,body} to every
 * socket that connected with a token handed out by /v2/kuaixun/ws.
 */
final class FlashRoutes {

  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final int PAGE = 20;
  private static final String[] FIELDS = {"type", "class", "time", "date", "title", "importance", "description",
      "image", "imagepos", "url", "state", "before", "forecast", "reality", "effect"};

  private static final class Seed {
    JsonArray flash_navs;
    List<JsonObject> flash_items;
  }

  private final JsonArray navs;
  /** Oldest first; ids grow with the position. */
  private final List<JsonObject> items;
  private final Set<String> tokens = new HashSet<String>();
  private int nextId = 1;
  private Sockets sockets;

  FlashRoutes() throws IOException {
    InputStream in = FlashRoutes.class.getClassLoader().getResourceAsStream("backend/seed-flash.json");
    if (in == null) {
      throw new IOException("resource backend/seed-flash.json not found on the classpath");
    }
    Seed seed;
    try {
      seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
    } finally {
      in.close();
    }
    navs = seed.flash_navs;
    items = new ArrayList<JsonObject>();
    for (JsonObject item : seed.flash_items) {
      number(item);
      items.add(item);
    }
  }

  private void number(JsonObject item) {
    String id = String.valueOf(nextId++);
    item.addProperty("id", id);
    if ("cjrl".equals(item.get("type").getAsString())) {
      item.addProperty("dataid", id);
    }
  }

  synchronized void stop() {
    if (sockets != null) {
      sockets.close();
    }
  }

  void handle(HttpExchange exchange, String path, Request request) throws IOException {
    JsonObject body;
    synchronized (this) {
      body = answer(path.substring("/v2/kuaixun/".length()), request);
    }
    Backend.sendJson(exchange, body == null ? 404 : 200,
        body == null ? Backend.envelope(404, "not found: " + path, JsonNull.INSTANCE) : body);
  }

  private JsonObject answer(String name, Request r) {
    if ("nav".equals(name)) {
      return Backend.envelope(0, "ok", navs);
    }
    if ("index".equals(name)) {
      return Backend.envelope(0, "ok", page(r.get("class"), r.get("lastkxid")));
    }
    if ("ws".equals(name)) {
      String token = UUID.randomUUID().toString();
      tokens.add(token);
      JsonObject data = new JsonObject();
      data.addProperty("kx_ws_server", "ws://127.0.0.1:" + sockets().getPort() + "/ws/flash");
      data.addProperty("token", token);
      return Backend.envelope(0, "ok", data);
    }
    if ("admin/add".equals(name)) {
      JsonObject item = new JsonObject();
      copy(r, item);
      if (!item.has("type")) {
        return Backend.envelope(1, "type required", JsonNull.INSTANCE);
      }
      number(item);
      items.add(item);
      push("0", item);
      return Backend.envelope(0, "ok", item);
    }
    JsonObject item = find(r.get("id"));
    if ("admin/delete".equals(name) || "admin/change".equals(name)) {
      if (item == null) {
        return Backend.envelope(1, "快讯不存在", JsonNull.INSTANCE);
      }
      if ("admin/delete".equals(name)) {
        items.remove(item);
        push("1", item);
      } else {
        copy(r, item);
        push("2", item);
      }
      return Backend.envelope(0, "ok", item);
    }
    return null;
  }

  /** The item fields the request names, over those the item holds. */
  private static void copy(Request r, JsonObject item) {
    for (String field : FIELDS) {
      if (!r.get(field).isEmpty()) {
        item.addProperty(field, r.get(field));
      }
    }
  }

  private JsonObject find(String id) {
    for (JsonObject item : items) {
      if (item.get("id").getAsString().equals(id)) {
        return item;
      }
    }
    return null;
  }

  /** Newest first: the items of the class ("global" takes all) older than lastkxid, one page. */
  private JsonObject page(String cls, String lastkxid) {
    long before = lastkxid.isEmpty() ? Long.MAX_VALUE : Long.parseLong(lastkxid);
    JsonArray list = new JsonArray();
    String last = lastkxid;
    for (int i = items.size() - 1; i >= 0 && list.size() < PAGE; i--) {
      JsonObject item = items.get(i);
      String itemClass = item.has("class") ? item.get("class").getAsString() : "";
      String id = item.get("id").getAsString();
      if (Long.parseLong(id) < before && ("global".equals(cls) || itemClass.equals(cls))) {
        list.add(item);
        last = id;
      }
    }
    JsonObject data = new JsonObject();
    data.add("data", list);
    data.addProperty("lastkxid", last);
    return data;
  }

  private void push(String op, JsonObject item) {
    if (sockets == null) {
      return;
    }
    JsonObject frame = new JsonObject();
    frame.addProperty("op", op);
    frame.add("type", item.get("type"));
    frame.addProperty("body", GSON.toJson(item));
    sockets.broadcast(GSON.toJson(frame));
  }

  private Sockets sockets() {
    if (sockets == null) {
      sockets = new Sockets();
      sockets.listen();
    }
    return sockets;
  }

  /** Takes connections whose "?token=" was handed out by /v2/kuaixun/ws; answers the empty heartbeat frames with nothing. */
  private final class Sockets extends LocalSocketServer {
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
      String token = conn.getResourceDescriptor().replaceFirst("^[^?]*\\?token=", "");
      synchronized (FlashRoutes.this) {
        if (!tokens.contains(token)) {
          conn.close(1008, "bad token");
        }
      }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }
  }
}
