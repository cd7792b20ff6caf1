/*
 * How RequestBuilder.open sends a call: GET query, url-encoded POST, multipart POSTFILE, or a
 * plain DOWNLOAD.
 */
package com.solmelio.gansu.common.net.http.param;

public enum HttpMethod {
    GET, POST, POSTFILE, DOWNLOAD
}
