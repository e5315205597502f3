/*
 * Holds an order id and a hairdresser that is created empty on first access when absent, so
 * callers never receive null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class QCPreOrderModel extends BaseModel {

    public String orderid;
    private HairdresserModel hairdresser;

    public HairdresserModel hairdresser(){
        if(null == hairdresser) {
            hairdresser = new HairdresserModel();
        }
        return hairdresser;
    }
}
