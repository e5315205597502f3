/*
 * Wraps a list of banner entities.
 */
package com.evraria.salon.model;

import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BannerModel extends BaseModel {
    public BannerModel() {
    }

    private List<BannerEntity> advList;

    /**
     * Creates and stores an empty list on the first call when none was set, so callers can iterate
     * without a null check; later calls return that same list.
     */
    public List<BannerEntity> getAdvList() {
        if (advList == null)
            advList = new ArrayList<>();

        return advList;
    }
}
