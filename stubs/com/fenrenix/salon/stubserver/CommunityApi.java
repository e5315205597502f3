// Stand-in for the salon's backend API (not the real server): the community board.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The community (BBS) API under /bbs: the system avatars, the customer's community avatar,
 * nickname and sex, the share content of a post; the feeds, posts, comments, likes, collections,
 * circles, columns and reports; the likes/replies messages and the station notices.
 */
final class CommunityApi {

    private final Store store;

    CommunityApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/bbs/customer/getSysHeadIconList", this::systemIcons);
        server.post("/bbs/customer/updateCustomerInfo", this::updateCustomerInfo);
        server.get("/bbs/post/share", this::postShare);
        server.get("/bbs/post/hot", req -> posts(req, "hot", ""));
        server.get("/bbs/post/newList", req -> posts(req, "", ""));
        server.get("/bbs/post/circle", req -> posts(req, "circles", req.param("id", "")));
        server.get("/bbs/post/column", req -> posts(req, "columnIds", req.param("columnId", "")));
        server.get("/bbs/post/getPostList", req -> posts(req, "customerId", req.param("customerId", "")));
        server.get("/bbs/post/myPost", req -> posts(req, "customerId", Store.s(store.requireCustomer(req), "id")));
        server.get("/bbs/post/myPostCollection", req -> posts(req, "collected", Store.s(store.requireCustomer(req), "id")));
        server.get("/bbs/post/recommendPost", this::recommendPosts);
        server.get("/bbs/post/hasNewerPost", this::hasNewerPost);
        server.get("/bbs/post/detail", this::postDetail);
        server.get("/bbs/post/like", req -> toggle(req, "postLikes", "postId", true));
        server.get("/bbs/post/unlike", req -> toggle(req, "postLikes", "postId", false));
        server.get("/bbs/post/collection", req -> toggle(req, "postCollections", "postId", true));
        server.get("/bbs/post/noCollection", req -> toggle(req, "postCollections", "postId", false));
        server.get("/bbs/comment/like", req -> toggle(req, "commentLikes", "commentId", true));
        server.get("/bbs/comment/unlike", req -> toggle(req, "commentLikes", "commentId", false));
        server.get("/bbs/post/delete", req -> delete(req, "posts"));
        server.get("/bbs/comment/delete", req -> delete(req, "postComments"));
        server.post("/bbs/post/save", this::savePost);
        server.post("/bbs/post/update", this::savePost);
        server.post("/bbs/comment/pageSize", this::commentPages);
        server.post("/bbs/comment/list", this::comments);
        server.get("/bbs/comment/get", this::comment);
        server.post("/bbs/comment/replyPost", this::reply);
        server.post("/bbs/comment/replyComment", this::reply);
        server.post("/bbs/circle/getCircleTagList", this::circles);
        server.get("/bbs/circle/detail", this::circleDetail);
        server.get("/bbs/concern/join", req -> join(req, true));
        server.get("/bbs/concern/unjoin", req -> join(req, false));
        server.get("/bbs/column/recommends", req -> Reply.ok(store.wholeList(store.all("columns"))));
        server.get("/bbs/column/detail", this::columnDetail);
        server.get("/bbs/report/reasons", req -> Reply.ok(store.wholeList(store.all("reportReasons"))));
        server.get("/bbs/report/saveReport", this::saveReport);
        server.get("/bbs/message/listMessage", req -> messages(req, false));
        server.get("/bbs/message/listStation", req -> messages(req, true));
        server.get("/bbs/message/updateRead", req -> markMessages(req, "hasRead", false));
        server.get("/bbs/message/batchUpdateRead", req -> markMessages(req, "hasRead", true));
        server.get("/bbs/message/deleteMessage", req -> markMessages(req, "deleted", false));
        server.get("/salon/api/im/messageUnRead", this::unread);
        server.get("/salon/api/customer/v2/hairdresser/like", this::likedHairdressers);
        server.get("/salon/api/productv2/myfavor", this::favouriteWorks);
    }

    // ------------------------------------------------------------------ posts

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** A "yyyy-MM-dd HH:mm:ss" time in milliseconds, 0 when it does not parse. */
    static long millis(String time) {
        try {
            return format(TIME).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String now() {
        return format(TIME).format(new Date());
    }

    /** The time in another pattern, e.g. "MM-dd HH:mm". */
    static String show(String time, String pattern) {
        return format(pattern).format(new Date(millis(time)));
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** The community name and avatar of a customer: PostCustomerModel {id, icon, nickName}. */
    private JsonObject member(String customerId) {
        JsonObject c = store.find("customers", "id", customerId);
        JsonObject o = new JsonObject();
        o.addProperty("id", customerId);
        o.addProperty("icon", Store.s(c, "iconUrl").isEmpty() ? Store.s(c, "icon") : Store.s(c, "iconUrl"));
        o.addProperty("nickName", Store.s(c, "nickName").isEmpty() ? Store.s(c, "nick") : Store.s(c, "nickName"));
        return o;
    }

    private boolean has(String name, String field, String id, JsonObject customer) {
        for (JsonObject o : store.all(name)) {
            if (id.equals(Store.s(o, field)) && Store.s(customer, "id").equals(Store.s(o, "customerId"))) {
                return true;
            }
        }
        return false;
    }

    private int count(String name, String field, String id) {
        int n = 0;
        for (JsonObject o : store.all(name)) {
            n += id.equals(Store.s(o, field)) ? 1 : 0;
        }
        return n;
    }

    /**
     * A post as PostModel reads it, with its circles, author, thumbs and the customer's like and collection;
     * its pictures as URLs on this server (the edit screen keeps a URL as it is and takes anything else for a local file).
     */
    private JsonObject postJson(JsonObject post, JsonObject me, Req req) {
        String id = Store.s(post, "id");
        JsonObject o = post.deepCopy();
        JsonArray circles = new JsonArray();
        for (JsonElement circleId : arrayOf(post, "circles")) {
            JsonObject circle = store.find("circles", "id", circleId.getAsString());
            if (circle != null) {
                circles.add(circleJson(circle, me));
            }
        }
        o.add("transientCircles", circles);
        JsonArray imgs = new JsonArray();
        for (JsonElement img : arrayOf(post, "imgs")) {
            imgs.add(img.getAsString().contains("://") ? img.getAsString() : req.baseUrl() + "/salon/api/pub/img/" + img.getAsString());
        }
        o.add("imgs", imgs);
        if (!o.has("thumbs")) {
            o.add("thumbs", arrayOf(post, "imgs"));
        }
        JsonObject author = member(Store.s(post, "customerId"));
        o.addProperty("customerNick", Store.s(author, "nickName"));
        o.addProperty("customerIcon", Store.s(author, "icon"));
        o.addProperty("img", arrayOf(post, "imgs").size() > 0 ? arrayOf(post, "imgs").get(0).getAsString() : "");
        o.addProperty("isLike", has("postLikes", "postId", id, me) ? 1 : 0);
        o.addProperty("isCollection", has("postCollections", "postId", id, me) ? 1 : 0);
        o.addProperty("likeCount", count("postLikes", "postId", id));
        o.addProperty("collectionCount", count("postCollections", "postId", id));
        o.addProperty("commentCount", count("postComments", "postId", id));
        o.addProperty("postTimeStr", show(Store.s(post, "postTime"), "MM-dd HH:mm"));
        o.addProperty("ct", millis(Store.s(post, "postTime")));
        return o;
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * The posts of a feed, newest (then last written) first, pinned ones first in a circle: all of
     * them, the featured ones ("hot"), those whose field holds the value (a circle, a column, an
     * author) or those the customer collected (newest collection first).
     */
    private Reply posts(Req req, final String field, String value) {
        JsonObject me = store.customer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        if ("collected".equals(field)) {
            List<JsonObject> collections = store.all("postCollections");
            for (int k = collections.size() - 1; k >= 0; k--) {
                JsonObject post = store.find("posts", "id", Store.s(collections.get(k), "postId"));
                if (post != null && value.equals(Store.s(collections.get(k), "customerId"))) {
                    list.add(postJson(post, me, req));
                }
            }
            return Reply.ok(store.page(list, req, store.pageSize()));
        }
        for (JsonObject post : store.all("posts")) {
            boolean in = field.isEmpty() || ("hot".equals(field) ? Store.i(post, "isHot") == 1
                    : value.equals(Store.s(post, field)) || Store.contains(post, field, value));
            if (in) {
                list.add(0, postJson(post, me, req));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int top = "circles".equals(field) ? Store.i(b, "isTop") - Store.i(a, "isTop") : 0;
                return top != 0 ? top : Double.compare(Store.d(b, "ct"), Store.d(a, "ct"));
            }
        });
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /** GET /post/recommendPost {nextIndex, preEndIndex}: four posts with pictures at a time, most liked first. */
    private Reply recommendPosts(Req req) {
        JsonObject me = store.customer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject post : store.all("posts")) {
            if (arrayOf(post, "imgs").size() > 0) {
                list.add(postJson(post, me, req));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.i(b, "likeCount") - Store.i(a, "likeCount");
            }
        });
        return Reply.ok(store.page(list, req, 4));
    }

    /** GET /post/hasNewerPost {postTime}: data true when a post is newer than that time (ms). */
    private Reply hasNewerPost(Req req) {
        long since = (long) req.doubleParam("postTime", 0);
        for (JsonObject post : store.all("posts")) {
            if (millis(Store.s(post, "postTime")) > since) {
                return Reply.ok(true, "");
            }
        }
        return Reply.ok(false, "");
    }

    private JsonObject requirePost(String id) {
        return store.require("posts", "id", id, "该帖子已被删除");
    }

    /** GET /post/detail?id=: the post; each reading counts. */
    private Reply postDetail(Req req) {
        JsonObject post = requirePost(req.param("id", ""));
        post.addProperty("clickCount", Store.i(post, "clickCount") + 1);
        return Reply.ok(postJson(post, store.customer(req), req));
    }

    /**
     * GET /post/like|unlike, /post/collection|noCollection, /comment/like|unlike ?id=: adds or removes
     * the customer's like or collection; data{count}. A like of someone else's post or comment is a
     * message to its author.
     */
    private Reply toggle(Req req, String name, String field, boolean on) {
        JsonObject me = store.requireCustomer(req);
        String id = req.param("id", "");
        boolean post = "postId".equals(field);
        JsonObject target = post ? requirePost(id) : store.find("postComments", "id", id);
        if (target == null) {
            throw new Reply.Failure(404, "该评论已被删除");
        }
        JsonArray rows = store.arr(name);
        boolean had = has(name, field, id, me);
        if (on && !had) {
            JsonObject row = new JsonObject();
            row.addProperty(field, id);
            row.addProperty("customerId", Store.s(me, "id"));
            rows.add(row);
            if ("postLikes".equals(name) || "commentLikes".equals(name)) {
                message(target, me, post ? 1 : 2, id, "赞了你的" + (post ? "帖子" : "评论"));
            }
        }
        for (int k = rows.size() - 1; k >= 0 && !on; k--) {
            JsonObject row = rows.get(k).getAsJsonObject();
            if (id.equals(Store.s(row, field)) && Store.s(me, "id").equals(Store.s(row, "customerId"))) {
                rows.remove(k);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count(name, field, id));
        return Reply.ok(data, "postCollections".equals(name) ? (on ? "收藏成功" : "已取消收藏") : "");
    }

    /** A likes/replies message to the author of a post or comment, unless the customer is the author. */
    private void message(JsonObject target, JsonObject from, int type, String sourceId, String what) {
        if (Store.s(from, "id").equals(Store.s(target, "customerId"))) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId("msg"));
        m.addProperty("customerId", Store.s(target, "customerId"));
        m.addProperty("type", type);
        m.addProperty("sourceId", sourceId);
        m.addProperty("sourceType", type == 1 ? "POST" : "COMMENT");
        m.addProperty("title", Store.s(member(Store.s(from, "id")), "nickName") + what);
        m.addProperty("content", Store.s(target, "content"));
        m.addProperty("sourceTime", now());
        m.addProperty("hasRead", false);
        store.arr("bbsMessages").add(m);
    }

    /** GET /post/delete?id=, /comment/delete?id=: the author alone deletes a post (with its comments) or a comment. */
    private Reply delete(Req req, String name) {
        JsonObject me = store.requireCustomer(req);
        String id = req.param("id", "");
        JsonArray rows = store.arr(name);
        for (int k = 0; k < rows.size(); k++) {
            JsonObject row = rows.get(k).getAsJsonObject();
            if (!id.equals(Store.s(row, "id"))) {
                continue;
            }
            if (!Store.s(me, "id").equals(Store.s(row, "customerId"))) {
                throw new Reply.Failure(403, "只能删除自己发表的内容");
            }
            rows.remove(k);
            JsonArray comments = store.arr("postComments");
            for (int c = comments.size() - 1; c >= 0 && "posts".equals(name); c--) {
                if (id.equals(Store.s(comments.get(c).getAsJsonObject(), "postId"))) {
                    comments.remove(c);
                }
            }
            return Reply.ok(null, "删除成功");
        }
        throw new Reply.Failure(404, "内容不存在或已被删除");
    }

    /**
     * POST /post/save | /post/update {id, title, content, imgs, thumbs, circles}: a new post (data:
     * its id), or the customer's own post changed. Title, content and a circle are required.
     */
    private Reply savePost(Req req) {
        JsonObject me = store.requireCustomer(req);
        String title = req.param("title", "");
        String content = req.param("content", "");
        JsonArray circles = arrayOf(req.json, "circles");
        if (title.isEmpty() || content.isEmpty() || circles.size() == 0) {
            throw new Reply.Failure(400, title.isEmpty() ? "标题不能为空。" : content.isEmpty() ? "内容不能为空。" : "圈子不能为空。");
        }
        JsonObject post = store.find("posts", "id", req.param("id", ""));
        if (post != null && !Store.s(me, "id").equals(Store.s(post, "customerId"))) {
            throw new Reply.Failure(403, "只能编辑自己的帖子");
        }
        if (post == null) {
            post = new JsonObject();
            post.addProperty("id", store.nextId("post"));
            post.addProperty("customerId", Store.s(me, "id"));
            post.addProperty("postTime", now());
            store.arr("posts").add(post);
        }
        JsonArray circleIds = new JsonArray();
        for (JsonElement c : circles) {
            circleIds.add(c.getAsString());
        }
        post.add("circles", circleIds);
        post.addProperty("title", title);
        post.addProperty("content", content);
        post.add("imgs", arrayOf(req.json, "imgs"));
        post.add("thumbs", arrayOf(req.json, "thumbs"));
        return Reply.ok(new com.google.gson.JsonPrimitive(Store.s(post, "id")), "发表成功");
    }

    // ------------------------------------------------------------------ comments

    /** The post's comments in floor order (ascending sort 1, descending 2), the author's alone when justFloorHost. */
    private List<JsonObject> commentsOf(Req req, JsonObject me) {
        JsonObject post = requirePost(req.param("postId", ""));
        List<JsonObject> list = new ArrayList<JsonObject>();
        int floor = 0;
        for (JsonObject c : store.all("postComments")) {
            if (!Store.s(post, "id").equals(Store.s(c, "postId"))) {
                continue;
            }
            floor = Math.max(floor + 1, Store.i(c, "floor"));
            boolean host = Store.s(post, "customerId").equals(Store.s(c, "customerId"));
            if (!Store.b(req.json, "justFloorHost") || host) {
                JsonObject o = commentJson(c, me);
                o.addProperty("floor", floor);
                list.add(o);
            }
        }
        if (req.intParam("sort", 1) == 2) {
            Collections.reverse(list);
        }
        return list;
    }

    /** A comment as PostCommentModel reads it. */
    private JsonObject commentJson(JsonObject c, JsonObject me) {
        JsonObject o = c.deepCopy();
        JsonObject quoted = store.find("postComments", "id", Store.s(c, "sourceCommentId"));
        JsonObject post = store.find("posts", "id", Store.s(c, "postId"));
        o.addProperty("type", quoted == null ? "POST" : "COMMENT");
        o.addProperty("sourceId", quoted == null ? Store.s(c, "postId") : Store.s(quoted, "id"));
        o.add("commentCustomer", member(Store.s(c, "customerId")));
        o.add("postCustomer", member(Store.s(post, "customerId")));
        if (quoted != null) {
            o.add("commentQuoteCustomer", member(Store.s(quoted, "customerId")));
            o.addProperty("quoteContent", Store.s(quoted, "content"));
        }
        o.addProperty("commentTime", Store.s(c, "time"));
        o.addProperty("commentTimeStr", show(Store.s(c, "time"), "MM-dd HH:mm"));
        o.addProperty("likeCount", count("commentLikes", "commentId", Store.s(c, "id")));
        o.addProperty("like", has("commentLikes", "commentId", Store.s(c, "id"), me));
        return o;
    }

    /** POST /comment/pageSize {postId, justFloorHost, sort}: data{totalPage, count}. */
    private Reply commentPages(Req req) {
        List<JsonObject> list = commentsOf(req, store.customer(req));
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", (list.size() + store.pageSize() - 1) / store.pageSize());
        data.addProperty("count", list.size());
        return Reply.ok(data);
    }

    /** POST /comment/list {postId, page, sort, justFloorHost}: one page of comments. */
    private Reply comments(Req req) {
        List<JsonObject> list = commentsOf(req, store.customer(req));
        int size = store.pageSize();
        int from = Math.min(list.size(), Math.max(0, req.intParam("page", 1) - 1) * size);
        JsonObject page = store.wholeList(list.subList(from, Math.min(list.size(), from + size)));
        page.addProperty("totalPage", (list.size() + size - 1) / size);
        page.addProperty("isEnd", from + size >= list.size());
        return Reply.ok(page);
    }

    /** GET /comment/get?id=: one comment. */
    private Reply comment(Req req) {
        JsonObject c = store.require("postComments", "id", req.param("id", ""), "该评论已被删除");
        return Reply.ok(commentJson(c, store.customer(req)));
    }

    /**
     * POST /comment/replyPost | /comment/replyComment {sourcePostId, sourceCommentId, content, imgs,
     * thumbImgs}: a comment under the post, a message to the author replied to.
     */
    private Reply reply(Req req) {
        JsonObject me = store.requireCustomer(req);
        JsonObject post = requirePost(req.param("sourcePostId", ""));
        JsonObject quoted = store.find("postComments", "id", req.param("sourceCommentId", ""));
        String content = req.param("content", "");
        if (content.isEmpty()) {
            throw new Reply.Failure(400, "评论文字不能为空。");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("pcm"));
        c.addProperty("postId", Store.s(post, "id"));
        c.addProperty("sourceCommentId", Store.s(quoted, "id"));
        c.addProperty("customerId", Store.s(me, "id"));
        c.addProperty("content", content);
        c.add("imgs", arrayOf(req.json, "imgs"));
        c.add("thumbs", arrayOf(req.json, "thumbImgs"));
        c.addProperty("time", now());
        store.arr("postComments").add(c);
        message(quoted == null ? post : quoted, me, 2, Store.s(c, "id"), "回复了你：" + content);
        return Reply.ok(null, "回复成功");
    }

    // ------------------------------------------------------------------ circles, columns, reports

    /** A circle as PostCircleModel reads it, with the customer's membership (isFocus). */
    private JsonObject circleJson(JsonObject circle, JsonObject me) {
        JsonObject o = circle.deepCopy();
        String id = Store.s(circle, "id");
        int posts = 0;
        for (JsonObject post : store.all("posts")) {
            posts += Store.contains(post, "circles", id) ? 1 : 0;
        }
        o.addProperty("iconUrl", Store.s(circle, "icon"));
        o.addProperty("postCount", posts);
        o.addProperty("followCount", String.valueOf(Store.i(circle, "followCount") + count("circleMembers", "circleId", id)));
        o.addProperty("isFocus", has("circleMembers", "circleId", id, me) ? 1 : 0);
        return o;
    }

    /** POST /circle/getCircleTagList: every circle, to tag a post with. */
    private Reply circles(Req req) {
        JsonObject me = store.customer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject circle : store.all("circles")) {
            list.add(circleJson(circle, me));
        }
        return Reply.ok(store.wholeList(list));
    }

    /** GET /circle/detail {id}. */
    private Reply circleDetail(Req req) {
        JsonObject circle = store.require("circles", "id", req.param("id", ""), "圈子不存在");
        return Reply.ok(circleJson(circle, store.customer(req)));
    }

    /** GET /concern/join|unjoin {customerId, circleId}: the customer joins or leaves the circle; data{msg}. */
    private Reply join(Req req, boolean on) {
        JsonObject me = store.requireCustomer(req);
        String circleId = req.param("circleId", "");
        if (store.find("circles", "id", circleId) == null) {
            throw new Reply.Failure(404, "圈子不存在");
        }
        JsonArray rows = store.arr("circleMembers");
        if (on && !has("circleMembers", "circleId", circleId, me)) {
            JsonObject row = new JsonObject();
            row.addProperty("circleId", circleId);
            row.addProperty("customerId", Store.s(me, "id"));
            rows.add(row);
        }
        for (int k = rows.size() - 1; k >= 0 && !on; k--) {
            JsonObject row = rows.get(k).getAsJsonObject();
            if (circleId.equals(Store.s(row, "circleId")) && Store.s(me, "id").equals(Store.s(row, "customerId"))) {
                rows.remove(k);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", on ? "关注成功" : "已取消关注");
        return Reply.ok(data, Store.s(data, "msg"));
    }

    /** GET /column/detail {id}. */
    private Reply columnDetail(Req req) {
        JsonObject column = store.require("columns", "id", req.param("id", ""), "栏目不存在");
        return Reply.ok(column);
    }

    /** GET /report/saveReport {customerId, reason, reasonExtend, source, sourceContent}: a report needs its reason. */
    private Reply saveReport(Req req) {
        JsonObject me = store.requireCustomer(req);
        if (req.param("reason", "").isEmpty()) {
            throw new Reply.Failure(400, "请选择举报原因");
        }
        keep(store, "reports", me, req, "reason", "reasonExtend", "source", "sourceContent");
        return Reply.ok(null, "举报成功，我们会尽快处理");
    }

    /** Keeps a report of the customer in the list: those fields of the request, and the time. */
    static void keep(Store store, String list, JsonObject me, Req req, String... keys) {
        JsonObject report = new JsonObject();
        report.addProperty("id", store.nextId(list));
        report.addProperty("customerId", Store.s(me, "id"));
        for (String key : keys) {
            report.addProperty(key, req.param(key, ""));
        }
        report.addProperty("time", now());
        store.arr(list).add(report);
    }

    // ------------------------------------------------------------------ messages and notices

    /** A station notice as MessageModel reads it, read or not for the customer. */
    private JsonObject noticeJson(JsonObject notice, JsonObject me) {
        JsonObject o = Store.copyWithout(notice, "readBy", "deletedBy");
        o.addProperty("hasRead", Store.contains(notice, "readBy", Store.s(me, "id")));
        return o;
    }

    /** The customer's likes/replies messages, or the station notices he has not deleted, newest first. */
    List<JsonObject> messagesOf(JsonObject me, boolean station) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : store.all(station ? "stationNotices" : "bbsMessages")) {
            if (station ? !Store.contains(m, "deletedBy", Store.s(me, "id")) : Store.s(me, "id").equals(Store.s(m, "customerId"))) {
                JsonObject o = station ? noticeJson(m, me) : m.deepCopy();
                o.addProperty("sourceTimeStr", show(Store.s(m, "sourceTime"), "MM-dd HH:mm"));
                list.add(0, o);
            }
        }
        return list;
    }

    /** GET /api/im/messageUnRead: data{msgUnRead, sysUnRead}: the unread likes/replies and notices. */
    private Reply unread(Req req) {
        JsonObject me = store.requireCustomer(req);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"msgUnRead", "sysUnRead"}) {
            int n = 0;
            for (JsonObject m : messagesOf(me, "sysUnRead".equals(key))) {
                n += Store.b(m, "hasRead") ? 0 : 1;
            }
            data.addProperty(key, n);
        }
        return Reply.ok(data);
    }

    /** GET /message/listMessage | /message/listStation {nextIndex, prevEndIndex}. */
    private Reply messages(Req req, boolean station) {
        return Reply.ok(store.page(messagesOf(store.requireCustomer(req), station), req, store.pageSize()));
    }

    /**
     * GET /message/updateRead {id, sourceType}, /message/batchUpdateRead {sourceType} (CONSULTATION:
     * all likes/replies, else all notices), /message/deleteMessage {id, sourceType}. A notice keeps
     * who read or deleted it.
     */
    private Reply markMessages(Req req, String what, boolean all) {
        String me = Store.s(store.requireCustomer(req), "id");
        String id = req.param("id", "");
        boolean station = all ? !"CONSULTATION".equals(req.param("sourceType", "")) : store.find("bbsMessages", "id", id) == null;
        JsonArray rows = store.arr(station ? "stationNotices" : "bbsMessages");
        String by = "deleted".equals(what) ? "deletedBy" : "readBy";
        for (int k = rows.size() - 1; k >= 0; k--) {
            JsonObject m = rows.get(k).getAsJsonObject();
            if (!all && !id.equals(Store.s(m, "id")) || !station && !me.equals(Store.s(m, "customerId"))) {
                continue;
            }
            if (station && !Store.contains(m, by, me)) {
                JsonArray who = arrayOf(m, by);
                who.add(me);
                m.add(by, who);
            } else if (!station && "deleted".equals(what)) {
                rows.remove(k);
            } else if (!station) {
                m.addProperty("hasRead", true);
            }
        }
        return Reply.ok(null, "");
    }

    // ------------------------------------------------------------------ my collections

    /** GET /api/customer/v2/hairdresser/like {nextIndex, preEndIndex}: the hairdressers the customer follows. */
    private Reply likedHairdressers(Req req) {
        JsonObject me = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement id : arrayOf(me, "likeHairdresserIds")) {
            JsonObject h = store.find("hairdressers", "id", id.getAsString());
            if (h != null) {
                list.add(store.hairdresserJson(h, me));
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /** GET /api/productv2/myfavor {nextIndex, preEndIndex}: the works the customer keeps, each with its hairdresser. */
    private Reply favouriteWorks(Req req) {
        JsonObject me = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement id : arrayOf(me, "favorProductIds")) {
            JsonObject product = store.find("products", "id", id.getAsString());
            JsonObject h = product == null ? null : store.find("hairdressers", "id", Store.s(product, "hairdresserId"));
            if (h != null) {
                JsonObject o = Store.copyWithout(product, "hairdresserId", "categoryIds");
                o.add("hairdresser", store.hairdresserJson(h, me));
                list.add(o);
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /**
     * GET bbs:/post/share {id}: what sharing a post sends (ShareModel): its title, the start of its
     * text, its first image and the link of its web page.
     */
    private Reply postShare(Req req) {
        JsonObject post = store.find("posts", "id", req.param("id", ""));
        if (post == null) {
            throw new Reply.Failure(400, "帖子不存在");
        }
        String content = Store.s(post, "content");
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", Store.s(post, "title"));
        share.addProperty("shareDesc", content.length() > 50 ? content.substring(0, 50) : content);
        JsonArray imgs = post.has("imgs") && post.get("imgs").isJsonArray() ? post.getAsJsonArray("imgs") : new JsonArray();
        share.addProperty("shareImg", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        share.addProperty("shareLink", "http://www.salon.example/ngcmweb/post/" + Store.s(post, "id"));
        share.addProperty("pageType", 1);
        return Reply.ok(share);
    }

    /** GET bbs:/customer/getSysHeadIconList: data{list[{id, icon}]}. */
    private Reply systemIcons(Req req) {
        return Reply.ok(store.wholeList(store.all("sysHeadIcons")));
    }

    /**
     * POST bbs:/customer/updateCustomerInfo {key: icon|sex|nickName, val}. A community nickname
     * belongs to one customer only.
     */
    private Reply updateCustomerInfo(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String key = req.param("key", "");
        String val = req.param("val", "");
        if ("icon".equals(key)) {
            if (val.isEmpty()) {
                throw new Reply.Failure(400, "请选择您的头像");
            }
            customer.addProperty("icon", val);
            customer.addProperty("iconUrl", val);
        } else if ("sex".equals(key)) {
            if (!"1".equals(val) && !"2".equals(val)) {
                throw new Reply.Failure(400, "请选择您的性别");
            }
            customer.addProperty("sex", Integer.parseInt(val));
        } else if ("nickName".equals(key)) {
            if (val.isEmpty()) {
                throw new Reply.Failure(400, "昵称不能为空");
            }
            if (val.length() > 12) {
                throw new Reply.Failure(400, "最多可输入12个字");
            }
            JsonObject owner = store.find("customers", "nickName", val);
            if (owner != null && owner != customer) {
                throw new Reply.Failure(400, "该昵称已被使用");
            }
            customer.addProperty("nickName", val);
        } else {
            throw new Reply.Failure(400, "不支持修改该项");
        }
        return Reply.ok(null, "修改成功");
    }
}
