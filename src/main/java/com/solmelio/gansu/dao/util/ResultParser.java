/*
 * Turns static JSON text into version and splash responses through one generic parse. A non-null
 * Gson result is returned as successful. Null or empty text parses to null, and malformed text
 * throws and is logged; both fall through to a bare instance with _success false, so callers never
 * get null.
 */
package com.solmelio.gansu.dao.util;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.util.Logger;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

/**
 * Static JSON has no success flag of its own: parsed means _success true.
 */
public class ResultParser {
    public static VersionUpdateResult parseVersionUpdate(String json) {
        return parse(json, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAd(String json) {
        return parse(json, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String json, Class<T> type) {
        Gson gson = new Gson();
        try {
            T result = gson.fromJson(json, type);
            if (result != null) {
                // Overrides any _success the JSON held; even the text "{}" parses to a non-null
                // object and comes back successful.
                result.set_success(true);
                return result;
            }
        } catch (RuntimeException e) {
            Logger.error("ResultParser " + e);
        }
        // A fresh default instance: _success false, data null.
        return gson.fromJson("{}", type);
    }
}
