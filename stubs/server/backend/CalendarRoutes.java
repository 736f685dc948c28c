// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The economic calendar /v1/rili/index and the economic data /v1/data/* (SERVER.md 8), read from
 * seed-calendar.json. Calendar entries are seeded by their day relative to today, so every day
 * the app shows can hold some; a data series is seeded as its values, newest first, one every
 * {@code every_days} back from {@code last}, and its history rows, chart and paging come from them.
 */
final class CalendarRoutes {

  private static final int PAGE = 20;
  private static final double OUNCES_PER_TONNE = 32150.7466;
  private static CalendarRoutes instance;

  static final class Series {
    String code;
    String name;
    String type;
    int group_id;
    String style_class;
    boolean hot;
    JsonObject info;
    String last;
    int every_days;
    double[] values;
    double[] forecast;
    double[] short_positions;
  }

  static final class Category {
    int id;
    String name;
  }

  private static final class Seed {
    List<JsonObject> rili;
    List<Category> cate;
    List<Series> series;
  }

  private final Seed seed;

  private CalendarRoutes(Seed seed) {
    this.seed = seed;
  }

  static synchronized CalendarRoutes get() throws IOException {
    if (instance == null) {
      InputStream in = CalendarRoutes.class.getClassLoader().getResourceAsStream("backend/seed-calendar.json");
      if (in == null) {
        throw new IOException("resource backend/seed-calendar.json not found on the classpath");
      }
      try {
        instance = new CalendarRoutes(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
      } finally {
        in.close();
      }
    }
    return instance;
  }

  static boolean handles(String path) {
    return path.startsWith("/v1/rili/") || path.startsWith("/v1/data/");
  }

  void handle(HttpExchange exchange, String path, Request request) throws IOException {
    JsonElement data;
    if ("/v1/rili/index".equals(path)) {
      LocalDate date = parseDate(request.get("date"));
      if (date == null) {
        Backend.sendJson(exchange, 200, Backend.envelope(1, "bad date: " + request.get("date"), JsonNull.INSTANCE));
        return;
      }
      data = day(date);
    } else if ("/v1/data/index".equals(path)) {
      data = dataIndex();
    } else if ("/v1/data/lists".equals(path)) {
      data = dataList(request.getInt("id", -1));
    } else if ("/v1/data/detail".equals(path)) {
      data = detail(find(request.get("type"), request.get("code")));
    } else if ("/v1/data/more".equals(path)) {
      JsonObject more = new JsonObject();
      more.add("result", history(find(request.get("type"), request.get("code")), parseLong(request.get("lastTime"))));
      data = more;
    } else {
      Backend.sendJson(exchange, 404, Backend.envelope(404, "not found: " + path, JsonNull.INSTANCE));
      return;
    }
    Backend.sendJson(exchange, 200, Backend.envelope(0, "ok", data));
  }

  /** yyyy-MM-dd, yyyyMMdd, or epoch seconds or millis; null when none of these. */
  static LocalDate parseDate(String text) {
    try {
      if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
        return LocalDate.parse(text);
      } else if (text.matches("\\d{8}")) {
        return LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE);
      } else if (text.matches("\\d{10}|\\d{13}")) {
        long millis = text.length() == 10 ? Long.parseLong(text) * 1000 : Long.parseLong(text);
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
      }
    } catch (RuntimeException e) {
      return null;
    }
    return null;
  }

  /** The seeded list, event and holiday entries of that date. */
  private JsonObject day(LocalDate date) {
    LocalDate today = LocalDate.now(ZoneId.systemDefault());
    JsonObject data = new JsonObject();
    data.add("list", new JsonArray());
    data.add("event", new JsonArray());
    data.add("holiday", new JsonArray());
    for (JsonObject entry : seed.rili) {
      if (today.plusDays(entry.get("day").getAsInt()).equals(date)) {
        JsonObject item = entry.deepCopy();
        String kind = item.remove("kind").getAsString();
        item.remove("day");
        item.addProperty("date", date.toString());
        data.getAsJsonArray(kind).add(item);
      }
    }
    return data;
  }

  private JsonObject dataIndex() {
    JsonArray hot = new JsonArray();
    for (Series series : seed.series) {
      if (series.hot) {
        JsonObject item = new JsonObject();
        item.addProperty("code", series.code);
        item.addProperty("name", series.name);
        item.addProperty("type", series.type);
        item.addProperty("group_id", series.group_id);
        hot.add(item);
      }
    }
    JsonArray cate = new JsonArray();
    for (Category category : seed.cate) {
      JsonObject item = new JsonObject();
      item.addProperty("name", category.name);
      item.addProperty("id", category.id);
      cate.add(item);
    }
    JsonObject data = new JsonObject();
    data.add("hot", hot);
    data.add("cate", cate);
    return data;
  }

  private JsonObject dataList(int groupId) {
    JsonArray lists = new JsonArray();
    for (Series series : seed.series) {
      if (series.group_id == groupId) {
        JsonObject item = new JsonObject();
        item.addProperty("style_class", series.style_class);
        item.addProperty("code", series.code);
        item.addProperty("group_id", series.group_id);
        item.addProperty("type", series.type);
        item.addProperty("name", series.name);
        lists.add(item);
      }
    }
    JsonObject data = new JsonObject();
    data.add("lists", lists);
    return data;
  }

  private Series find(String type, String code) {
    for (Series series : seed.series) {
      if (series.type.equals(type) && series.code.equals(code)) {
        return series;
      }
    }
    return null;
  }

  /** info, chart (oldest first) and the newest page of history; empty for an unknown series. */
  private JsonObject detail(Series series) {
    JsonArray result = new JsonArray();
    if (series != null) {
      JsonObject info = series.info.deepCopy();
      info.addProperty("code", series.code);
      info.addProperty("name", series.name);
      info.addProperty("type", series.type);
      result.add(part("info", info));
      JsonArray chart = new JsonArray();
      for (int i = series.values.length - 1; i >= 0; i--) {
        JsonObject point = new JsonObject();
        point.addProperty("value", chartValue(series, i));
        point.addProperty("time", String.valueOf(time(series, i)));
        point.addProperty("date", date(series, i).toString());
        chart.add(point);
      }
      result.add(part("chart", chart));
      result.add(part("history", history(series, Long.MAX_VALUE)));
    }
    JsonObject data = new JsonObject();
    data.add("result", result);
    return data;
  }

  private static JsonObject part(String type, JsonElement data) {
    JsonObject inner = new JsonObject();
    inner.add("data", data);
    JsonObject part = new JsonObject();
    part.addProperty("type", type);
    part.add("data", inner);
    return part;
  }

  /** Up to a page of rows older than {@code before} (epoch seconds), newest first. */
  private JsonArray history(Series series, long before) {
    JsonArray rows = new JsonArray();
    if (series == null) {
      return rows;
    }
    for (int i = 0; i < series.values.length && rows.size() < PAGE; i++) {
      if (time(series, i) < before) {
        rows.add(row(series, i));
      }
    }
    return rows;
  }

  private static JsonObject row(Series series, int i) {
    JsonObject row = new JsonObject();
    row.addProperty("time", String.valueOf(time(series, i)));
    row.addProperty("type", series.type);
    if ("finance".equals(series.type)) {
      row.addProperty("reality", number(series.values[i]));
      row.addProperty("before", i + 1 < series.values.length ? number(series.values[i + 1]) : "--");
      row.addProperty("forecast", number(series.forecast[i]));
    } else if ("etf".equals(series.type)) {
      row.addProperty("totaltonne", number(series.values[i]));
      row.addProperty("totalounce", number(Math.round(series.values[i] * OUNCES_PER_TONNE)));
      row.addProperty("change", change(series, i));
    } else {
      row.addProperty("bull", number(series.values[i]));
      row.addProperty("bear", number(series.short_positions[i]));
      row.addProperty("only", number(chartValue(series, i)));
      row.addProperty("change", change(series, i));
    }
    return row;
  }

  /** finance: the value; etf: the tonnes; cftc: long less short. */
  private static double chartValue(Series series, int i) {
    return "cftc".equals(series.type) ? series.values[i] - series.short_positions[i] : series.values[i];
  }

  /** The change against the row before it in time; 0 for the oldest. */
  private static double change(Series series, int i) {
    return i + 1 < series.values.length ? round(chartValue(series, i) - chartValue(series, i + 1)) : 0;
  }

  private static LocalDate date(Series series, int i) {
    return LocalDate.parse(series.last).minusDays((long) i * series.every_days);
  }

  /** Noon UTC of the row's day, in seconds, so the day reads the same in any nearby time zone. */
  private static long time(Series series, int i) {
    return date(series, i).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
  }

  private static double round(double value) {
    return Math.round(value * 100) / 100.0;
  }

  private static String number(double value) {
    return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.2f", value);
  }

  private static long parseLong(String text) {
    try {
      return Long.parseLong(text.trim());
    } catch (NumberFormatException e) {
      return Long.MIN_VALUE;
    }
  }
}
