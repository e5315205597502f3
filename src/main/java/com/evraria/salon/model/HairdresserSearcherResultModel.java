/*
 * Result of a hairdresser search: a notice, suggested search entries, a BaseListModel of
 * hairdressers and a query filter. Each accessor creates and keeps an empty value when its field
 * is null. Suggestions match by id, and an entry with type -1 acts as the heading row.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

public class HairdresserSearcherResultModel extends BaseModel {
    public String notice;
    private ArrayList<RecommendSearchModel> recommendSearchList;

    private BaseListModel<HairdresserModel> hairdresserList;
    private QueryFilterModel queryFilter;

    public ArrayList<RecommendSearchModel> recommendSearchList(){
        if(recommendSearchList == null){
            recommendSearchList = new ArrayList<RecommendSearchModel>();
        }
        return recommendSearchList;
    }

    /**
     * Declared with the raw BaseListModel type, so the HairdresserModel element type is not
     * carried to callers.
     */
    public BaseListModel getHairdresserList() {
        if(hairdresserList == null){
            hairdresserList = new BaseListModel<HairdresserModel>();
        }
        return hairdresserList;
    }
    public QueryFilterModel getQueryFilter() {
        if(queryFilter == null){
            queryFilter = new QueryFilterModel();
        }
        return queryFilter;
    }


    /**
     * 推荐搜索model
     * 如果type为-1为title
     * */
    public static class RecommendSearchModel extends BaseModel {
        public String title;
        public int type;
        public String id;

        public RecommendSearchModel(String title, int type, String id){
            this.title = title;
            this.type = type;
            this.id = id;
        }

        /**
         * Builds the heading row: type -1 marks it as a title rather than a result. Its id is the
         * empty string, so it equals any other suggestion whose id is also empty.
         */
        public static RecommendSearchModel generateTitleModel(){
            return new RecommendSearchModel("您要搜的是 ", -1, "");
        }

        @Override
        public int hashCode() {
            return id == null ? super.hashCode() : id.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof RecommendSearchModel)){return false;}

            RecommendSearchModel m = (RecommendSearchModel)o;

            return  id != null ? id.equals(m.id) : false;
        }
    }

}
