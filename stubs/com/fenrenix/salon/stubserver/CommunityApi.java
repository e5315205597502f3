// Stand-in for the salon's backend API (not the real server): community identity endpoints (job B8).
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The community (BBS) API under /bbs: the system avatars, the customer's community avatar,
 * nickname and sex, and the share content of a post.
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
