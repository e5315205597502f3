/*
 * Plain data holder for one payment record: trade number, numeric status with its text
 * description, and price.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class DuplicatePaymentModel extends BaseModel{

    public String tradeNo;
    public int paymentStatus;
    public double price;
    public String paymentStatusDesc;
}
