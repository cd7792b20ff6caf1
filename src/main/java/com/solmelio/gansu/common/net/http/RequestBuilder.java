/*
 * Runs single HTTP calls over HttpURLConnection. open encodes the map as a query string, a
 * url-encoded body or multipart parts, streams any File params, and throws on a non-2xx status.
 * copy then drains the reply into memory or a file, reporting progress. request and requestString
 * read the body as UTF-8 text through fetch, and request parses it with Gson into a CommonResponse
 * subtype; execute writes the body to a file. Failures are logged, never thrown: request returns
 * an empty-object parse, requestString returns null, and execute returns 1.
 */
package com.solmelio.gansu.common.net.http;

import android.content.Context;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.download.progress.listener.DownloadCallback;
import com.solmelio.gansu.common.net.http.param.HttpMethod;
import com.solmelio.gansu.common.net.http.param.RequestParam;
import com.solmelio.gansu.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * One HTTP call; a url not starting with "http" is resolved against the last DAO's ServiceConfig.
 */
public class RequestBuilder {
    /**
     * Empty until a DAO is built, so before that a relative url has no protocol and new URL in
     * open fails with an IOException that is logged.
     */
    private static String root = "";
    private final String url;

    public RequestBuilder(String url, Context context) {
        // The root is read once here, so a later useRoot does not change a builder that already
        // exists.
        this.url = url.startsWith("http") ? url : root + url;
    }

    public static void useRoot(ServiceConfig config) {
        root = config.root;
    }

    public RequestParam createParam(String name, Object value) {
        return new RequestParam(name, value);
    }

    public <T extends CommonResponse> T request(Class<T> type, HttpMethod method, Map<String, Object> map, RequestParam... params) {
        Gson gson = new Gson();
        T result = null;
        try {
            // request always passes an empty path, so only the url given to the constructor is
            // called.
            result = gson.fromJson(fetch("", method, map, params), type);
        } catch (RuntimeException e) {
            Logger.error("RequestBuilder " + url + " " + e);
        }
        // Gson gives null for the null that fetch returns on failure and for an empty body;
        // parsing "{}" then yields an instance with _success false and data null, so callers never
        // get null.
        return result != null ? result : gson.fromJson("{}", type);
    }

    public String requestString(String path, HttpMethod method) {
        // Null map and empty params: no form fields and no files, just the url plus path.
        return fetch(path, method, null);
    }

    private String fetch(String path, HttpMethod method, Map<String, Object> map, RequestParam... params) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // copy closes both streams; the null callback means no progress reports.
            copy(open(path, method, map, params), body, null);
            return body.toString("UTF-8");
        } catch (IOException e) {
            Logger.error("RequestBuilder " + url + path + " " + e);
            return null;
        }
    }

    public int execute(String path, HttpMethod method, RequestParam... params) {
        // params must hold the target File at index 0 and the DownloadCallback at index 1; a null
        // callback value casts to null, which copy accepts.
        File file = (File) params[0].value;
        try {
            HttpURLConnection connection = open(path, method, null);
            // Missing parent directories are created first, because FileOutputStream fails when
            // they do not exist.
            file.getAbsoluteFile().getParentFile().mkdirs();
            copy(connection, new FileOutputStream(file), (DownloadCallback) params[1].value);
            return 0;
        } catch (Exception e) {
            Logger.error("RequestBuilder " + url + path + " " + e);
            // Removes a partial file, and also any file already at that path if the request itself
            // failed; the result is 0 for success and 1 for any failure.
            file.delete();
            return 1;
        }
    }

    private static void copy(HttpURLConnection connection, OutputStream out, DownloadCallback callback) throws IOException {
        // -1 when the server sends no Content-Length; the value goes to the callback unchanged as
        // total.
        long total = connection.getContentLengthLong();
        long current = 0;
        byte[] buffer = new byte[8192];
        // Both streams close when the loop ends or throws, so the final done report fires only
        // after a complete copy.
        try (out; var in = connection.getInputStream()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                if (callback != null) {
                    // Example: a 7-byte body read in one chunk gives onProgress(7, 7, false) here
                    // and then onProgress(7, 7, true) after the loop.
                    callback.onProgress(current, total, false);
                }
            }
        }
        if (callback != null) {
            callback.onProgress(current, total, true);
        }
    }

    private HttpURLConnection open(String path, HttpMethod method, Map<String, Object> map, RequestParam... params) throws IOException {
        String form = "";
        // Boundary is taken from the clock; part is the opening of every multipart field, and its
        // added "--" matches the closing delimiter written after the files.
        String boundary = "--" + System.nanoTime();
        String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"";
        if (map != null) {
            for (Map.Entry<String, Object> field : map.entrySet()) {
                // Example: with map {a=1, b="x y"}, GET or POST builds "a=1&b=x+y"; POSTFILE
                // instead turns each entry into its own part with the raw value. HashMap order is
                // not fixed.
                form += method == HttpMethod.POSTFILE ? part + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n"
                        : (form.isEmpty() ? "" : "&") + URLEncoder.encode(field.getKey(), "UTF-8") + "="
                        + URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8");
            }
        }
        // Only GET appends the form as a query; a DOWNLOAD sends no form and no body, so it goes
        // out as the connection's default GET.
        String target = url + path + (method == HttpMethod.GET && !form.isEmpty() ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        if (method == HttpMethod.POST || method == HttpMethod.POSTFILE) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", method == HttpMethod.POST
                    ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
                // Only File values are written here, each as a named part carrying the file name;
                // other params are skipped.
                for (RequestParam param : params) {
                    if (param.value instanceof File) {
                        out.write((part + param.name + "\"; filename=\"" + ((File) param.value).getName() + "\"\r\n\r\n").getBytes("UTF-8"));
                        Files.copy(((File) param.value).toPath(), out);
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                }
                // Only multipart needs the closing boundary line; a url-encoded body ends with the
                // form itself.
                out.write((method == HttpMethod.POST ? "" : "--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
        }
        // getResponseCode sends the request if that has not happened yet; any status outside
        // 200–299 becomes an IOException that the callers log as a failure.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        return connection;
    }
}
