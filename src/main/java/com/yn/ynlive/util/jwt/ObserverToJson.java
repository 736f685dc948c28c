package com.yn.ynlive.util.jwt;

/**
 * Receives the payload JSON of a parsed JWT.
 */
public interface ObserverToJson {
    void onJson(String json);
}
