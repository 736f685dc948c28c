// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state, seeded from backend/seed.json, and the "data" part of each answer,
 * computed from that state and the request. Every method is synchronized: one lock for all state.
 */
final class Store {

  /** Items per page for every paged list (course list, course videos, play list). */
  static final int PAGE_SIZE = 4;

  // ---- seed file shape (field names as in seed.json) ----

  static final class Seed {
    Update update;
    List<Category> categories;
    List<Video> videos;
    List<VideoRoom> video_rooms;
    List<TextRoom> text_rooms;
  }

  static final class Update {
    int versionCode;
    String description;
    String file;
  }

  static final class Category {
    int id;
    String title;
    String description;
    String share_title;
    String share_description;
  }

  static final class Video {
    int id;
    int cate;
    String title;
    String description;
    int views;
    boolean banner;
    String o_action;
  }

  static final class Role {
    String id;
    String name;
    int limit_chat_time;
    int limit_colorbar_time;
    int power_visit_room;
    int limit_account_time;
  }

  static final class Member {
    String id;
    String name;
    int rid;
    String level;
  }

  static final class VideoRoom {
    String key;
    String name;
    String room_description;
    String conf_code;
    String conf_type;
    String require_login;
    String limit_room_online_num;
    String phiz_version;
    String tactics_ban_rid;
    Map<String, String> pages;
    List<Role> roles;
    List<Member> members;
  }

  static final class TextRoom {
    String key;
    String name;
    String notice;
    String limit_role;
    String check_msg;
    String code;
    String room_id;
    String room_description;
    String app_phiz_version;
    List<Role> roles;
    List<Member> members;
  }

  /** Thrown for a request that names something the state does not hold. */
  static final class NotFound extends Exception {
    private static final long serialVersionUID = 1L;

    NotFound(String message) {
      super(message);
    }
  }

  private final Seed seed;
  /** Counts the text rooms' connected members; set once the routes exist. */
  TextLiveRoutes textLive;
  private int versionCode;
  private int guestCount;
  private final Map<String, String> guestNames = new HashMap<String, String>();

  private Store(Seed seed) {
    this.seed = seed;
    this.versionCode = seed.update.versionCode;
  }

  static Store load() throws IOException {
    InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json");
    if (in == null) {
      throw new IOException("resource backend/seed.json not found on the classpath");
    }
    try {
      return new Store(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
    } finally {
      in.close();
    }
  }

  synchronized void setVersionCode(int code) {
    versionCode = code;
  }

  // ---- /v1/index/update ----

  synchronized JsonObject update(String base) {
    JsonObject data = new JsonObject();
    data.addProperty("androidVersionCode", versionCode);
    data.addProperty("androidDescription", image(base, seed.update.description));
    data.addProperty("androidFile", base + "files/" + seed.update.file);
    return data;
  }

  // ---- /v1/video/* ----

  /** Banners are the videos marked banner; the list is the PAGE_SIZE most viewed videos. */
  synchronized JsonObject videoIndex(String base) {
    JsonArray lunbo = new JsonArray();
    for (Video v : seed.videos) {
      if (v.banner) {
        lunbo.add(videoItem(base, v));
      }
    }
    List<Video> byViews = new ArrayList<Video>(seed.videos);
    Collections.sort(byViews, new Comparator<Video>() {
      @Override
      public int compare(Video a, Video b) {
        return a.views != b.views ? Integer.compare(b.views, a.views) : Integer.compare(a.id, b.id);
      }
    });
    JsonArray lists = new JsonArray();
    for (Video v : byViews.subList(0, Math.min(PAGE_SIZE, byViews.size()))) {
      lists.add(videoItem(base, v));
    }
    JsonObject data = new JsonObject();
    data.add("lunbo", lunbo);
    data.add("lists", lists);
    return data;
  }

  synchronized JsonObject videoCategories(String base, int page) {
    JsonArray lists = new JsonArray();
    for (Category c : page(seed.categories, page)) {
      JsonObject item = categoryInfo(base, c);
      addJumpFields(item);
      lists.add(item);
    }
    JsonObject data = new JsonObject();
    data.add("lists", lists);
    data.addProperty("nextpage", nextPage(seed.categories.size(), page));
    return data;
  }

  synchronized JsonObject videoCategory(String base, int page, int id) throws NotFound {
    Category c = category(id);
    if (c == null) {
      throw new NotFound("课程不存在");
    }
    List<Video> videos = videosOf(id);
    JsonArray lists = new JsonArray();
    for (Video v : page(videos, page)) {
      JsonObject item = new JsonObject();
      item.addProperty("id", v.id);
      item.addProperty("picture", image(base, "video-" + v.id));
      item.addProperty("title", v.title);
      item.addProperty("orders_str", "第" + (videos.indexOf(v) + 1) + "课");
      item.addProperty("views_str", v.views + "人学过");
      addJumpFields(item);
      lists.add(item);
    }
    JsonObject data = new JsonObject();
    data.add("info", categoryInfo(base, c));
    data.add("lists", lists);
    data.add("share", share(image(base, "share-cate-" + c.id), c.share_title, c.share_description,
        base + "v1/video/cateinfo?jwt=0&page=1&id=" + c.id));
    data.addProperty("nextpage", nextPage(videos.size(), page));
    return data;
  }

  /** A page-1 fetch counts as one view of the video. */
  synchronized JsonObject videoDetail(String base, int page, int id) throws NotFound {
    Video v = video(id);
    if (v == null) {
      throw new NotFound("视频不存在");
    }
    if (page == 1) {
      v.views++;
    }
    Category c = category(v.cate);
    List<Video> videos = videosOf(v.cate);
    JsonObject detail = new JsonObject();
    detail.addProperty("id", v.id);
    detail.addProperty("videocate_id", v.cate);
    detail.addProperty("picture", image(base, "video-" + v.id));
    detail.addProperty("title", v.title);
    detail.addProperty("orders", videos.size());
    detail.addProperty("views", v.views);
    detail.addProperty("description", v.description);
    detail.addProperty("video", videoFile(base, v));
    detail.addProperty("videocate_title", c == null ? "" : c.title);
    JsonArray lists = new JsonArray();
    for (Video other : page(videos, page)) {
      JsonObject item = new JsonObject();
      item.addProperty("id", other.id);
      item.addProperty("title", other.title);
      item.addProperty("video", videoFile(base, other));
      addJumpFields(item);
      lists.add(item);
    }
    JsonObject data = new JsonObject();
    data.add("detail", detail);
    data.add("lists", lists);
    data.addProperty("nextpage", nextPage(videos.size(), page));
    data.add("share", share(image(base, "share-video-" + v.id), v.title, v.description, videoFile(base, v)));
    return data;
  }

  private static JsonObject share(String picture, String title, String description, String url) {
    JsonObject share = new JsonObject();
    share.addProperty("picture", picture);
    share.addProperty("title", title);
    share.addProperty("description", description);
    share.addProperty("url", url);
    return share;
  }

  private JsonObject videoItem(String base, Video v) {
    JsonObject item = new JsonObject();
    item.addProperty("id", v.id);
    item.addProperty("picture", image(base, "video-" + v.id));
    item.addProperty("title", v.title);
    item.addProperty("description", v.description);
    item.addProperty("count", videosOf(v.cate).size());
    item.addProperty("views", v.views);
    addJumpFields(item);
    if (v.o_action != null) {
      item.addProperty("o_class", "video");
      item.addProperty("o_action", v.o_action);
      item.addProperty("o_id", "detail".equals(v.o_action) ? String.valueOf(v.id)
          : "videodetail".equals(v.o_action) ? String.valueOf(v.cate) : "");
    }
    return item;
  }

  private JsonObject categoryInfo(String base, Category c) {
    List<Video> videos = videosOf(c.id);
    int views = 0;
    for (Video v : videos) {
      views += v.views;
    }
    JsonObject info = new JsonObject();
    info.addProperty("id", c.id);
    info.addProperty("picture", image(base, "cate-" + c.id));
    info.addProperty("title", c.title);
    info.addProperty("description", c.description);
    info.addProperty("count", videos.size());
    info.addProperty("views", views);
    return info;
  }

  /**
   * Empty o_class: the app then opens the item itself (SERVER.md 10.1). A video seeded with an
   * o_action is routed by the app's JumpUtils instead (class "video"): detail takes the video's id,
   * videodetail its category's, more none.
   */
  private static void addJumpFields(JsonObject item) {
    item.addProperty("href", "");
    item.addProperty("o_action", "");
    item.addProperty("o_id", "");
    item.addProperty("o_class", "");
  }

  private Category category(int id) {
    for (Category c : seed.categories) {
      if (c.id == id) {
        return c;
      }
    }
    return null;
  }

  private Video video(int id) {
    for (Video v : seed.videos) {
      if (v.id == id) {
        return v;
      }
    }
    return null;
  }

  private List<Video> videosOf(int cate) {
    List<Video> list = new ArrayList<Video>();
    for (Video v : seed.videos) {
      if (v.cate == cate) {
        list.add(v);
      }
    }
    return list;
  }

  private static <T> List<T> page(List<T> all, int page) {
    int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
    if (from >= all.size()) {
      return Collections.emptyList();
    }
    return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
  }

  private static String nextPage(int total, int page) {
    int p = Math.max(page, 1);
    return p * PAGE_SIZE < total ? String.valueOf(p + 1) : "0";
  }

  // ---- /v2/room/search ----

  /** The room whose pass-phrase equals key (trimmed, case-insensitive), or JSON null. */
  synchronized JsonElement search(String base, String key, String uid) {
    String k = key.trim();
    if (k.isEmpty()) {
      return JsonNull.INSTANCE;
    }
    for (VideoRoom room : seed.video_rooms) {
      if (room.key.equalsIgnoreCase(k)) {
        return videoRoom(base, room, uid);
      }
    }
    for (TextRoom room : seed.text_rooms) {
      if (room.key.equalsIgnoreCase(k)) {
        return textRoom(base, room, uid);
      }
    }
    return JsonNull.INSTANCE;
  }

  private JsonObject videoRoom(String base, VideoRoom room, String uid) {
    String host = base + "r/" + room.key;
    JsonObject conf = new JsonObject();
    conf.addProperty("code", room.conf_code);
    conf.addProperty("type", room.conf_type);
    conf.addProperty("playaddr", base + "files/live-" + room.key + ".mp4");
    JsonObject app = new JsonObject();
    app.addProperty("appid", room.key);
    app.addProperty("name", room.name);
    app.addProperty("room_description", room.room_description);
    app.addProperty("gate", host + "/Appapi/Chat/gate");
    app.addProperty("kefu_url", page(base, room, "kefu"));
    app.addProperty("userlist_url", "");
    app.addProperty("images_url", base + "img/");
    app.addProperty("course_url", page(base, room, "course"));
    app.addProperty("summary_url", "");
    app.addProperty("bulletin_url", "");
    app.addProperty("fn_nav_url", page(base, room, "fn_nav"));
    app.addProperty("fn_url", "");
    app.addProperty("cjrl_url", page(base, room, "cjrl"));
    app.addProperty("alters_url", page(base, room, "alters"));
    app.addProperty("hq_url", page(base, room, "hq"));
    app.addProperty("require_login", room.require_login);
    app.addProperty("upload_images_url", base + "uploads/");
    app.addProperty("register_url", page(base, room, "register"));
    app.addProperty("tactics_url", "");
    app.addProperty("tactics_ban_rid", room.tactics_ban_rid);
    app.addProperty("phiz_version", room.phiz_version);
    app.addProperty("index_bg", image(base, "bg-" + room.key));
    app.addProperty("hosturl", host);
    app.addProperty("app_bg1", image(base, "bg1-" + room.key));
    app.addProperty("app_bg2", image(base, "bg2-" + room.key));
    app.addProperty("key", room.key);
    app.addProperty("limit_room_online_num", room.limit_room_online_num);
    app.addProperty("online_num", "0");
    JsonArray roles = new JsonArray();
    for (Role r : room.roles) {
      JsonObject role = new JsonObject();
      role.addProperty("id", r.id);
      role.addProperty("name", r.name);
      role.addProperty("image", image(base, "role-" + room.key + "-" + r.id));
      role.addProperty("limit_chat_time", r.limit_chat_time);
      role.addProperty("limit_colorbar_time", r.limit_colorbar_time);
      role.addProperty("power_visit_room", r.power_visit_room);
      role.addProperty("limit_account_time", r.limit_account_time);
      roles.add(role);
    }
    JsonObject bean = new JsonObject();
    bean.addProperty("type", "room");
    bean.add("video_conf", conf);
    bean.add("appinfo", app);
    bean.add("roomrole", roles);
    bean.add("userinfo", userinfo(base, room.key, room.members, uid));
    return bean;
  }

  /** The address of the room's page KIND, or "" where the room has none (the app then hides it). */
  private static String page(String base, VideoRoom room, String kind) {
    return room.pages.containsKey(kind) ? Pages.url(base, RoomRoutes.pageName(room.key, kind)) : "";
  }

  private JsonObject textRoom(String base, TextRoom room, String uid) {
    JsonObject info = new JsonObject();
    info.addProperty("name", room.name);
    info.addProperty("logo", image(base, "logo-" + room.key));
    info.addProperty("notice", room.notice);
    info.addProperty("limit_role", room.limit_role);
    info.addProperty("course_url", TextLiveRoutes.pageUrl(base, room.code, "course"));
    info.addProperty("check_msg", room.check_msg);
    info.addProperty("key", room.key);
    info.addProperty("code", room.code);
    info.addProperty("room_id", room.room_id);
    info.addProperty("room_description", room.room_description);
    info.addProperty("app_bg1", image(base, "bg1-" + room.key));
    info.addProperty("app_bg2", image(base, "bg2-" + room.key));
    info.addProperty("online_num", String.valueOf(textLive.online(room.room_id)));
    info.addProperty("kefu", TextLiveRoutes.pageUrl(base, room.code, "kefu"));
    info.addProperty("app_phiz_version", room.app_phiz_version);
    JsonArray roles = new JsonArray();
    for (Role r : room.roles) {
      JsonObject role = new JsonObject();
      role.addProperty("id", r.id);
      role.addProperty("name", r.name);
      role.addProperty("image", image(base, "role-" + room.key + "-" + r.id));
      roles.add(role);
    }
    JsonObject bean = new JsonObject();
    bean.addProperty("type", "text");
    bean.add("info", info);
    bean.add("roles", roles);
    bean.add("userinfo", userinfo(base, room.key, room.members, uid));
    return bean;
  }

  /**
   * SERVER.md 6: a member id of the room gives that member; an id containing "-" is a guest id
   * and is kept; anything else gets a new guest "g-N" with role "1".
   */
  private JsonObject userinfo(String base, String roomKey, List<Member> members, String uid) {
    JsonObject user = new JsonObject();
    for (Member m : members) {
      if (m.id.equals(uid)) {
        user.addProperty("id", m.id);
        user.addProperty("name", m.name);
        user.addProperty("rid", m.rid);
        user.addProperty("kick_time", 0L);
        user.addProperty("image", image(base, "avatar-" + m.id));
        user.addProperty("level", m.level);
        return user;
      }
    }
    String id = uid;
    if (!id.contains("-")) {
      guestCount++;
      id = "g-" + guestCount;
    }
    String name = guestNames.get(id);
    if (name == null) {
      name = "游客" + id.substring(id.lastIndexOf('-') + 1);
      guestNames.put(id, name);
    }
    user.addProperty("id", id);
    user.addProperty("name", name);
    user.addProperty("rid", 1);
    user.addProperty("kick_time", 0L);
    user.addProperty("image", image(base, "role-" + roomKey + "-1"));
    user.addProperty("level", "");
    return user;
  }

  // ---- URLs on this server ----

  static String image(String base, String name) {
    return base + "img/" + name + ".png";
  }

  private static String videoFile(String base, Video v) {
    return base + "files/video-" + v.id + ".mp4";
  }
}
