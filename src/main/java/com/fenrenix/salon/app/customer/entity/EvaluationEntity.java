/*
 * Holds a customer's review of a hairdresser: the text, images, star scores, reviewer details, and
 * links to the reviewed hairdresser and order. There is a nested customer object as well as flat
 * customer fields, and the text and images each have more than one field. The keys present in the
 * JSON decide which of these get filled. Two static methods parse either a JSON array or a single
 * object with Gson.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我对发型师评价实体
 */
public class EvaluationEntity implements Serializable
{
    /**
     * 发型师评价id(唯一标识评价)
     * */
    public String id;
    /**
     * 用户对象
     * */
    public CustomerEntity customer = new CustomerEntity();
    /**
     * 发型评论信息
     * */
    public String content;

    /**
     * 评论图片信息
     * */
    public List<String> imgs = new ArrayList<>();

    /**
     * 发型师评论次数
     * */
    public int hairdresserEvaluationNum = 0;

    /**
     * 评价人用户ID
     */
    public String customerId = "";

    /**
     * 评价人头像地址
     */
    public String customerIconUrl = "";

    /**
     * 用户名称
     */
    public String customerName = "";

    /**
     * 用户昵称
     */
    public String customerNick = "";

    /**
     * 评价内容
     */
    public String evaluationContent = "";

    /**
     * 评价时间
     */
    public long ct;

    /**
     * 评价图片地址
     */
    public List<String> img = new ArrayList<>();

    /**
     * 评价总分
     */
    public int star;

    /**
     * 服务评价得分
     */
    public int serviceStar;

    /**
     * 技术评价得分
     */
    public int skillStar;

    /**
     * 评价得分
     */
    public int evaluationStar = 4;

    /**
     * 评价上传的图片url集合
     */
    public ArrayList<String> evaluationImgUrl = new ArrayList<>();

    /**
     * 订单ID
     */
    public String orderId = "";

    /**
     * 发型师评价对象
     */
    public BespeakHairdresserEntity hairdresserInfo;

    /**
     * 订单详细实体
     */
    public OrderEntity orderInfo;

    /**
     * Gson fills the nested customer, hairdresserInfo and orderInfo objects by reflection along
     * with the flat fields of each element.
     */
    public static List<EvaluationEntity> getEvaluationEntityList(String json)
    {
        // Empty input, or a parse error that is only logged, returns this empty list rather than
        // null.
        List<EvaluationEntity> evaluationEntityList = new ArrayList<EvaluationEntity>();

        if(!CheckUtil.isEmpty(json))
        {
            Gson gson = new Gson();
            try
            {
                Type type = new TypeToken<List<EvaluationEntity>>() {}.getType();
                evaluationEntityList = gson.fromJson(json, type);
            }
            catch (Exception e)
            {
                Lg.e("error", "数据解析出错！");
            }
        }
        return evaluationEntityList;
    }

    public static EvaluationEntity getObjectData(String json)
    {
        // Stays null when parsing throws. A failure therefore yields null here but an empty list
        // from the list parser above.
        EvaluationEntity evaluationEntity = null;
        try
        {
            Gson gson = new Gson();
            Type type = new TypeToken<EvaluationEntity>(){}.getType();
            evaluationEntity = gson.fromJson(json, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return evaluationEntity;
    }
}
