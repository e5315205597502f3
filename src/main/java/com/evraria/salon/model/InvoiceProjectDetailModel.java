/*
 * Groups the invoiceable orders under a company name. The order list is created empty on first
 * access, so it is never null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceProjectDetailModel extends BaseModel {

    private List<InvoiceModel> items;

    public String companyName;

    public List<InvoiceModel> getItems() {
        if (items == null) {
            items = new ArrayList<InvoiceModel>();
        }
        return items;
    }
}
