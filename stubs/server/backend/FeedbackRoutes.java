// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The feedback route /v1/index/feedback (SERVER.md 11): the signed multipart "content" carries the
 * device fields, the text and up to three base64 JPEGs (image1..image3). An empty text is refused;
 * otherwise the images are decoded and the record is kept in memory, readable through
 * {@link #received()}.
 */
public final class FeedbackRoutes {

  /** One feedback as it arrived. */
  public static final class Record {
    public final String id;
    public final String content;
    public final String phoneSystem;
    public final String phoneType;
    public final List<byte[]> images;

    Record(String id, String content, String phoneSystem, String phoneType, List<byte[]> images) {
      this.id = id;
      this.content = content;
      this.phoneSystem = phoneSystem;
      this.phoneType = phoneType;
      this.images = images;
    }
  }

  private final List<Record> records = new ArrayList<Record>();

  /** The feedback stored so far, oldest first. */
  public synchronized List<Record> received() {
    return new ArrayList<Record>(records);
  }

  void handle(HttpExchange exchange, Request request) throws IOException {
    String content = request.get("content");
    if (content.trim().isEmpty()) {
      Backend.sendJson(exchange, 200, Backend.envelope(1, "反馈内容不能为空", JsonNull.INSTANCE));
      return;
    }
    List<byte[]> images = new ArrayList<byte[]>();
    for (int i = 1; i <= 3; i++) {
      String image = request.get("image" + i);
      if (image.isEmpty()) {
        continue;
      }
      try {
        images.add(Base64.getMimeDecoder().decode(image));
      } catch (IllegalArgumentException e) {
        Backend.sendJson(exchange, 200, Backend.envelope(1, "image" + i + " is not base64", JsonNull.INSTANCE));
        return;
      }
    }
    String id;
    synchronized (this) {
      id = String.valueOf(records.size() + 1);
      records.add(new Record(id, content, request.get("phoneSystem"), request.get("phoneType"), images));
    }
    JsonObject data = new JsonObject();
    data.addProperty("id", id);
    Backend.sendJson(exchange, 200, Backend.envelope(0, "提交成功", data));
  }
}
