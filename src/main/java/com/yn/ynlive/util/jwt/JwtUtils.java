/*
 * Creates and verifies HS256 JWTs whose HMAC key is the raw bytes of a string, built by getJwtKey.
 * createJWT signs a JSON string as the raw payload rather than as a claims map. parseJWT verifies
 * a token and returns its claims. The two parseToString overloads parse through a ParseClaims
 * instance: one hands it an ObserverToJson beforehand, the other reads getJsonData from it
 * afterwards.
 */
package com.yn.ynlive.util.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class JwtUtils {

  public static final String jwtKey = "YOUR_JWT_KEY";

  public static String createJWT(String key, String jsonString) throws Exception {
    Key signingKey = getJwtKey(key);

    JwtBuilder builder = Jwts.builder()
        .setPayload(jsonString)
        .signWith(SignatureAlgorithm.HS256, signingKey);

    return builder.compact();
  }

  public static Claims parseJWT(String key, String jwt) throws Exception {
    Key signingKey = getJwtKey(key);

    return Jwts.parser()
        .setSigningKey(signingKey)
        .parseClaimsJws(jwt)
        .getBody();
  }

  //  解析结果通过ObserverToJson回调
  public static void parseToString(String key, String jwt, ObserverToJson observer) {
    Key signingKey = getJwtKey(key);
    ParseClaims parseClaims = new ParseClaims();
    // The observer is attached before parsing, so it is already in place while the parse runs.
    parseClaims.setObserverToJson(observer);
    parseClaims
        .setSigningKey(signingKey)
        .parseClaimsJws(jwt)
        .getBody();
  }

  public static String parseToString(String key, String jwt) {
    Key signingKey = getJwtKey(key);
    ParseClaims parseClaims = new ParseClaims();
    parseClaims
        .setSigningKey(signingKey)
        .parseClaimsJws(jwt)
        .getBody();
    // Valid only because the parse above has already run on this same instance.
    return parseClaims.getJsonData();
  }

  public static Key getJwtKey(String key) {
    SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;
    // getBytes uses the platform default charset, so the key bytes depend on it for any non-ASCII
    // key.
    byte[] apiKeySecretBytes = key.getBytes();
    return new SecretKeySpec(apiKeySecretBytes, signatureAlgorithm.getJcaName());
  }
}
