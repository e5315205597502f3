/*
 * Holds one report reason shown to the user: its id, description and status, all as strings.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ReportModel extends BaseModel {

    /**
     * id : 2
     * reasonDesc : 美发师照片和真实严重不符
     * status : 0
     */

    public String id;
    public String reasonDesc;
    public String status;
}
