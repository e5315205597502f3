/*
 * Holds one push message that Gson fills from JSON, so the field names have to match the JSON
 * keys. getData returns a blank instance for empty input and otherwise returns whatever Gson
 * builds. toString prints every field on one line.
 */
package com.fenrenix.salon.app.broadcast;

import com.google.gson.Gson;
import com.fenrenix.salon.app.lib.util.CheckUtil;

public class PushInfoEntity {
    public String id;
    public String app;
    public String title;
    public String content;
    public Ex ex;
    public int type;
    public String order;

    class Ex {//消息的额外信息
        public String params;
    }

    /**
     * A JSON literal null makes Gson return null instead of the blank instance. Malformed JSON
     * throws out of this method, because nothing here catches it.
     */
    public static PushInfoEntity getData(String data) {
        PushInfoEntity pushInfoEntity = new PushInfoEntity();
        if (!CheckUtil.isEmpty(data)) {
            Gson gson = new Gson();
            pushInfoEntity = gson.fromJson(data, PushInfoEntity.class);
        }
        return pushInfoEntity;
    }

    @Override
    public String toString() {
        // Reads ex.params when ex is set; a missing ex shows as null.
        return "id=>" + this.id +
                ";app=>" + this.app +
                ";title=>" + this.title +
                ";content=>" + this.content +
                ";params=>" + (this.ex == null ? null : this.ex.params) +
                ";type=>" + this.type +
                ";order=>" + order;
    }
}
