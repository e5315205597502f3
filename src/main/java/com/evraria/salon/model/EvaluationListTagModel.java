/*
 * Groups the review tags offered for selection into good, bad and normal lists, plus a list of
 * survey options. Each getter replaces a null field with a new empty list and stores it. Repeated
 * calls return the same list, and callers can iterate without null checks.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 各类评价标签
 */
public class EvaluationListTagModel extends BaseModel {
    private List<EvaluationTagModel> goodTags;
    private List<EvaluationTagModel> badTags;
    private List<EvaluationTagModel> normalTags;
    private List<EvaluationTagModel> surveyOpts;

    public List<EvaluationTagModel> getGoodTags() {
        if(goodTags == null){
            goodTags = new ArrayList<EvaluationTagModel>();
        }
        return goodTags;
    }

    public List<EvaluationTagModel> getBadTags() {
        if(badTags == null){
            badTags = new ArrayList<EvaluationTagModel>();
        }
        return badTags;
    }

    public List<EvaluationTagModel> getNormalTags() {
        if(normalTags == null){
            normalTags = new ArrayList<EvaluationTagModel>();
        }
        return normalTags;
    }

    public List<EvaluationTagModel> getSurveyOpts() {
        if(surveyOpts == null){
            surveyOpts = new ArrayList<EvaluationTagModel>();
        }
        return surveyOpts;
    }
}
