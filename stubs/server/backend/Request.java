// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.spec.SecretKeySpec;

/**
 * The parameters of one request, read the way the app sends them (SERVER.md 1.2): plain query
 * parameters, the query "content" JWT signed by CommonInterceptor, an urlencoded form body, and
 * multipart text fields, where the field "content" is itself a JWT. Later sources override
 * earlier ones.
 */
final class Request {

  /** Thrown when a "content" JWT is not a valid HS256 token signed with the server's key. */
  static final class BadSignature extends Exception {
    private static final long serialVersionUID = 1L;

    BadSignature(String message) {
      super(message);
    }
  }

  private final Map<String, String> params;
  private final Map<String, String> form;

  private Request(Map<String, String> params, Map<String, String> form) {
    this.params = params;
    this.form = form;
  }

  /** The parameter's value, or "" when it is absent (the app drops null values). */
  String get(String name) {
    String value = params.get(name);
    return value == null ? "" : value;
  }

  /** The field of the urlencoded form body, or "" when the body has none (e.g. a password). */
  String form(String name) {
    String value = form.get(name);
    return value == null ? "" : value;
  }

  /** The parameter as an int, or the fallback when it is absent or not a number. */
  int getInt(String name, int fallback) {
    try {
      return Integer.parseInt(get(name).trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  static Request read(HttpExchange exchange, String jwtKey) throws IOException, BadSignature {
    Map<String, String> params = new LinkedHashMap<String, String>();
    Map<String, String> query = new LinkedHashMap<String, String>();
    Map<String, String> form = new LinkedHashMap<String, String>();
    parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
    String content = query.remove("content");
    params.putAll(query);
    if (content != null && !content.isEmpty()) {
      params.putAll(verify(content, jwtKey));
    }
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    type = type == null ? "" : type.toLowerCase();
    if (type.startsWith("application/x-www-form-urlencoded")) {
      String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
      parseUrlEncoded(body, form);
      params.putAll(form);
    } else if (type.startsWith("multipart/form-data")) {
      String boundary = boundary(exchange.getRequestHeaders().getFirst("Content-Type"));
      Map<String, String> fields = parseMultipart(readAll(exchange.getRequestBody()), boundary);
      String formContent = fields.remove("content");
      params.putAll(fields);
      if (formContent != null && !formContent.isEmpty()) {
        params.putAll(verify(formContent, jwtKey));
      }
    }
    return new Request(params, form);
  }

  /**
   * Checks the token's HS256 signature with jjwt and returns its payload's keys. The payload is
   * raw JSON (no standard claims); it is read again with Gson so values keep the app's strings.
   */
  static Map<String, String> verify(String token, String jwtKey) throws BadSignature {
    Jwt<?, ?> jwt;
    try {
      jwt = Jwts.parser()
          .setSigningKey(new SecretKeySpec(jwtKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"))
          .parse(token);
    } catch (JwtException e) {
      throw new BadSignature("invalid content token: " + e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new BadSignature("invalid content token: " + e.getMessage());
    }
    if (!(jwt instanceof Jws)) {
      throw new BadSignature("content token is not signed");
    }
    String[] parts = token.split("\\.");
    JsonElement payload;
    try {
      payload = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      throw new BadSignature("content token payload is not JSON");
    }
    if (!payload.isJsonObject()) {
      throw new BadSignature("content token payload is not a JSON object");
    }
    Map<String, String> values = new LinkedHashMap<String, String>();
    for (Map.Entry<String, JsonElement> entry : ((JsonObject) payload).entrySet()) {
      JsonElement value = entry.getValue();
      if (value.isJsonNull()) {
        continue;
      }
      values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
    }
    return values;
  }

  private static void parseUrlEncoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
    if (text == null || text.isEmpty()) {
      return;
    }
    for (String pair : text.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
    }
  }

  private static String boundary(String contentType) {
    for (String piece : contentType.split(";")) {
      String p = piece.trim();
      if (p.toLowerCase().startsWith("boundary=")) {
        String b = p.substring("boundary=".length());
        if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
          b = b.substring(1, b.length() - 1);
        }
        return b;
      }
    }
    return "";
  }

  /** Reads the text fields of a multipart/form-data body; parts with a filename are skipped. */
  private static Map<String, String> parseMultipart(byte[] body, String boundary) {
    Map<String, String> fields = new LinkedHashMap<String, String>();
    if (boundary.isEmpty()) {
      return fields;
    }
    // ISO-8859-1 maps every byte to one char, so the text can be cut and turned back into bytes.
    String text = new String(body, StandardCharsets.ISO_8859_1);
    String delimiter = "--" + boundary;
    for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
      int headerEnd = part.indexOf("\r\n\r\n");
      if (headerEnd < 0) {
        continue;
      }
      String headers = part.substring(0, headerEnd);
      String name = headerValue(headers, "name");
      if (name == null || headerValue(headers, "filename") != null) {
        continue;
      }
      String value = part.substring(headerEnd + 4);
      if (value.endsWith("\r\n")) {
        value = value.substring(0, value.length() - 2);
      }
      fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
    }
    return fields;
  }

  /** The quoted attribute of the Content-Disposition header, e.g. name="content". */
  private static String headerValue(String headers, String attribute) {
    for (String line : headers.split("\r\n")) {
      if (!line.toLowerCase().startsWith("content-disposition:")) {
        continue;
      }
      for (String piece : line.split(";")) {
        String p = piece.trim();
        if (p.startsWith(attribute + "=")) {
          String v = p.substring(attribute.length() + 1);
          if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
            v = v.substring(1, v.length() - 1);
          }
          return v;
        }
      }
    }
    return null;
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
