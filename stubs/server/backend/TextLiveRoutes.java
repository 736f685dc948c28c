// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The text-live routes /v1/textlive/* (SERVER.md 4) and the room socket. State in memory: the
 * text rooms of seed.json with their members (account = member id), comments, speaks and likes;
 * each room starts with one speak by its staff member and one approved comment by its plain
 * member, built from the room's seed fields. Uploaded images and voice are served from
 * /v1/textlive/file/N; the room's 助理 (kefu) and 课表 (course_url) pages from
 * Pages, as text-CODE-kefu and text-CODE-course.
 */
final class TextLiveRoutes {

  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final int PAGE = 20;

  static final class Member {
    String id;
    String name;
    int rid;
    String level;
    String password;
  }

  /** An emoji group: its tab and the codes of its emoji, whose images the server draws. */
  static final class Face {
    String code;
    String name;
    List<String> emoji;
  }

  static final class Room {
    String key;
    String name;
    String notice;
    String check_msg;
    String code;
    String room_id;
    String room_description;
    List<Member> members;
    List<Face> faces;
    List<String> schedule;
    final List<JsonObject> comments = new ArrayList<JsonObject>();
    final List<JsonObject> speaks = new ArrayList<JsonObject>();
  }

  private static final class Seed {
    List<Room> text_rooms;
  }

  private final List<Room> rooms;
  private final String key;
  private final List<byte[]> files = new ArrayList<byte[]>();
  private int nextId = 1;
  private boolean seeded;
  private Sockets sockets;

  TextLiveRoutes(String key, Pages pages) throws IOException {
    this.key = key;
    InputStream in = TextLiveRoutes.class.getClassLoader().getResourceAsStream("backend/seed.json");
    if (in == null) {
      throw new IOException("resource backend/seed.json not found on the classpath");
    }
    try {
      rooms = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class).text_rooms;
    } finally {
      in.close();
    }
    for (Room room : rooms) {
      pages.add(pageName(room.code, "kefu"), room.name + " 助理", page(room, "kefu"));
      pages.add(pageName(room.code, "course"), room.name + " 课表", page(room, "course"));
    }
  }

  /** The first speak and comment of each room, made on the first request (their images name this server). */
  private void seed(String base) {
    seeded = true;
    for (Room room : rooms) {
      Member staff = null;
      Member plain = null;
      for (Member m : room.members) {
        if (m.level.isEmpty()) {
          plain = plain == null ? m : plain;
        } else {
          staff = staff == null ? m : staff;
        }
      }
      long now = System.currentTimeMillis() / 1000;
      if (plain != null) {
        room.comments.add(comment(room, plain.id, String.valueOf(plain.rid), plain.name, room.room_description, "1", now - 60, avatar(base, plain)));
      }
      if (staff != null) {
        JsonObject data = new JsonObject();
        data.addProperty("text", room.notice);
        data.addProperty("img", "");
        room.speaks.add(speak(room, staff, data, null, now - 30, avatar(base, staff)));
      }
    }
  }

  synchronized void stop() {
    if (sockets != null) {
      sockets.close();
    }
  }

  void handle(HttpExchange exchange, String path, Request request, String base) throws IOException {
    if (path.startsWith("/v1/textlive/file/")) {
      byte[] bytes;
      synchronized (this) {
        int n = Integer.parseInt(path.substring("/v1/textlive/file/".length()));
        bytes = n < files.size() ? files.get(n) : new byte[0];
      }
      Backend.send(exchange, 200, "application/octet-stream", bytes);
      return;
    }
    JsonObject body;
    synchronized (this) {
      body = answer(path.substring("/v1/textlive/".length()), request, base);
    }
    Backend.sendJson(exchange, 200, body);
  }

  private JsonObject answer(String name, Request r, String base) {
    if (!seeded) {
      seed(base);
    }
    Room room = room(r.get("code"));
    if (room == null) {
      return Backend.envelope(1, "直播室不存在", JsonNull.INSTANCE);
    }
    if ("face_nav".equals(name)) {
      JsonArray navs = new JsonArray();
      for (Face face : room.faces) {
        JsonObject nav = new JsonObject();
        nav.addProperty("code", face.code);
        nav.addProperty("name", face.name);
        nav.addProperty("image", Store.image(base, "face-" + face.emoji.get(0)));
        navs.add(nav);
      }
      return Backend.envelope(0, "ok", navs);
    }
    if ("face_page".equals(name)) {
      for (Face face : room.faces) {
        if (face.code.equals(r.get("face_code"))) {
          JsonArray emoji = new JsonArray();
          for (String code : face.emoji) {
            JsonObject e = new JsonObject();
            e.addProperty("code", code);
            e.addProperty("image", Store.image(base, "face-" + code));
            emoji.add(e);
          }
          return Backend.envelope(0, "ok", emoji);
        }
      }
      return Backend.envelope(1, "表情组不存在", new JsonArray());
    }
    if ("history".equals(name) || "impHistory".equals(name)) {
      List<JsonObject> list = new ArrayList<JsonObject>();
      for (JsonObject s : room.speaks) {
        if ("history".equals(name) || "1".equals(s.get("imp").getAsString())) {
          list.add(s);
        }
      }
      return Backend.envelope(0, "ok", page(list, r.get("speak_id")));
    }
    if ("commentHistory".equals(name) || "myCommentHistory".equals(name)) {
      String uid = r.get("uid");
      boolean staff = staff(room, uid) != null;
      List<JsonObject> list = new ArrayList<JsonObject>();
      for (JsonObject c : room.comments) {
        boolean mine = uid.equals(c.get("member_id").getAsString());
        boolean approved = "1".equals(c.get("status").getAsString());
        if ("myCommentHistory".equals(name) ? mine : mine || approved || staff) {
          list.add(c);
        }
      }
      JsonArray page = page(list, r.get("comment_id"));
      if ("commentHistory".equals(name)) {
        return Backend.envelope(0, "ok", page);
      }
      JsonObject data = new JsonObject();
      data.add("list", page);
      return Backend.envelope(0, "ok", data);
    }
    if ("login".equals(name)) {
      Member m = member(room, r.get("account"));
      // the password comes in the POST body only, never in the URL
      if (m == null || m.password == null || !m.password.equals(r.form("password"))) {
        return Backend.envelope(1, "账号或密码错误", new JsonObject());
      }
      JsonObject data = new JsonObject();
      data.add("info", user(base, room, m, false));
      return Backend.envelope(0, "登录成功", data);
    }
    if ("info".equals(name)) {
      Member m = member(room, r.get("uid"));
      if (m == null) {
        return Backend.envelope(1, "用户不存在", JsonNull.INSTANCE);
      }
      JsonObject data = new JsonObject();
      data.add("info", user(base, room, m, true));
      return Backend.envelope(0, "ok", data);
    }
    if ("ws".equals(name)) {
      JsonObject send = new JsonObject();
      send.addProperty("r", room.room_id);
      send.addProperty("cmd", "login");
      send.addProperty("uid", r.get("uid"));
      send.addProperty("rid", r.get("rid"));
      send.addProperty("name", r.get("name"));
      send.addProperty("mark", mark(room.room_id, r.get("uid"), r.get("rid")));
      JsonObject ws = new JsonObject();
      ws.addProperty("server", "ws://127.0.0.1:" + sockets().getPort() + "/textlive/" + room.code);
      ws.add("send_data", send);
      JsonObject data = new JsonObject();
      data.add("ws", ws);
      return Backend.envelope(0, "ok", data);
    }
    if ("comment".equals(name)) {
      String text = r.get("data").trim();
      if (text.isEmpty()) {
        return Backend.envelope(1, "发言失败||内容不能为空", JsonNull.INSTANCE);
      }
      boolean checked = room.check_msg == null || room.check_msg.isEmpty();
      Member m = member(room, r.get("member_id"));
      JsonObject c = comment(room, r.get("member_id"), r.get("rid"), r.get("name"), text, checked ? "1" : "0",
          System.currentTimeMillis() / 1000, m == null ? Store.image(base, "role-" + room.key + "-1") : avatar(base, m));
      room.comments.add(c);
      push(room, "comment", "add", c);
      return Backend.envelope(0, checked ? "发言成功" : "发言成功||" + room.check_msg, JsonNull.INSTANCE);
    }
    if ("like".equals(name)) {
      JsonObject s = find(room.speaks, r.get("id"));
      if (s == null) {
        return Backend.envelope(1, "点赞失败||内容不存在", JsonNull.INSTANCE);
      }
      s.addProperty("like_num", String.valueOf(s.get("like_num").getAsInt() + 1));
      push(room, "speak", "edit", s);
      return Backend.envelope(0, "点赞成功", JsonNull.INSTANCE);
    }
    Member staff = staff(room, r.get("uid"));
    if ("send_speak".equals(name)) {
      if (staff == null) {
        return Backend.envelope(1, "发言失败||没有发言权限", JsonNull.INSTANCE);
      }
      JsonObject data = new JsonObject();
      data.addProperty("text", r.get("text"));
      data.addProperty("img", r.get("img").isEmpty() ? "" : file(base, r.get("img")));
      if (!r.get("mp3").isEmpty()) {
        JsonObject audio = new JsonObject();
        byte[] mp3 = Base64.getMimeDecoder().decode(r.get("mp3"));
        audio.addProperty("src", file(base, r.get("mp3")));
        // whole seconds of the recorder's MP3: 104-byte frames of 1152 samples at 44.1 kHz
        audio.addProperty("length", String.valueOf(Math.max(1, mp3.length / 104 * 1152 / 44100)));
        data.add("audio", audio);
      }
      JsonObject s = speak(room, staff, data, find(room.comments, r.get("comment_id")),
          System.currentTimeMillis() / 1000, avatar(base, staff));
      room.speaks.add(s);
      push(room, "speak", "add", s);
      return Backend.envelope(0, "发言成功", JsonNull.INSTANCE);
    }
    if ("delComment".equals(name) || "shenhe".equals(name)) {
      JsonObject c = find(room.comments, r.get("comment_id"));
      boolean del = "delComment".equals(name);
      // delComment is read as an object, shenhe only for error and msg
      JsonObject none = new JsonObject();
      if (staff == null || (del && !"zhuli".equals(staff.level))) {
        return Backend.envelope(1, "没有权限", none);
      }
      if (c == null) {
        return Backend.envelope(1, "评论不存在", none);
      }
      if (del) {
        room.comments.remove(c);
        JsonObject gone = new JsonObject();
        gone.addProperty("id", c.get("id").getAsString());
        push(room, "comment", "del", gone);
        return Backend.envelope(0, "删除成功", none);
      }
      c.addProperty("status", "1");
      push(room, "comment", "add", c);
      return Backend.envelope(0, "审核通过", JsonNull.INSTANCE);
    }
    return Backend.envelope(404, "not found: /v1/textlive/" + name, JsonNull.INSTANCE);
  }

  /** Members logged in on the room's socket, each counted once. */
  synchronized int online(String roomId) {
    return new HashSet<String>(members(roomId)).size();
  }

  /** The id of the member logged in on each of the room's open sockets. */
  synchronized List<String> members(String roomId) {
    List<String> uids = new ArrayList<String>();
    if (sockets != null) {
      for (WebSocket conn : sockets.getConnections()) {
        String[] who = conn.getAttachment();
        if (who != null && who[0].equals(roomId) && conn.isOpen()) {
          uids.add(who[1]);
        }
      }
    }
    return uids;
  }

  /** The name under which Pages holds the room CODE's page ("kefu" or "course"). */
  private static String pageName(String code, String page) {
    return "text-" + code + "-" + page;
  }

  static String pageUrl(String base, String code, String page) {
    return Pages.url(base, pageName(code, page));
  }

  /** The body of the room's 助理 page (its staff, whom a visitor asks for an account) or its 课表 page. */
  private static String page(Room room, String page) {
    boolean kefu = "kefu".equals(page);
    StringBuilder html = new StringBuilder("<h3>")
        .append(Pages.escape(kefu ? "联系助理开通账号" : room.room_description)).append("</h3><ul>");
    if (kefu) {
      for (Member m : room.members) {
        if (!m.level.isEmpty()) {
          html.append("<li>").append(Pages.escape(m.name)).append("（").append(levelName(m.level)).append("）</li>");
        }
      }
    } else {
      for (String line : room.schedule) {
        html.append("<li>").append(Pages.escape(line)).append("</li>");
      }
    }
    return html.append("</ul>").toString();
  }

  // ---- state helpers ----

  private Room room(String code) {
    for (Room room : rooms) {
      if (room.code.equals(code)) {
        return room;
      }
    }
    return null;
  }

  private static Member member(Room room, String id) {
    for (Member m : room.members) {
      if (m.id.equals(id)) {
        return m;
      }
    }
    return null;
  }

  private static Member staff(Room room, String id) {
    Member m = member(room, id);
    return m != null && !m.level.isEmpty() ? m : null;
  }

  private static JsonObject find(List<JsonObject> list, String id) {
    for (JsonObject o : list) {
      if (o.get("id").getAsString().equals(id)) {
        return o;
      }
    }
    return null;
  }

  /** Newest first, only ids below lastId when it is given, at most PAGE items. */
  private static JsonArray page(List<JsonObject> list, String lastId) {
    JsonArray out = new JsonArray();
    for (int i = list.size() - 1; i >= 0 && out.size() < PAGE; i--) {
      JsonObject o = list.get(i);
      if (lastId.isEmpty() || Integer.parseInt(o.get("id").getAsString()) < Integer.parseInt(lastId)) {
        out.add(o);
      }
    }
    return out;
  }

  private String file(String base, String base64) {
    files.add(Base64.getMimeDecoder().decode(base64));
    return base + "v1/textlive/file/" + (files.size() - 1);
  }

  private static String avatar(String base, Member m) {
    return Store.image(base, "avatar-" + m.id);
  }

  private static String levelName(String level) {
    return "kefu".equals(level) ? "客服" : "zhuli".equals(level) ? "助理" : "laoshi_wangpai".equals(level) ? "王牌老师" : "";
  }

  private JsonObject comment(Room room, String uid, String rid, String name, String text, String status, long time, String image) {
    JsonObject c = new JsonObject();
    c.addProperty("id", String.valueOf(nextId++));
    c.addProperty("room_id", room.room_id);
    c.addProperty("rid", rid);
    c.addProperty("name", name);
    c.addProperty("member_id", uid);
    c.addProperty("speack_id", "");
    c.addProperty("data", text);
    c.addProperty("create_time", String.valueOf(time));
    c.addProperty("status", status);
    c.addProperty("image", image);
    return c;
  }

  private JsonObject speak(Room room, Member m, JsonObject data, JsonObject replyTo, long time, String avatar) {
    JsonObject s = new JsonObject();
    s.addProperty("id", String.valueOf(nextId++));
    s.addProperty("teacher_id", m.id);
    s.addProperty("imp", replyTo == null ? "0" : "1");
    s.add("data", data);
    s.addProperty("create_time", String.valueOf(time));
    s.addProperty("introduce", room.name);
    s.addProperty("avatar", avatar);
    s.addProperty("level", m.level);
    s.addProperty("teacher_name", m.name);
    s.addProperty("comment_id", replyTo == null ? "" : replyTo.get("id").getAsString());
    s.addProperty("like_num", "0");
    s.addProperty("level_name", levelName(m.level));
    if (replyTo != null) {
      JsonObject quoted = new JsonObject();
      for (String k : new String[] {"data", "rid", "member_id", "name"}) {
        quoted.add(k, replyTo.get(k));
      }
      s.add("comment", quoted);
    }
    return s;
  }

  private JsonObject user(String base, Room room, Member m, boolean detail) {
    JsonObject u = new JsonObject();
    u.addProperty("id", m.id);
    u.addProperty("account", m.id);
    u.addProperty("nickname", m.name);
    u.addProperty("room_role", String.valueOf(m.rid));
    u.addProperty("status", "1");
    u.addProperty("expire_time", "0");
    u.addProperty("avatar", avatar(base, m));
    u.addProperty("introduce", room.name);
    u.addProperty("level", m.level);
    u.addProperty("level_name", levelName(m.level));
    if (detail) {
      Member staff = null;
      for (Member s : room.members) {
        staff = staff == null && !s.level.isEmpty() ? s : staff;
      }
      u.addProperty("password", "");
      u.addProperty("teacher_name", staff == null ? "" : staff.name);
      u.addProperty("teacher_wx_num", "");
      u.addProperty("kefu_teacher_name", staff == null ? "" : staff.name);
      u.addProperty("kefu_teacher_wx_num", "");
    }
    return u;
  }

  private String mark(String r, String uid, String rid) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      byte[] sum = mac.doFinal((r + "|" + uid + "|" + rid).getBytes(StandardCharsets.UTF_8));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(sum);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- socket ----

  /** A pending comment goes only to its author and to staff; everything else to the whole room. */
  private void push(Room room, String cmd, String type, JsonObject bean) {
    if (sockets == null) {
      return;
    }
    JsonObject frame = bean.deepCopy();
    frame.addProperty("cmd", cmd);
    frame.addProperty("type", type);
    String text = GSON.toJson(frame);
    boolean pending = "comment".equals(cmd) && bean.has("status") && !"1".equals(bean.get("status").getAsString());
    for (WebSocket conn : sockets.getConnections()) {
      String[] who = conn.getAttachment();
      if (who == null || !who[0].equals(room.room_id)) {
        continue;
      }
      if (!pending || who[1].equals(bean.get("member_id").getAsString()) || staff(room, who[1]) != null) {
        conn.send(text);
      }
    }
  }

  private Sockets sockets() {
    if (sockets == null) {
      sockets = new Sockets();
      sockets.listen();
    }
    return sockets;
  }

  /** Joins a connection to its room once its login frame carries the mark handed out by /ws. */
  private final class Sockets extends LocalSocketServer {
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
      Map<String, String> login = new HashMap<String, String>();
      try {
        JsonObject o = new JsonParser().parse(message).getAsJsonObject();
        for (String k : new String[] {"r", "cmd", "uid", "rid", "mark"}) {
          login.put(k, o.has(k) ? o.get(k).getAsString() : "");
        }
      } catch (RuntimeException e) {
        conn.close(1003, "bad frame");
        return;
      }
      if (!"login".equals(login.get("cmd"))
          || !mark(login.get("r"), login.get("uid"), login.get("rid")).equals(login.get("mark"))) {
        conn.close(1008, "bad login");
        return;
      }
      conn.setAttachment(new String[] {login.get("r"), login.get("uid")});
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }
  }
}
