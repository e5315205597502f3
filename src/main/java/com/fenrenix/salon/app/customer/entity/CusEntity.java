/*
 * Describes a hairdresser entry in a customer's personal area. It combines the hairdresser's
 * identity fields with display strings for an image URL, date, amount and visit count. All fields
 * are public strings, filled by whichever constructor fits the data.
 */
package com.fenrenix.salon.app.customer.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心我的发型师
 */
public class CusEntity implements Serializable {
    public String id; // 发型师id
    public String name; // 发型师名字
    public String nick; // 发型师昵称
    public String mobile; // 发型师电话
    public String icon; // 发型师头像
    public String customerLike; // 是否喜欢发型师
    public String url; //标志图片
    public String date; //时间
    public String money; //金额
    public String count; //次数

    /**
     * Sets only the display fields; id, name, mobile, icon and customerLike stay null.
     */
    public CusEntity(String u, String n, String d, String m, String c) {
        url = u;
        nick = n;
        date = d;
        money = m;
        count = c;
    }

    public CusEntity() {

    }

    public CusEntity(String _url, String _date, String _money, String _count,
                     String _id, String _name, String _nick, String _mobile, String _icon, String _customerLike) {
        url = _url;
        date = _date;
        money = _money;
        count = _count;
        id = _id;
        name = _name;
        nick = _nick;
        mobile = _mobile;
        icon = _icon;
        customerLike = _customerLike;
    }

    /**
     * 测试数据
     */
    public static List<CusEntity> getTest() {
        // Builds eight separate entries with identical fixed values through the five-argument
        // constructor.
        List<CusEntity> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            CusEntity entity = new CusEntity("", "JAMES", "1天前", "100000元", "7次");
            list.add(entity);
        }

        return list;
    }
}
