// Stand-in for the salon's backend API (not the real server): one parsed request.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Query, path variables and body of a request. The body may be JSON (SalonLoading.post), a url-encoded
 * form (an empty JSON object falls back to it) or multipart (uploadFile, file part "bin").
 */
final class Req {

    final String method;
    final String path;
    final Headers headers;
    final Map<String, String> query = new HashMap<String, String>();
    final Map<String, String> form = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> pathVars = new HashMap<String, String>();
    JsonObject json = new JsonObject();

    Req(String method, String path, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        parseUrlEncoded(rawQuery, query);
        String type = headers.getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, headers.getFirst("Content-Type"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, Reply.UTF8), form);
        } else if (type.contains("json") || new String(body, Reply.UTF8).trim().startsWith("{")) {
            JsonElement element;
            try {
                element = JsonParser.parseString(new String(body, Reply.UTF8));
            } catch (JsonParseException e) {
                throw new Reply.Failure(400, "请求格式错误");
            }
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        }
    }

    /** A body field (JSON, form or multipart), else a query parameter, else a path variable. */
    String param(String name) {
        JsonElement element = json.get(name);
        if (element != null && element.isJsonPrimitive()) {
            return element.getAsString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        return pathVars.get(name);
    }

    String param(String name, String defaultValue) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    double doubleParam(String name, double defaultValue) {
        try {
            return Double.parseDouble(param(name, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** http://host:port of the stand-in as the request reached it. */
    String baseUrl() {
        return "http://" + headers.getFirst("Host");
    }

    /** The session token: CommonParamsInterceptor sends it as header "token" and as query param. */
    String token() {
        String token = headers.getFirst("token");
        if (token == null || token.isEmpty()) {
            token = query.get("token");
        }
        return token == null ? "" : token;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // The first value wins: the app's own parameters come before the appended common ones.
            if (!into.containsKey(key)) {
                into.put(key, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + "boundary=".length()).trim();
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(Reply.UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(Reply.UTF8), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, partStart, headerEnd - partStart, Reply.UTF8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(partHeaders, "name");
            String fileName = headerValue(partHeaders, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                } else if (!form.containsKey(name)) {
                    form.put(name, new String(content, Reply.UTF8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String partHeaders, String key) {
        for (String line : partHeaders.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    String value = p.substring(key.length() + 1);
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                        value = value.substring(1, value.length() - 1);
                    }
                    return value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
