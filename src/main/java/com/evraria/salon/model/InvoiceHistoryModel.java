/*
 * Plain data for one invoice history row: id, billing date, total amount, status with font color,
 * and type.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class InvoiceHistoryModel extends BaseModel{

    public String invoiceId;

    public String billingDate;

    public double invoiceTotalAmount;

    public String status;

    public String statusFontColor;

    public String invoiceType;
}
