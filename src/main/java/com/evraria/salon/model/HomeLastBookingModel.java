/*
 * Pairs a notice with the last booked hairdresser. When none is set, hairdresser() stores and
 * returns an empty HairdresserDetailModel, a subtype of the declared type.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class HomeLastBookingModel extends BaseModel {

    public String notice;

    private HairdresserModel hairdresser;

    public HairdresserModel hairdresser(){
        if(hairdresser == null){
            hairdresser = new HairdresserDetailModel();
        }
        return hairdresser;
    }
}
