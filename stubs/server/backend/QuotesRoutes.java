// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The quotes routes /v1/quotes/* (SERVER.md 3) and the quotes socket. State in memory: the
 * instruments of seed-quotes.json, whose last price takes a random step every
 * backend.quotesTickMillis ms (3000; 0 stops it), the day's high, low and volume following it.
 * After a login frame the socket sends the subscribed codes' prices as an array, and again for
 * those whose price changed. Bars of every interval are walked back from the last price.
 */
final class QuotesRoutes {

  static final class Instrument {
    String code;
    String name;
    String category;
    int id;
    double LC;
    double O;
    double P;
    double H;
    double L;
    double V;
  }

  private static final class Seed {
    List<Map<String, String>> categories;
    List<Instrument> instruments;
    List<String> self;
    List<String> main1;
    List<String> main2;
  }

  private final Seed seed;
  private final Map<String, Instrument> instruments = new LinkedHashMap<String, Instrument>();
  private final Set<String> tokens = new HashSet<String>();
  private final Random random = new Random(7);
  private Sockets sockets;
  private Thread ticker;

  QuotesRoutes() throws IOException {
    InputStream in = QuotesRoutes.class.getClassLoader().getResourceAsStream("backend/seed-quotes.json");
    if (in == null) {
      throw new IOException("resource backend/seed-quotes.json not found on the classpath");
    }
    try {
      seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
    } finally {
      in.close();
    }
    for (Instrument i : seed.instruments) {
      i.H = Math.max(i.O, i.P);
      i.L = Math.min(i.O, i.P);
      instruments.put(i.code, i);
    }
  }

  synchronized void stop() {
    if (ticker != null) {
      ticker.interrupt();
    }
    if (sockets != null) {
      sockets.close();
    }
  }

  void handle(HttpExchange exchange, String path, Request request) throws IOException {
    String name = path.substring("/v1/quotes/".length());
    String code = request.get("code");
    JsonObject data = new JsonObject();
    synchronized (this) {
      if ("self".equals(name)) {
        data.add("result", beans(seed.self));
      } else if ("cate".equals(name)) {
        data.add("result", new Gson().toJsonTree(seed.categories));
      } else if ("cate_list".equals(name) && "MAIN".equals(code)) {
        JsonObject result = new JsonObject();
        result.add("MAIN1", beans(seed.main1));
        result.add("MAIN2", beans(seed.main2));
        data.add("result", result);
      } else if ("cate_list".equals(name) && category(code)) {
        List<String> codes = new ArrayList<String>();
        for (Instrument i : instruments.values()) {
          if (i.category.equals(code)) {
            codes.add(i.code);
          }
        }
        data.add("result", beans(codes));
      } else if ("info".equals(name) && instruments.containsKey(code)) {
        data.add("info", info(instruments.get(code)));
        data.addProperty("ewm", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/img/ewm-" + code + ".png");
      } else if ("history".equals(name) && instruments.containsKey(code) && step(request.get("interval")) > 0) {
        data.add("lists", history(instruments.get(code), request.get("interval")));
      } else if ("ws".equals(name)) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        data.addProperty("server", "ws://127.0.0.1:" + sockets().getPort() + "/ws/quotes");
        data.addProperty("token", token);
      } else {
        Backend.sendJson(exchange, 200, Backend.envelope(1, "unknown: " + name + " " + code, JsonNull.INSTANCE));
        return;
      }
    }
    Backend.sendJson(exchange, 200, Backend.envelope(0, "ok", data));
  }

  private boolean category(String code) {
    for (Map<String, String> c : seed.categories) {
      if (c.get("code").equals(code)) {
        return true;
      }
    }
    return false;
  }

  private JsonArray beans(List<String> codes) {
    JsonArray list = new JsonArray();
    for (String code : codes) {
      Instrument i = instruments.get(code);
      JsonObject bean = new JsonObject();
      bean.addProperty("code", i.code);
      bean.addProperty("name", i.name);
      bean.addProperty("id", i.id);
      list.add(bean);
    }
    return list;
  }

  private static double round(double value) {
    return Math.round(value * 10000) / 10000.0;
  }

  private static String fixed(double value) {
    return String.format(Locale.US, "%.2f", value);
  }

  private JsonObject info(Instrument i) {
    JsonObject info = new JsonObject();
    info.addProperty("C", i.code);
    info.addProperty("N", i.name);
    info.addProperty("P", i.P);
    info.addProperty("H", i.H);
    info.addProperty("L", i.L);
    info.addProperty("O", i.O);
    info.addProperty("B", i.P);
    info.addProperty("S", i.P);
    info.addProperty("LC", i.LC);
    info.addProperty("ZD", fixed(i.P - i.LC));
    info.addProperty("ZDF", fixed((i.P - i.LC) / i.LC * 100));
    info.addProperty("T", System.currentTimeMillis() / 1000);
    info.addProperty("V", i.V);
    info.addProperty("JS", 0);
    info.addProperty("TV", 0);
    info.add("Buy", JsonNull.INSTANCE);
    info.add("Sell", JsonNull.INSTANCE);
    info.addProperty("price", i.P);
    return info;
  }

  private JsonObject quote(Instrument i) {
    JsonObject quote = new JsonObject();
    quote.addProperty("c", i.code);
    quote.addProperty("p", String.valueOf(i.P));
    quote.addProperty("df", fixed((i.P - i.LC) / i.LC * 100) + "%");
    quote.addProperty("d", round(i.P - i.LC));
    return quote;
  }

  /** Seconds per bar of an interval; 0 for an unknown one. */
  private static long step(String interval) {
    String[] names = {"1", "5", "15", "30", "1h", "1d", "1w", "1m"};
    long[] seconds = {60, 300, 900, 1800, 3600, 86400, 7 * 86400, 30 * 86400};
    for (int n = 0; n < names.length; n++) {
      if (names[n].equals(interval)) {
        return seconds[n];
      }
    }
    return 0;
  }

  /** 60 bars oldest first, the last closing at the current price; minute points are "HH:mm". */
  private JsonArray history(Instrument i, String interval) {
    long step = step(interval);
    Random walk = new Random((i.code + interval).hashCode());
    SimpleDateFormat format = new SimpleDateFormat(step == 60 ? "HH:mm" : step < 86400 ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
    long end = System.currentTimeMillis() / 1000 / step * step;
    List<double[]> bars = new ArrayList<double[]>();
    double close = i.P;
    for (int n = 0; n < 60; n++) {
      double open = round(close * (1 + (walk.nextDouble() - 0.5) * 0.004));
      double high = round(Math.max(open, close) * (1 + walk.nextDouble() * 0.002));
      double low = round(Math.min(open, close) * (1 - walk.nextDouble() * 0.002));
      bars.add(new double[] {open, high, low, close, 1000 + walk.nextInt(9000)});
      close = open;
    }
    Collections.reverse(bars);
    JsonArray lists = new JsonArray();
    for (int n = 0; n < bars.size(); n++) {
      double[] bar = bars.get(n);
      long time = end - (bars.size() - 1 - n) * step;
      JsonObject o = new JsonObject();
      o.addProperty("TS", format.format(new java.util.Date(time * 1000)));
      o.addProperty("P", bar[3]);
      o.addProperty("O", bar[0]);
      o.addProperty("H", bar[1]);
      o.addProperty("L", bar[2]);
      o.addProperty("T", time);
      o.addProperty("V", bar[4]);
      o.addProperty("RSI6", rsi(bars, n, 6));
      o.addProperty("RSI12", rsi(bars, n, 12));
      o.addProperty("RSI24", rsi(bars, n, 24));
      lists.add(o);
    }
    return lists;
  }

  /** RSI of the closes over the bars before and at n (50 without a move). */
  private static double rsi(List<double[]> bars, int n, int period) {
    double up = 0;
    double down = 0;
    for (int k = Math.max(1, n - period + 1); k <= n; k++) {
      double change = bars.get(k)[3] - bars.get(k - 1)[3];
      up += Math.max(change, 0);
      down += Math.max(-change, 0);
    }
    return up + down == 0 ? 50 : Math.round(up / (up + down) * 10000) / 100.0;
  }

  /** One random step of one instrument's price; tells each subscriber of it. */
  private synchronized void tick() {
    List<Instrument> all = new ArrayList<Instrument>(instruments.values());
    Instrument i = all.get(random.nextInt(all.size()));
    i.P = round(i.P * (1 + (random.nextDouble() - 0.5) * 0.002));
    i.H = Math.max(i.H, i.P);
    i.L = Math.min(i.L, i.P);
    i.V += 1 + random.nextInt(100);
    for (WebSocket conn : sockets.getConnections()) {
      Set<String> codes = conn.getAttachment();
      if (codes != null && codes.contains(i.code)) {
        JsonArray frame = new JsonArray();
        frame.add(quote(i));
        conn.send(frame.toString());
      }
    }
  }

  private Sockets sockets() {
    if (sockets == null) {
      sockets = new Sockets();
      sockets.listen();
      final long every = Long.getLong("backend.quotesTickMillis", 3000);
      if (every > 0) {
        ticker = new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              while (true) {
                Thread.sleep(every);
                tick();
              }
            } catch (InterruptedException e) {
              // stopped
            }
          }
        }, "quotes-ticker");
        ticker.setDaemon(true);
        ticker.start();
      }
    }
    return sockets;
  }

  /** Takes connections with an issued token; each login frame replaces the connection's codes. */
  private final class Sockets extends LocalSocketServer {
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
      String descriptor = handshake.getResourceDescriptor();
      String token = descriptor.contains("token=") ? descriptor.substring(descriptor.indexOf("token=") + 6) : "";
      synchronized (QuotesRoutes.this) {
        if (!tokens.contains(token)) {
          conn.close(1008, "bad token");
        }
      }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
      Set<String> codes = new HashSet<String>();
      JsonArray frame = new JsonArray();
      synchronized (QuotesRoutes.this) {
        try {
          JsonObject o = new JsonParser().parse(message).getAsJsonObject();
          if (!"login".equals(o.get("cmd").getAsString())) {
            throw new IllegalStateException("not a login");
          }
          for (JsonElement code : o.getAsJsonArray("codes")) {
            Instrument i = code.isJsonNull() ? null : instruments.get(code.getAsString());
            if (i != null && codes.add(i.code)) {
              frame.add(quote(i));
            }
          }
        } catch (RuntimeException e) {
          conn.close(1003, "bad frame");
          return;
        }
        conn.setAttachment(codes);
      }
      if (frame.size() > 0) {
        conn.send(frame.toString());
      }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }
  }
}
