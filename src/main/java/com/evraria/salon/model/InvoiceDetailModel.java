/*
 * Plain data for one invoice's detail: id, status and its font color, type, title, tax number,
 * content, total, address, items, courier number and creation date.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class InvoiceDetailModel extends BaseModel {

    public String invoiceId;

    public String status;

    public String statusFontColor;

    public String invoiceType;

    public String invoiceTitleName;

    public String taxNumber;

    public String invoiceContent;

    public double invoiceTotalAmount;

    public String address;

    public String itemInformation;

    public String courierNumber;

    public String createDate;
}
