/*
 * Holds a consultation question with its images, replies and a review status, and derives a
 * display line from that status. Its lists are created empty on first access and kept, and
 * equality and hashing follow the string id.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

public class ConsulationModel extends BaseModel {
    public String id;
    public String headImg;
    public String name;
    public String time;
    public String content;
    private ArrayList<String> imgs;
    private ArrayList<String> smallImgs;
    private ArrayList<String> productImgs;
    public boolean hasReply;
    private ArrayList<ConsultionReplyModel> replyList;
    private int status;
    public String rejectReason;

    /**
     * Status 3 is the rejected state; getDesc shows the hidden label for the same value.
     */
    public boolean isRejected() {
        return status == 3;
    }

    /**
     * Each list getter below stores an empty list when the field is null, so returned lists are
     * never null and later changes made through them stay in the model.
     */
    public ArrayList<String> getImgs() {
        if (imgs == null)
            imgs = new ArrayList<>();

        return imgs;
    }

    public ArrayList<String> getSmallImgs() {
        if (smallImgs == null)
            smallImgs = new ArrayList<>();

        return smallImgs;
    }

    public ArrayList<String> getProductImgs() {
        if (productImgs == null)
            productImgs = new ArrayList<>();

        return productImgs;
    }

    public ArrayList<ConsultionReplyModel> getReplyList() {
        if (replyList == null)
            replyList = new ArrayList<>();

        return replyList;
    }

    /**
     * Uses the id hash when id is non-null, otherwise the inherited hash.
     */
    @Override
    public int hashCode() {
        if (this.id != null)
            return this.id.hashCode();

        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConsulationModel)) {
            return false;
        }
        if (this.id == null)
            return false;

        return this.id.equals(((ConsulationModel) o).id);
    }

    /**
     * Status 3 takes precedence. Otherwise, status 2 with hasReply gives the answer label, and
     * every other combination, such as status 2 without a reply, gives the no-answer label.
     */
    public String getDesc() {
        if (status == 3) {
            return "提问被隐藏";
        } else if (status == 2 && hasReply) {
            return "查看回答";
        } else {
            return "暂无回答";
        }
    }
}
