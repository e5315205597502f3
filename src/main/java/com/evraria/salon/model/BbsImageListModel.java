/*
 * Carries two lists of image id strings, narrowIds and imgIds; both getters replace a null list
 * with a stored empty ArrayList, so additions made through a returned list persist in the model.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BbsImageListModel extends BaseModel {
    private List<String> narrowIds;
    private List<String> imgIds;

    public List<String> getNarrowIds() {
        if (narrowIds == null) {
            narrowIds = new ArrayList<>();
        }
        return narrowIds;
    }

    public List<String> getImgIds() {
        if (imgIds == null) {
            imgIds = new ArrayList<>();
        }
        return imgIds;
    }
}
