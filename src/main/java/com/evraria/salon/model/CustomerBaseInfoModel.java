/*
 * Holds the option lists for a customer profile (hair length, face type, career and sex), each as
 * key-value pairs.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerBaseInfoModel extends BaseModel {

    private List<KeyValueModel> hairLengthType;
    private List<KeyValueModel> faceType;
    private List<KeyValueModel> careerType;
    private List<KeyValueModel> sexType;


    /**
     * Every getter here stores an empty list in place of null, so option pickers get a list even
     * when a field was never set.
     */
    public List<KeyValueModel> getHairLengthType() {
        if (hairLengthType == null)
            hairLengthType = new ArrayList<>();

        return hairLengthType;
    }

    public List<KeyValueModel> getFaceType() {
        if (faceType == null)
            faceType = new ArrayList<>();

        return faceType;
    }

    public List<KeyValueModel> getCareerType() {
        if (careerType == null)
            careerType = new ArrayList<>();

        return careerType;
    }


    public List<KeyValueModel> getSexType() {
        if (sexType == null)
            sexType = new ArrayList<>();

        return sexType;
    }
}
