/*
 * Carries the title, content, image, id and url for sharing a post or product. getTestData returns
 * one fixed instance with an empty image and id 1.
 */
package com.fenrenix.salon.app.customer.entity;

public class ShareEntity {
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
    /**
     * 图片
     */
    public String img;
    /**
     * id（帖子id或者商品id）
     */
    public int id ;
    /**url**/
    public String url;

    public ShareEntity() {
    }
    public ShareEntity(String title, String content, String img, int id, String url) {
        this.title = title;
        this.content = content;
        this.img = img;
        this.id = id;
        this.url = url;
    }

    public static ShareEntity getTestData() {
        return new ShareEntity("分享标题","分享内容","",1,"http://www.baidu.com");
    }
}
