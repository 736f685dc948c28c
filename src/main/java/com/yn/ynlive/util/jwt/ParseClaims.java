package com.yn.ynlive.util.jwt;

import java.util.Map;

import io.jsonwebtoken.impl.DefaultJwtParser;

/**
 * A JWT parser that keeps the raw payload JSON it read and hands it to its observer.
 */
public class ParseClaims extends DefaultJwtParser {
    private ObserverToJson observerToJson;
    private String jsonData;

    public void setObserverToJson(ObserverToJson observerToJson) {
        this.observerToJson = observerToJson;
    }

    public String getJsonData() {
        return jsonData;
    }

    @Override
    protected Map<String, Object> readValue(String json) {
        Map<String, Object> value = super.readValue(json);
        if (value.containsKey("typ") || value.containsKey("alg")) {
            return value;
        }
        jsonData = json;
        if (observerToJson != null) {
            observerToJson.onJson(json);
        }
        return value;
    }
}
