package com.evraria.salonlibrary.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list response. isEnd defaults to true, so JSON without that field reads as the last page.
 */
public class BaseListModel<T extends BaseModel> extends BaseModel {
    public final boolean isEnd() {
        return this.isEnd;
    }

    public final void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public final int getNextIndex() {
        return this.nextIndex;
    }

    public final void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public String getPrevEndIndex() {
        return prevEndIndex;
    }

    public void setPrevEndIndex(String prevEndIndex) {
        this.prevEndIndex = prevEndIndex;
    }

    private List<T> list = new ArrayList<>();
    private boolean isEnd = true;
    private int nextIndex;
    private String prevEndIndex;
    private int totalPage;


    /**
     * The list field. Contains the Models parsed from the json list of data under the same key.
     */
    public final List<T> getList() {
        // setList(null) or an explicit JSON null can leave the field null. Callers still always
        // get a list.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        return this.list;
    }

    public final void setList(List<T> list) {
        this.list = list;
    }



    /**
     * This method converts the current {@link BaseListModel} data while keeping it's type in order to be able to be parsed afterwards.
     * @return json string value of the current model.
     */
    public final String toJsonStr() {
        Type type = (new TypeToken<BaseListModel<T>>() {
        }).getType();
        String json = (new Gson()).toJson(this, type);
        return json;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
