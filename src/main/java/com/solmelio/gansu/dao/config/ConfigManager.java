/*
 * Loads site.properties from the classpath next to this class into one shared Properties. A
 * missing file makes load throw on the null stream; that error, like any read error, is logged and
 * leaves the map as it was.
 */
package com.solmelio.gansu.dao.config;

import com.solmelio.gansu.common.util.Logger;

import java.io.InputStream;
import java.util.Properties;

public class ConfigManager {
    public static final Properties siteConfig = new Properties();

    public static void loadSiteConfig() {
        try (InputStream in = ConfigManager.class.getResourceAsStream("site.properties")) {
            siteConfig.load(in);
        } catch (Exception e) {
            Logger.error("ConfigManager " + e);
        }
    }
}
