/*
 * Base of all request params. Each instance copies the shared site properties into its own map,
 * loading them first when the shared set is empty, so callers can add or override fields without
 * touching the shared config. If loading keeps failing, every new instance tries again.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import com.solmelio.gansu.dao.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    private final Map<String, Object> map = new HashMap<>();

    public CommonParams() {
        if (ConfigManager.siteConfig.isEmpty()) {
            ConfigManager.loadSiteConfig();
        }
        ConfigManager.siteConfig.forEach((key, value) -> map.put((String) key, value));
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
