/*
 * Holds the base url that BaseDao sets as RequestBuilder's prefix for relative paths.
 */
package com.solmelio.gansu.common.net.http;

public class ServiceConfig {
    final String root;

    public ServiceConfig(String root) {
        this.root = root;
    }
}
