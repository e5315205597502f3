// Stand-in for the salon's backend API (not the real server): community identity endpoints (job B8).
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonObject;

/**
 * The community (BBS) API under /bbs: the system avatars and the customer's community avatar,
 * nickname and sex.
 */
final class CommunityApi {

    private final Store store;

    CommunityApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/bbs/customer/getSysHeadIconList", this::systemIcons);
        server.post("/bbs/customer/updateCustomerInfo", this::updateCustomerInfo);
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
            customer.addProperty("iconUrl", "");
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
