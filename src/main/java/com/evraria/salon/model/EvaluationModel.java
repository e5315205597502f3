/*
 * Carries a single review with the ids of its order, review, hairdresser and customer, text, three
 * star ratings, image lists, tags and share data. It also carries nested objects for the stored
 * review, the order and the hairdresser. The @SerializedName marks show that fields map to JSON
 * keys by name. The lazy getters turn an unset list or share object into an empty one and keep it
 * on the instance. getEvaluation has no such default.
 */
package com.evraria.salon.model;

import com.google.gson.annotations.SerializedName;
import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class EvaluationModel extends BaseModel {

    public String id;
    public String orderId;
    
    public String evaluationId;
    
    public String hairdresserId;
    
    public String customerId;
    public String content;
    public float shampooStar;
    public float serviceStar;
    public float skillStar;
    public String shareUrl;

    /**
     * Two separate image lists: imgs can be swapped through setImgs, while imgUrls is reached only
     * through its lazy getter.
     */
    private List<String> imgs;
    private List<String> imgUrls;

    public List<String> getImgs() {
        if (imgs == null) {
            imgs = new ArrayList<String>();
        }
        return imgs;
    }

    /**
     * Replaces the list reference outright; if null is passed, the next getImgs call puts a new
     * empty list in its place.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<String> getImgUrls() {
        if (imgUrls == null) {
            imgUrls = new ArrayList<String>();
        }
        return imgUrls;
    }

    private List<String> tagIds;

    private List<EvaluationTagModel> tags;

    private ShareObjModel shareInfo;
    private CustomerObjIdEntity customerObjId;
    private HairdresserObjIdEntity hairdresserObjId;
    private OrderInfoEntity orderInfo;
    private HairdresserInfoEntity hairdresserInfo;
    private OrderObjIdEntity orderObjId;

    private EvaluationEntity evaluation;

    /**
     * Returns the nested review exactly as held, with no lazy default, so callers must handle
     * null.
     */
    public EvaluationEntity getEvaluation() {
        return evaluation;
    }

    public ShareObjModel getShareInfo() {
        if(shareInfo == null){
            shareInfo = new ShareObjModel();
        }
        return shareInfo;
    }

    public List<EvaluationTagModel> getTags() {
        if (tags == null) {
            tags = new ArrayList<EvaluationTagModel>();
        }
        return tags;
    }

    public List<String> getTagIds() {
        if (tagIds == null) {
            tagIds = new ArrayList<String>();
        }
        return tagIds;
    }

    /**
     * Declared as an inner, non-static class, so an instance can only be created through an
     * existing EvaluationModel; it wraps a lazily created list of image ids.
     */
    public class EvaluationImgModel extends BaseModel {

        private List<String> imgIds;

        public List<String> getImgIds() {
            if (imgIds == null) {
                imgIds = new ArrayList<String>();
            }
            return imgIds;
        }

    }

    /**
     * Read-only view of a stored review, with fields private and readable only through getters;
     * getImgs here has no lazy default and can return null.
     */
    public static class EvaluationEntity extends BaseModel {

        private String id;
        private String content;
        private float serviceStar;
        private float skillStar;
        private String shareUrl;
        private List<String> imgs;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public float getServiceStar() {
            return serviceStar;
        }

        public float getSkillStar() {
            return skillStar;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public List<String> getImgs() {
            return imgs;
        }

    }

    /**
     * Holds the parts of the hairdresser's id object as separate numeric fields and a flag; of
     * these, only time and date are readable.
     */
    public static class HairdresserObjIdEntity extends BaseModel {

        private long time;
        private int machine;
        private long date;
        private int inc;
        /**
         * The JSON key is new, a reserved word in Java, so the field takes another name and this
         * annotation maps the key to it.
         */
        @SerializedName("new")
        private boolean isNew;
        private int timeSecond;
        private int timestamp;

        public long getTime() {
            return time;
        }

        public long getDate() {
            return date;
        }

    }

    /**
     * Read-only hairdresser summary tied to the review, exposed through getters.
     */
    public static class HairdresserInfoEntity extends BaseModel {

        private String hairdresserId;
        private String name;
        private String nick;
        private String title;
        private int level;
        private int grade;

        public String getHairdresserId() {
            return hairdresserId;
        }

        public String getName() {
            return name;
        }

        public String getNick() {
            return nick;
        }

        public String getTitle() {
            return title;
        }

        public int getLevel() {
            return level;
        }

    }

    /**
     * Order summary tied to the review; the price is held as a string and the items as a list of
     * plain strings.
     */
    public static class OrderInfoEntity extends BaseModel {

        private String orderId;
        private int type;
        private int orderPayStatus;
        private String orderTime;
        private String orderPrice;
        private List<String> orderItem;

        public String getOrderId() {
            return orderId;
        }

        public int getType() {
            return type;
        }

        public String getOrderTime() {
            return orderTime;
        }

    }

    /**
     * Same layout as HairdresserObjIdEntity, holding the customer's id parts; time and date are
     * the readable values.
     */
    public static class CustomerObjIdEntity extends BaseModel {

        private long time;
        private int machine;
        private long date;
        private int inc;
        @SerializedName("new")
        private boolean isNew;
        private int timeSecond;
        private int timestamp;

        public long getTime() {
            return time;
        }

        public long getDate() {
            return date;
        }


    }

    /**
     * Same layout again, for the order's id parts.
     */
    public static class OrderObjIdEntity extends BaseModel {

        private long time;
        private int machine;
        private long date;
        private int inc;
        @SerializedName("new")
        private boolean isNew;
        private int timeSecond;
        private int timestamp;

        public long getTime() {
            return time;
        }

        public long getDate() {
            return date;
        }

    }
}
