// Stand-in for the salon's backend API (not the real server): one HTTP answer of the stand-in.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An answer: status, content type and bytes. JSON answers use the envelope the app parses,
 * {flag, bizCode, msg, data}; HTTP 200 is success, anything else is a failure whose msg the app shows.
 */
final class Reply {

    static final Charset UTF8 = Charset.forName("UTF-8");

    final int status;
    final String contentType;
    final byte[] body;
    /** Further response headers (e.g. Set-Cookie). */
    final Map<String, List<String>> headers = new HashMap<String, List<String>>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply ok(JsonElement data) {
        return ok(data, "");
    }

    static Reply ok(JsonElement data, String msg) {
        JsonObject envelope = envelope(1, 0, msg);
        if (data != null && !(data instanceof JsonNull)) {
            envelope.add("data", data);
        }
        return json(200, envelope);
    }

    static Reply ok(boolean data, String msg) {
        JsonObject envelope = envelope(1, 0, msg);
        envelope.addProperty("data", data);
        return json(200, envelope);
    }

    static Reply ok(int data, String msg) {
        JsonObject envelope = envelope(1, 0, msg);
        envelope.addProperty("data", data);
        return json(200, envelope);
    }

    /** A bare JSON body, without the envelope, for the screens that parse the body itself. */
    static Reply bare(JsonElement body) {
        return json(200, body);
    }

    /** A body whose fields sit at the top level next to flag/bizCode/msg (e.g. /api/fast/login). */
    static Reply topLevel(JsonObject fields, String msg) {
        JsonObject body = envelope(1, 0, msg);
        for (String key : fields.keySet()) {
            body.add(key, fields.get(key));
        }
        return json(200, body);
    }

    static Reply fail(int status, int bizCode, String msg) {
        return json(status, envelope(0, bizCode, msg));
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", StubServer.GSON.toJson(body).getBytes(UTF8));
    }

    static Reply html(int status, String html) {
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(UTF8));
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /**
     * A handler for screens that show a failed answer's body as it is: the failure's message is the
     * body's text. A 401 keeps the envelope, whose status the app reads to log out.
     */
    static StubServer.Handler asText(final StubServer.Handler handler) {
        return new StubServer.Handler() {
            @Override
            public Reply handle(Req req) throws Exception {
                try {
                    return handler.handle(req);
                } catch (Failure e) {
                    if (e.status == 401) {
                        throw e;
                    }
                    return new Reply(e.status, "text/plain; charset=utf-8", e.getMessage().getBytes(UTF8));
                }
            }
        };
    }

    private static JsonObject envelope(int flag, int bizCode, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("flag", flag);
        envelope.addProperty("bizCode", bizCode);
        envelope.addProperty("msg", msg == null ? "" : msg);
        return envelope;
    }

    /** Thrown by handlers for a failure answer: 400 bad input, 401 not logged in, 404 unknown. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int bizCode;

        Failure(int status, String msg) {
            this(status, status, msg);
        }

        Failure(int status, int bizCode, String msg) {
            super(msg);
            this.status = status;
            this.bizCode = bizCode;
        }
    }
}
