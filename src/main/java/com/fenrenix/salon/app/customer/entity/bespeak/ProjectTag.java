/*
 * Tag attached to a project, linking a display label to a coupon rule and a coupon by id.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import java.io.Serializable;

/**
 * 项目标签
 */
public class ProjectTag implements Serializable {
    /**
     * 标签名字
     */
    public String tagName = "";
    /**
     * 优惠券描述
     */
    public String tagDesc;

    /**
     * 优惠券规则ID
     */
    public String couponRuleId;

    /**
     * 优惠券ID
     */
    public String couponId = "";

    /**
     * Keeps tagName and couponId at their initializers, while tagDesc and couponRuleId stay null.
     */
    public ProjectTag() {

    }

    public ProjectTag(String tagName, String tagDesc, String couponRuleId,String couponId) {
        this.tagName = tagName;
        this.tagDesc = tagDesc;
        this.couponRuleId = couponRuleId;
        this.couponId = couponId;
    }
}
