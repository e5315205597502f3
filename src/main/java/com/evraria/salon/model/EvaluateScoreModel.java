/*
 * Holds a rating summary: service and skill scores, review counts by sentiment, a total score and
 * a list of per-item score details. ScoreDetailModel is an inner, non-static class, so each detail
 * needs an enclosing instance, which newScoreDetailModel supplies.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class EvaluateScoreModel extends BaseModel {

    public double serviceScore;
    public double skillScore;
    public int totalEvaCount;
    public int gladEvaCount;
    public int normalEvaCount;
    public int badEvaCount;
    public float totalScore;

    public String autoEva;

    private List<ScoreDetailModel> scoreDetail;

    public class ScoreDetailModel extends BaseModel{
        public String name;
        public float score;
        private int sortType;
        public String notice;

        /**
         * Maps the numeric sort type to a label: 1 gives 高, 2 gives 平, 3 gives 低, and any other
         * value, including an unset 0, gives an empty string.
         */
        public String getSortType(){
            if(sortType == 1){
                return "高";
            }else if(sortType == 2){
                return "平";
            }else if(sortType == 3){
                return "低";
            }
            return "";
        }

        /**
         * True only for sort type 3, the same value getSortType labels 低.
         */
        public boolean isGreenType(){
            return sortType == 3;
        }
    }

    public List<ScoreDetailModel> getScoreDetail() {
        if(scoreDetail == null){
            scoreDetail = new ArrayList<ScoreDetailModel>();
        }
        return scoreDetail;
    }

    public ScoreDetailModel newScoreDetailModel(){
        return new ScoreDetailModel();
    }
}
