/*
 * Holds one comment on a post, with the poster, the commenter, the quoted commenter, image lists
 * and like state. Accessors replace absent parts with empty models or zero-length arrays and store
 * them, so display code can read them without null checks. The comment id decides equality and
 * hashing.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class PostCommentModel extends BaseModel {

    public String id;
    public String postId;
    private PostCustomerModel postCustomer;
    public String type;
    public String content;
    public String commentTimeStr;
    public String commentTime;
    public String sourceId;
    private PostCustomerModel commentCustomer;
    private PostCustomerModel commentQuoteCustomer;
    public String quoteContent;
    public int likeCount;
    private String[] imgs;
    private String[] thumbs;
    public int floor;
    private boolean like;

    public PostCustomerModel commentCustomer() {
        if(null == commentCustomer){
            commentCustomer = new PostCustomerModel();
        }
        return commentCustomer;
    }

    public PostCustomerModel commentQuoteCustomer() {
        if(null == commentQuoteCustomer){
            commentQuoteCustomer = new PostCustomerModel();
        }
        return commentQuoteCustomer;
    }

    public PostCustomerModel postCustomer(){
        if(null == postCustomer){
            postCustomer = new PostCustomerModel();
        }
        return  postCustomer;
    }

    /**
     * Returns a stored zero-length array when no images were set. thumbs follows the same rule,
     * and the two arrays are kept separately, so their lengths can differ.
     */
    public String[] imgs() {
        if(null == imgs){
            imgs = new String[0];
        }
        return imgs;
    }

    public String[] thumbs() {
        if(null == thumbs){
            thumbs = new String[0];
        }

        return thumbs;
    }

    public boolean isLike(){
        return like;
    }

    /**
     * Only flips the flag; likeCount is left unchanged and is set separately through setLikeCount.
     */
    public void toggleLike() {
        this.like = !this.isLike();
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Uses the id's hash when the id is present, otherwise BaseModel's hash.
     */
    public int hashCode() {
        return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }

    public boolean equals(final Object obj) {
        if (!(obj instanceof PostCommentModel)) {
            return false;
        }

        PostCommentModel target = (PostCommentModel) obj;
        // Two comments are equal only when both have non-empty ids that match; an empty id on
        // either side gives false.
        return TextUtils.isEmpty(target.id) || TextUtils.isEmpty(this.id) ? false
                        : this.id.equals(target.id);
    }
}
