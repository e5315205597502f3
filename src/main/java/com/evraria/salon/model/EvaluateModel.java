/*
 * Holds one review: star rating, time, text, edit flag, tags, images, the reviewing customer, a
 * reply and a notice. The getters for tags, images and customer create an empty value the first
 * time the field is null and keep it. Callers therefore never get null, and what they add stays on
 * this object.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class EvaluateModel extends BaseModel {
    public String id;
    public float star;
    public String evaluationTime;
    public String content;
    public boolean edit;

    public int type;

    private List<EvaluationTagModel> tag;
    private ArrayList<String> imgs;

    private CustomerModel customer;

    public String replyContent;//理发师回复
    public String notice;

    public CustomerModel getCustomer(){
        if(customer == null){
            customer = new CustomerModel();
        }
        return customer;
    }

    public ArrayList<String> getImgs(){
        if(imgs == null){
            imgs = new ArrayList<String>();
        }
        return imgs;
    }

    public List<EvaluationTagModel> getTag() {
        if(tag == null){
            tag = new ArrayList<EvaluationTagModel>();
        }
        return tag;
    }
}
