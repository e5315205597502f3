/*
 * Holds one community post: text, structured content blocks, images, circle references, counters
 * and flags stored as integers. Array and list accessors store and return empty values in place of
 * null. The is methods read the integer flags as booleans, and the toggles write them back as 0 or
 * 1. The post id decides equality and hashing.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PostModel extends BaseModel{

    public String id;
    /**
     * Circle objects, held apart from the circle id strings in circles; circleModels returns this
     * array and does not build one from the ids.
     */
    private PostCircleModel[] transientCircles;
    private String[] circles;
    public String content;
    private List<ContentModel> contents;
    public String title;
    private String[] imgs;
    private String[] thumbs;
    public String customerId;
    public String customerNick;
    public String customerIcon;
    private int isHot;
    private int isLike;
    private int isTop;
    public int likeCount;
    public int clickCount;
    public int commentCount;
    public String postTimeStr;
    public String postTime;
    private int isCollection;
    public int collectionCount;
    public long ct;
    private int postType;
    public String img;

    public String[] imgs() {
        if (null == imgs) {
            imgs = new String[0];
        }

        return imgs;
    }

    public String[] thumbs() {
        if (null == thumbs) {
            thumbs = new String[0];
        }

        return thumbs;
    }

    public String[] circles() {
        if (null == circles) {
            circles = new String[0];
        }

        return circles;
    }

    public PostCircleModel[] circleModels() {
        if (null == transientCircles) {
            transientCircles = new PostCircleModel[0];
        }

        return transientCircles;
    }

    /**
     * Any non-zero stored value reads as true, unlike PostCircleModel's focus flag, which requires
     * exactly 1.
     */
    public boolean isHot(){
        return isHot != 0;
    }

    public boolean isLike() {
        return isLike != 0;
    }

    public boolean isTop() {
        return isTop != 0;
    }

    /**
     * Writes only 0 or 1, so a stored value such as 2 becomes 0; likeCount is not adjusted here.
     */
    public void toggleLike() {
        this.isLike = this.isLike() ? 0 : 1;
    }

    /**
     * Follows the same 0-or-1 rule as toggleLike; collectionCount is left unchanged.
     */
    public void toggleCollection() {
        this.isCollection = this.isCollection() ? 0 : 1;
    }

    public void setLikeCount(int likeCount){
        this.likeCount = likeCount;
    }

    public boolean isCollection() {
        return 0 != isCollection;
    }

    /**
     * True only when postType is 1.
     */
    public boolean isPostType(){
        return postType == 1;
    }

    public List<ContentModel> getContents() {
        if(null == contents){
            contents = new ArrayList<>();
        }
        return contents;
    }

    /**
     * A non-static inner class, so each content block is tied to an enclosing PostModel instance.
     */
    public class ContentModel extends BaseModel {

        public String postId;
        public String content;
        private List<ImageModel> imgs;

        /**
         * Lazily creates and stores the image list, so images added to the returned list stay on
         * this block.
         */
        public List<ImageModel> getImgUrls() {
            if(null == imgs){
                imgs = new ArrayList<>();
            }
            return imgs;
        }
    }

    public int hashCode(){
        return TextUtils.isEmpty(id)? super.hashCode() : id.hashCode();
    }

    public boolean equals(final Object obj){
        if (!(obj instanceof PostModel)) {
            return false;
        }

        PostModel target = (PostModel) obj;
        // Equal only when both ids are non-empty and match; otherwise false, even for the same
        // instance. In that case hashCode uses BaseModel's hash.
        return TextUtils.isEmpty(target.id) || TextUtils.isEmpty(this.id) ? false
                        : this.id.equals(target.id);
    }

}
