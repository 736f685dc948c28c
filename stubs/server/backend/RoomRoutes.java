// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The video rooms' routes under r/KEY/Appapi/ (SERVER.md 5.2-5.8) in the envelope
 * {"code","msg","data"}: login, register, chat send, chat history, gate, emoji and colour bars,
 * and a staff member's kick (a stand-in route the app does not call); the rooms' chat socket (a
 * Java-WebSocket server on its own port); each room's pages (kefu, course, ... register) added to
 * Pages. Rooms, members, roles, live state and page texts come from seed.json's video_rooms;
 * accounts, sessions and messages are kept in memory.
 */
final class RoomRoutes {

  private static final int HISTORY_SIZE = 50;
  private static final long SESSION_MILLIS = 7L * 24 * 3600 * 1000;
  private static final String[][] PAGE_TITLES = {{"kefu", "客服"}, {"course", "课程"}, {"fn_nav", "数据"},
      {"cjrl", "日历"}, {"alters", "快讯"}, {"hq", "行情"}, {"register", "注册"}};

  static final class Seed {
    List<Room> video_rooms;
  }

  static final class Role {
    String id;
    String name;
    int limit_chat_time;
    int limit_colorbar_time;
  }

  static final class Member {
    String id;
    String name;
    int rid;
    String password;
    String level;
  }

  static final class Room {
    String key;
    String name;
    String conf_code;
    String conf_type;
    boolean live;
    Map<String, String> pages;
    List<Role> roles;
    List<Member> members;
    final List<JsonObject> messages = new ArrayList<JsonObject>();
    final Map<String, Long> lastSend = new HashMap<String, Long>();
  }

  private static final class Session {
    final Member member;
    final long expires;

    Session(Member member, long expires) {
      this.member = member;
      this.expires = expires;
    }
  }

  private final Map<String, Room> rooms = new HashMap<String, Room>();
  private final Map<String, Session> sessions = new HashMap<String, Session>();
  private final ChatServer chat;
  private int lastId;

  private RoomRoutes(Seed seed, Pages pages) throws IOException {
    for (Room room : seed.video_rooms) {
      rooms.put(room.key, room);
      for (String[] page : PAGE_TITLES) {
        String text = room.pages.get(page[0]);
        if (text != null) {
          String body = "<p>" + Pages.escape(text) + "</p>";
          if ("register".equals(page[0])) {
            body += registerForm(room.key);
          }
          pages.add(pageName(room.key, page[0]), room.name + " · " + page[1], body);
        }
      }
      Member host = room.members.get(room.members.size() - 1);
      room.messages.add(message(host.id, host.name, String.valueOf(host.rid), "欢迎来到" + room.name, "public"));
    }
    chat = new ChatServer();
    chat.listen();
  }

  static RoomRoutes start(Pages pages) throws IOException {
    InputStream in = RoomRoutes.class.getClassLoader().getResourceAsStream("backend/seed.json");
    if (in == null) {
      throw new IOException("resource backend/seed.json not found on the classpath");
    }
    try {
      return new RoomRoutes(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class), pages);
    } finally {
      in.close();
    }
  }

  void stop() {
    chat.close();
  }

  /** The name under which Pages holds the room KEY's page KIND (a key of seed.json's "pages"). */
  static String pageName(String key, String kind) {
    return key + "-" + kind;
  }

  /** The register page's form posts to the room's register route, as the app's own form does. */
  private static String registerForm(String key) {
    StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/r/" + key + "/Appapi/Member/register?jwt=0\">");
    String[][] fields = {{"account", "text", "账号"}, {"nickname", "text", "昵称"}, {"password", "password", "密码"},
        {"repassword", "password", "确认密码"}};
    for (String[] field : fields) {
      form.append("<p><input name=\"").append(field[0]).append("\" type=\"").append(field[1])
          .append("\" placeholder=\"").append(field[2]).append("\"></p>");
    }
    return form.append("<p><button type=\"submit\">注册</button></p></form>").toString();
  }

  /** SERVER.md 5.1: a room's stream is live while the room with that code and type is seeded live. */
  synchronized JsonObject isLive(String code, String type) {
    int live = 0;
    for (Room room : rooms.values()) {
      if (room.conf_code.equals(code) && room.conf_type.equals(type) && room.live) {
        live = 1;
      }
    }
    JsonObject data = new JsonObject();
    data.addProperty("islive", live);
    return data;
  }

  /** Answers path r/KEY/Appapi/...; an unknown room or route gets code 404. */
  void handle(HttpExchange exchange, String path, Request request, String base) throws IOException {
    String[] parts = path.split("/", 4); // "", "r", KEY, rest
    Room room = parts.length == 4 ? rooms.get(parts[2]) : null;
    String route = parts.length == 4 ? "/" + parts[3] : "";
    JsonElement body;
    synchronized (this) {
      if (room == null) {
        body = answer(404, "直播室不存在", null);
      } else if ("/Appapi/Chat/gate".equals(route)) {
        body = new JsonArray();
        ((JsonArray) body).add("ws://127.0.0.1:" + chat.getPort() + "/ws/room/" + room.key);
      } else if ("/Appapi/Member/login".equals(route)) {
        body = login(room, request.get("account"), request.get("password"));
      } else if ("/Appapi/Member/register".equals(route)) {
        body = register(room, request);
      } else if ("/Appapi/Member/kick".equals(route)) {
        body = kick(room, request.get("token"), request.get("uid"));
      } else if ("/Appapi/Chat/handle".equals(route)) {
        body = send(room, request);
      } else if ("/Appapi/Chat/history".equals(route)) {
        JsonArray list = new JsonArray();
        for (JsonObject m : room.messages.subList(Math.max(0, room.messages.size() - HISTORY_SIZE), room.messages.size())) {
          list.add(m);
        }
        body = answer(200, "", list);
      } else if ("/Appapi/Phiz/nav".equals(route)) {
        JsonArray list = new JsonArray();
        list.add(item("default", Store.image(base, "phiz-default"), "默认"));
        list.add(item("gold", Store.image(base, "phiz-gold"), "黄金"));
        body = answer(200, "", list);
      } else if ("/Appapi/Phiz/page".equals(route)) {
        String group = request.get("code");
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 8 && !group.isEmpty(); i++) {
          list.add(item(group + i, Store.image(base, "phiz-" + group + i), null));
        }
        body = answer(200, "", list);
      } else if ("/Appapi/Caitiao/all".equals(route)) {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 4; i++) {
          list.add(item("pt" + i, Store.image(base, "caitiao-pt" + i), null));
        }
        body = answer(200, "", list);
      } else {
        body = answer(404, "not found: " + route, null);
      }
    }
    Backend.sendJson(exchange, 200, body);
  }

  private JsonObject login(Room room, String account, String password) {
    Member member = member(room, account);
    if (member == null || member.password == null || !member.password.equals(password)) {
      return answer(400, "账号或密码错误", null);
    }
    String token = UUID.randomUUID().toString();
    long expires = System.currentTimeMillis() + SESSION_MILLIS;
    sessions.put(token, new Session(member, expires));
    JsonObject user = new JsonObject();
    user.addProperty("id", member.id);
    user.addProperty("name", member.name);
    user.addProperty("rid", String.valueOf(member.rid));
    JsonObject data = new JsonObject();
    data.add("user_info", user);
    data.addProperty("expired_time", String.valueOf(expires / 1000));
    data.addProperty("member_id", member.id);
    data.addProperty("token", token);
    return answer(200, "登录成功", data);
  }

  /** The account is the member id; a new member gets the first role above the guest role "1". */
  private JsonObject register(Room room, Request request) {
    String account = request.get("account").trim();
    String nickname = request.get("nickname").trim();
    String password = request.get("password");
    if (account.isEmpty() || nickname.isEmpty() || password.isEmpty()) {
      return answer(400, "请完善注册信息", null);
    }
    if (!password.equals(request.get("repassword"))) {
      return answer(400, "两次输入的密码不一致", null);
    }
    if (member(room, account) != null) {
      return answer(400, "该账号已被注册", null);
    }
    Member member = new Member();
    member.id = account;
    member.name = nickname;
    member.password = password;
    member.rid = 2;
    room.members.add(member);
    return answer(200, "注册成功", null);
  }

  /**
   * A staff member (one with a level) of the room, by the token of a login, puts another user out:
   * {"cmd":"kick","uid"} goes to the room's sockets, and that user's app leaves the room.
   */
  private JsonObject kick(Room room, String token, String uid) {
    Session session = sessions.get(token);
    if (session == null || session.expires < System.currentTimeMillis() || !room.members.contains(session.member)) {
      return answer(401, "登录已失效", null);
    }
    if (session.member.level == null || session.member.level.isEmpty()) {
      return answer(403, "没有踢人的权限", null);
    }
    if (uid.isEmpty() || uid.equals(session.member.id)) {
      return answer(400, "踢出失败", null);
    }
    JsonObject frame = new JsonObject();
    frame.addProperty("cmd", "kick");
    frame.addProperty("uid", uid);
    chat.push(room.key, frame.toString());
    return answer(200, "已踢出", null);
  }

  /** SERVER.md 5.4: a token must name an unexpired session of the sender; the role's interval holds. */
  private JsonObject send(Room room, Request request) {
    String token = request.get("token");
    String uid = request.get("f_uid");
    String rid = request.get("f_rid");
    String type = request.get("type");
    String data = request.get("data");
    if (!token.isEmpty()) {
      Session session = sessions.get(token);
      if (session == null || session.expires < System.currentTimeMillis() || !session.member.id.equals(uid)) {
        return answer(401, "登录已失效", null);
      }
      rid = String.valueOf(session.member.rid);
    }
    Role role = null;
    for (Role r : room.roles) {
      if (r.id.equals(rid)) {
        role = r;
      }
    }
    if (role == null || uid.isEmpty() || data.trim().isEmpty()) {
      return answer(400, "发送失败", null);
    }
    boolean colourBar = "caitiao".equals(type);
    long now = System.currentTimeMillis();
    Long last = room.lastSend.get(uid + "/" + type);
    long interval = 1000L * (colourBar ? role.limit_colorbar_time : role.limit_chat_time);
    if (last != null && now - last < interval) {
      return answer(400, colourBar ? "发送失败,彩条发送间隔过短" : "发送失败,聊天发送间隔过短", null);
    }
    room.lastSend.put(uid + "/" + type, now);
    JsonObject message = message(uid, request.get("f_name"), rid, data, colourBar ? "caitiao" : "public");
    room.messages.add(message);
    chat.push(room.key, message.toString());
    return answer(200, "发送成功", null);
  }

  private JsonObject message(String uid, String name, String rid, String data, String type) {
    JsonObject m = new JsonObject();
    m.addProperty("cmd", "message");
    m.addProperty("type", type);
    m.addProperty("id", String.valueOf(++lastId));
    m.addProperty("f_uid", uid);
    m.addProperty("f_name", name);
    m.addProperty("f_rid", rid);
    m.addProperty("t_uid", "");
    m.addProperty("t_name", "");
    m.addProperty("t_rid", "");
    m.addProperty("data", data);
    m.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
    return m;
  }

  private static Member member(Room room, String account) {
    for (Member m : room.members) {
      if (m.id.equals(account)) {
        return m;
      }
    }
    return null;
  }

  private static JsonObject item(String code, String image, String name) {
    JsonObject item = new JsonObject();
    item.addProperty("code", code);
    item.addProperty("image", image);
    if (name != null) {
      item.addProperty("name", name);
    }
    return item;
  }

  private static JsonObject answer(int code, String msg, JsonElement data) {
    JsonObject body = new JsonObject();
    body.addProperty("code", code);
    body.addProperty("msg", msg);
    if (data != null) {
      body.add("data", data);
    }
    return body;
  }

  /**
   * ws://127.0.0.1:PORT/ws/room/KEY. A client sends {"cmd":"login",uid,name,rid,token} and gets
   * {"cmd":"login","code":200,"online_num":n}; {"cmd":"usernum"} gets the count again; accepted chat
   * messages are pushed to every logged-in socket of the room.
   */
  private final class ChatServer extends LocalSocketServer {
    void push(String key, String text) {
      for (WebSocket conn : getConnections()) {
        if (key.equals(conn.getAttachment()) && conn.isOpen()) {
          conn.send(text);
        }
      }
    }

    private int online(String key) {
      int n = 0;
      for (WebSocket conn : getConnections()) {
        if (key.equals(conn.getAttachment())) {
          n++;
        }
      }
      return n;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
      String key = conn.getResourceDescriptor().replaceFirst("^/ws/room/", "");
      JsonObject frame;
      try {
        frame = new JsonParser().parse(text).getAsJsonObject();
      } catch (RuntimeException e) {
        return;
      }
      String cmd = frame.has("cmd") ? frame.get("cmd").getAsString() : "";
      synchronized (RoomRoutes.this) {
        if (!rooms.containsKey(key)) {
          conn.close(1008, "no such room");
          return;
        }
        if ("login".equals(cmd)) {
          conn.setAttachment(key);
        }
        if ("login".equals(cmd) || "usernum".equals(cmd)) {
          JsonObject reply = new JsonObject();
          reply.addProperty("cmd", cmd);
          reply.addProperty("code", 200);
          reply.addProperty("online_num", online(key));
          conn.send(reply.toString());
        }
      }
    }
  }
}
