// Stand-in for the salon's backend API (not the real server): chats with hairdressers.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The chats of a customer with hairdressers: a chat (imChats {id, customerId, hairdresserId,
 * blackStatus 1 normal / 2 blocked, deletedAt}) holds the imMessages of that customer and hairdresser
 * ({id, fromCustomer, type 1 text / 2 picture id, content, custUID, time, read}). The app polls a
 * chat for what came after its last message; a message of the hairdresser counts as unread until
 * the chat hands it to the app.
 */
final class ImApi {

    private final Store store;

    ImApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/im/initChat", this::initChat);
        server.get("/salon/api/im/chatList", req -> chats(req, false));
        server.get("/salon/api/im/blackList", req -> chats(req, true));
        server.get("/salon/api/im/deleteChat", this::deleteChat);
        server.get("/salon/api/im/chatDetail", this::chatDetail);
        server.post("/salon/api/im/sendMessage", this::sendMessage);
        server.get("/salon/api/im/inblackList", req -> block(req, 2, "已加入黑名单"));
        server.get("/salon/api/im/outblackList", req -> block(req, 1, "已移出黑名单"));
        server.get("/salon/api/im/reportReason", req -> Reply.ok(store.wholeList(store.all("imReportReasons"))));
        server.post("/salon/api/im/report", this::report);
    }

    /** The customer's chat with that id, or (with no id) with that hairdresser, begun when there is none. */
    private JsonObject chat(JsonObject me, String chatId, String hairdresserId) {
        for (JsonObject chat : store.all("imChats")) {
            boolean mine = Store.s(me, "id").equals(Store.s(chat, "customerId"));
            if (mine && (chatId.isEmpty() ? hairdresserId.equals(Store.s(chat, "hairdresserId")) : chatId.equals(Store.s(chat, "id")))) {
                return chat;
            }
        }
        if (!chatId.isEmpty() || store.find("hairdressers", "id", hairdresserId) == null) {
            throw new Reply.Failure(404, "会话不存在");
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("id", store.nextId("chat"));
        chat.addProperty("customerId", Store.s(me, "id"));
        chat.addProperty("hairdresserId", hairdresserId);
        chat.addProperty("blackStatus", 1);
        store.arr("imChats").add(chat);
        return chat;
    }

    private List<JsonObject> messagesOf(JsonObject chat) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : store.all("imMessages")) {
            if (Store.s(chat, "customerId").equals(Store.s(m, "customerId")) && Store.s(chat, "hairdresserId").equals(Store.s(m, "hairdresserId"))) {
                list.add(m);
            }
        }
        return list;
    }

    /** A side of a chat as CustomerModel reads it. */
    private static JsonObject person(JsonObject o) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Store.s(o, "id"));
        p.addProperty("name", Store.s(o, Store.s(o, "name").isEmpty() ? "nick" : "name"));
        p.addProperty("icon", Store.s(o, "icon"));
        return p;
    }

    /** A message as IMMessageModel reads it; its id is the cursor that follows it. */
    private JsonObject messageJson(JsonObject m, JsonObject chat) {
        JsonObject customer = person(store.find("customers", "id", Store.s(chat, "customerId")));
        JsonObject hairdresser = person(store.find("hairdressers", "id", Store.s(chat, "hairdresserId")));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(m, "id"));
        o.addProperty("chatId", Store.s(chat, "id"));
        o.addProperty("type", Math.max(1, Store.i(m, "type")));
        o.addProperty("content", Store.s(m, "content"));
        o.addProperty("custUID", Store.s(m, "custUID"));
        o.addProperty("sendTime", CommunityApi.millis(Store.s(m, "time")));
        o.addProperty("prevEndIndex", Store.s(m, "id"));
        o.add("from", Store.b(m, "fromCustomer") ? customer : hairdresser);
        o.add("to", Store.b(m, "fromCustomer") ? hairdresser : customer);
        return o;
    }

    /** A chat as IMSessionModel reads it: the hairdresser, the last message, the unread count. */
    private JsonObject sessionJson(JsonObject chat, JsonObject me) {
        List<JsonObject> messages = messagesOf(chat);
        JsonObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        int unread = 0;
        for (JsonObject m : messages) {
            unread += !Store.b(m, "fromCustomer") && !Store.b(m, "read") ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(chat, "id"));
        o.addProperty("lastMessage", last == null ? "" : Store.i(last, "type") == 2 ? "[图片]" : Store.s(last, "content"));
        o.addProperty("date", last == null ? "" : CommunityApi.show(Store.s(last, "time"), "MM-dd HH:mm"));
        o.addProperty("time", last == null ? "" : Store.s(last, "time"));
        o.addProperty("count", unread);
        o.addProperty("blackStatus", Math.max(1, Store.i(chat, "blackStatus")));
        o.add("hairdresser", store.hairdresserJson(store.find("hairdressers", "id", Store.s(chat, "hairdresserId")), me));
        o.add("customer", person(me));
        return o;
    }

    /** GET /api/im/initChat {chatId | hairdresserId}: the chat, begun with the hairdresser when new. */
    private Reply initChat(Req req) {
        JsonObject me = store.requireCustomer(req);
        return Reply.ok(sessionJson(chat(me, req.param("chatId", ""), req.param("hairdresserId", "")), me));
    }

    /**
     * GET /api/im/chatList {nextIndex, prevEndIndex}: the chats with messages, not blocked, and not
     * deleted since their last message, newest first; /api/im/blackList: the blocked chats.
     */
    private Reply chats(Req req, boolean blocked) {
        JsonObject me = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject chat : store.all("imChats")) {
            JsonObject o = sessionJson(chat, me);
            boolean shown = !Store.s(o, "time").isEmpty()
                    && CommunityApi.millis(Store.s(o, "time")) > CommunityApi.millis(Store.s(chat, "deletedAt"));
            if (Store.s(me, "id").equals(Store.s(chat, "customerId")) && (blocked ? Store.i(o, "blackStatus") == 2
                    : Store.i(o, "blackStatus") != 2 && shown)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> Store.s(o, "time")).reversed());
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /** GET /api/im/deleteChat {chatId}: the chat leaves the list until its next message. */
    private Reply deleteChat(Req req) {
        JsonObject chat = chat(store.requireCustomer(req), req.param("chatId", ""), "");
        chat.addProperty("deletedAt", CommunityApi.now());
        return Reply.ok(null, "删除成功");
    }

    /**
     * GET /api/im/chatDetail {chatId, prevEndIndex}: the messages after the one with that id
     * (all of them without one); the hairdresser's are read once handed over.
     */
    private Reply chatDetail(Req req) {
        JsonObject chat = chat(store.requireCustomer(req), req.param("chatId", ""), "");
        List<JsonObject> messages = messagesOf(chat);
        String cursor = req.param("prevEndIndex", "");
        int from = 0;
        for (int k = 0; k < messages.size(); k++) {
            from = cursor.equals(Store.s(messages.get(k), "id")) ? k + 1 : from;
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : messages.subList(from, messages.size())) {
            m.addProperty("read", true);
            list.add(messageJson(m, chat));
        }
        return Reply.ok(store.wholeList(list));
    }

    /** POST /api/im/sendMessage {to, type, content, custUID}: the customer's message to the hairdresser. */
    private Reply sendMessage(Req req) {
        JsonObject me = store.requireCustomer(req);
        JsonObject chat = chat(me, "", req.param("to", ""));
        String content = req.param("content", "");
        if (content.isEmpty()) {
            throw new Reply.Failure(400, "消息内容不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId("m"));
        m.addProperty("customerId", Store.s(me, "id"));
        m.addProperty("hairdresserId", Store.s(chat, "hairdresserId"));
        m.addProperty("fromCustomer", true);
        m.addProperty("type", req.intParam("type", 1));
        m.addProperty("content", content);
        m.addProperty("custUID", req.param("custUID", ""));
        m.addProperty("time", CommunityApi.now());
        m.addProperty("read", true);
        store.arr("imMessages").add(m);
        return Reply.ok(messageJson(m, chat));
    }

    /** GET /api/im/inblackList | outblackList {chatId}: the customer blocks or lets back the chat. */
    private Reply block(Req req, int status, String msg) {
        chat(store.requireCustomer(req), req.param("chatId", ""), "").addProperty("blackStatus", status);
        return Reply.ok(null, msg);
    }

    /** POST /api/im/report {to, reason, desc}: a complaint about the hairdresser names its reason. */
    private Reply report(Req req) {
        JsonObject me = store.requireCustomer(req);
        if (req.param("reason", "").isEmpty()) {
            throw new Reply.Failure(400, "请选择投诉原因");
        }
        CommunityApi.keep(store, "imReports", me, req, "to", "reason", "desc");
        return Reply.ok(null, "投诉成功，我们会尽快处理");
    }
}
